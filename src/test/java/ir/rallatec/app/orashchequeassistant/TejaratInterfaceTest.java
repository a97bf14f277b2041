/*
 * Inserts one payment cheque and reads it back to get its database id. It then calls the two
 * insert-or-update and the two delete methods of TejaratInterface once each, passing the same
 * cheque to the payment and receipt calls. It checks that exactly four broadcasts went out, in
 * call order. The EDIT ones carry title, date, amount and target, and the DELETE ones only the id.
 * Every broadcast carries a PendingIntent under the pi extra.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each public call of TejaratInterface sends its FINANCIAL_CALENDAR broadcast with the
 * cheque's id (1000 for payments, 2000 for receipts before it), title, date, amount and link.
 */
@RunWith(RobolectricTestRunner.class)
public class TejaratInterfaceTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    @Test
    public void eachCallSendsItsBroadcastWithTheChequesExtras() {
        TestApp.start();
        StructChequePayment c = new StructChequePayment();
        c.date = "1403/05/20"; c.price = 2500000; c.toName = "رضا";
        // The remaining string fields are filled so none is null when the row is inserted.
        c.serial = c.bankName = c.bankAccount = c.bankBranch = c.description = c.city = c.registerDate = "";
        // Reading the row back gives the id the database assigned, and every expected id below is
        // built from it.
        StructChequePayment cheque = DataBaseHelper.get_CheuqePayment((int) DataBaseHelper.Insert_CheuqePayment(c));

        TejaratInterface.InsertOrUpdate_ChequePayment(cheque);
        TejaratInterface.InsertOrUpdate_ChequeReciept(cheque);
        TejaratInterface.Delete_ChequePayment(cheque.id);
        TejaratInterface.Delete_ChequeReciept(cheque.id);

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(4, sent.size());
        // Ids are the prefix joined to the database id as text, not added: id 1 gives 10001 for a
        // payment and 20001 for a receipt.
        assertEdit(sent.get(0), "1000" + cheque.id, "پرداخت چک رضا", "RallatecChequeAssistantPayment://details?id=1000" + cheque.id);
        assertEdit(sent.get(1), "2000" + cheque.id, "دریافت چک رضا", "RallatecChequeAssistantReciept://details?id=2000" + cheque.id);
        assertEquals("FINANCIAL_CALENDAR.DELETE", sent.get(2).getAction());
        assertEquals("1000" + cheque.id, sent.get(2).getStringExtra("Id"));
        assertEquals("FINANCIAL_CALENDAR.DELETE", sent.get(3).getAction());
        assertEquals("2000" + cheque.id, sent.get(3).getStringExtra("Id"));
        for (Intent i : sent)
            assertTrue(i.getParcelableExtra("pi") instanceof PendingIntent);
    }

    /**
     * Checks the five extras of one EDIT broadcast. The date must be the cheque's own string,
     * passed on unchanged.
     */
    private static void assertEdit(Intent i, String id, String title, String target) {
        assertEquals("FINANCIAL_CALENDAR.EDIT", i.getAction());
        assertEquals(id, i.getStringExtra("Id"));
        assertEquals(title, i.getStringExtra("NewTitle"));
        assertEquals("1403/05/20", i.getStringExtra("NewDate"));
        // The amount travels as a long extra. It is read with default 0, so a missing extra fails
        // the check.
        assertEquals(2500000L, i.getLongExtra("NewAmount", 0));
        assertEquals(target, i.getStringExtra("NewTarget"));
    }
}
