/*
 * Plain data holder for one cheque shown in an alarm: its kind, payee, date, bank, serial and
 * amount.
 */
package ir.rallatec.app.orashchequeassistant.struct;

import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;

public class StructChequeAlarm {
    public long id;
    public ChequeTypes type;
    public String toName;
    public String date;
    public String bankName;
    public String serial;
    public long price;
}
