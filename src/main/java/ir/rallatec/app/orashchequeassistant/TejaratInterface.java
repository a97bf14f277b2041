/*
 * Announces cheques to a financial-calendar app by sending broadcasts. The two insert-or-update
 * methods send a FINANCIAL_CALENDAR.EDIT intent with title, date, amount and a link back into this
 * app, and the two delete methods send FINANCIAL_CALENDAR.DELETE with only the key. Every
 * broadcast also carries a fresh PendingIntent from createSenderPendingIntent as the "pi" extra.
 * Payment keys are the id prefixed with "1000" and receipt keys with "2000", so an update and a
 * later delete for one cheque must use the same prefix.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.PendingIntent;
import android.content.Intent;

import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;

public class TejaratInterface {

    /**
     * Builds an immutable broadcast PendingIntent owned by this app's package. The request code is
     * the current time masked to its low 28 bits, which keeps the int cast non-negative and makes
     * it differ from call to call.
     */
    private static PendingIntent createSenderPendingIntent() {
        Intent base = new Intent();
        base.setPackage(G.context.getPackageName());
        return PendingIntent.getBroadcast(G.context, (int)(System.currentTimeMillis() & 0xfffffff), base, PendingIntent.FLAG_IMMUTABLE);
    }
 
    public static void InsertOrUpdate_ChequePayment(StructChequePayment Cheque_Payment) {        
        Intent intent = new Intent("FINANCIAL_CALENDAR.EDIT");
        // This is string concatenation, not addition: id 42 gives the key "100042", which
        // Delete_ChequePayment(42) rebuilds the same way.
        intent.putExtra("Id", "1000"+Cheque_Payment.id);
        intent.putExtra("NewTitle", "پرداخت چک "+ Cheque_Payment.toName);
        intent.putExtra("NewDate", Cheque_Payment.date);
        intent.putExtra("NewAmount", Cheque_Payment.price);
        intent.putExtra("NewTarget","RallatecChequeAssistantPayment://details?id=1000" + Cheque_Payment.id );
        PendingIntent pintent = createSenderPendingIntent();
        intent.putExtra("pi", pintent);
        G.context.sendBroadcast(intent);
    }            
    
    public static void InsertOrUpdate_ChequeReciept(StructChequePayment Cheque_Reciept) {        
        Intent intent = new Intent("FINANCIAL_CALENDAR.EDIT");
        intent.putExtra("Id", "2000"+ Cheque_Reciept.id);
        intent.putExtra("NewTitle", "دریافت چک "+ Cheque_Reciept.toName);
        intent.putExtra("NewDate", Cheque_Reciept.date);
        intent.putExtra("NewAmount", Cheque_Reciept.price);
        intent.putExtra("NewTarget","RallatecChequeAssistantReciept://details?id=2000" + Cheque_Reciept.id);
        PendingIntent pintent = createSenderPendingIntent();
        intent.putExtra("pi", pintent);
        G.context.sendBroadcast(intent);
    }            
    
    public static void Delete_ChequePayment(long id) {        
        Intent intent = new Intent("FINANCIAL_CALENDAR.DELETE");
        intent.putExtra("Id", "1000"+id);
        PendingIntent pintent = createSenderPendingIntent();
        intent.putExtra("pi", pintent);
        G.context.sendBroadcast(intent);
    }                
    
    public static void Delete_ChequeReciept(long id) {        
        Intent intent = new Intent("FINANCIAL_CALENDAR.DELETE");
        intent.putExtra("Id", "2000"+id);
        PendingIntent pintent = createSenderPendingIntent();
        intent.putExtra("pi", pintent);
        G.context.sendBroadcast(intent);
    }                

}
