/*
 * Reordering constants changes the numbers that screens exchange through these extras.
 */
package ir.rallatec.app.orashchequeassistant.enums;

/**
 * Cheque kind. The ordinal travels in intent extras ("type", "TYPE"); it is not the DB type column.
 */
public enum ChequeTypes {
    ctChequePayment, ctChequeReciept, ctBoth
}
