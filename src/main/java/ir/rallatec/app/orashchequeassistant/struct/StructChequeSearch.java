/*
 * Plain holder for search criteria. Unlike the cheque records, price is a String here, and the
 * date range is split into fromDate and toDate.
 */
package ir.rallatec.app.orashchequeassistant.struct;

public class StructChequeSearch {
    public int type;
    public int status;
    public String toName;
    public String bankName;
    public String bankBranch;
    public String bankAccount;
    public String serial;
    public String description;
    public String city;
    public String fromDate;
    public String toDate;
    public String price;
}
