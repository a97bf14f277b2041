/*
 * Plain holder pairing a cheque id with its date and amount.
 */
package ir.rallatec.app.orashchequeassistant.struct;

public class StructChequeAvarage {
    public long id;
    public String date;
    public long price;
}
