/*
 * Plain holder for one notification: subject, message, a status int, a long regdate and a URL.
 */
package ir.rallatec.app.orashchequeassistant.struct;

public class StructNotification {
    public int id;
    public String subject;
    public String message;
    public int status;
    public long regdate;
    public String url;
}
