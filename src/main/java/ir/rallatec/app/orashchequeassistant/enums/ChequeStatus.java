/*
 * Reordering or inserting constants would change the status numbers stored in the database.
 */
package ir.rallatec.app.orashchequeassistant.enums;

/**
 * Cheque status; the ordinal is the DB status column: 0 not yet passed, 1 passed, 2 returned,
 * 3 spent.
 */
public enum ChequeStatus {
    csNone, csPass, csReturn, csSpend
}
