/*
 * Plain mutable record for one payment cheque, with public fields and no logic. Dates are kept as
 * strings, the amount as a long, and type, activeAlarm, archive and status as raw ints.
 */
package ir.rallatec.app.orashchequeassistant.struct;

public class StructChequePayment {
    public long id;
    /**
     * isSelected is the only boolean here and sits beside the stored fields.
     */
    public int type;
    public boolean isSelected;
    public String toName;
    public String serial;
    public String bankName;
    public String bankAccount;
    public String bankBranch;
    public String date;
    public String description;
    public long price;
    public String city;
    public int activeAlarm;
    public int archive;
    public int status;
    public String operationDate;
    public String operationDescription;
    public String registerDate;
    public String tel;
}
