/*
 * Checks the archive screen, starting each test from a fresh database. Rows are inserted through
 * Cheques helpers, and the screen is reached from the app's start through the main menu. Results
 * are read from the static G lists, from the FragmentList..._Archive.ui views and from the stored
 * rows, whose column 1 is the archive flag these assertions check. Going by the assertions, a last
 * helper argument of 1 marks a cheque as archived, and a nonzero fifth argument lets bulk archive
 * take it.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityArchive;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityGetChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept_Archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The archive screen, opened from the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Before
    public void setUp() {
        // Each test starts empty, so list sizes and footer counts depend only on its own inserts.
        TestApp.newDatabase();
    }

    /** From the app's start: the main screen's menu, item "بایگانی". */
    static ActivityArchive openArchive() {
        // Menu item 0 opens the archive; the cast fails at once if the menu order changes.
        return (ActivityArchive) AppMenu.open(TestApp.start(), 0);
    }

    private static ViewPager pager(Activity archive, int page) {
        ViewPager pager = (ViewPager) TestApp.view(archive, "viewpager");
        // Selecting the page first makes row taps and the fab act on that tab: page 0 holds
        // received cheques and page 1 holds payments.
        pager.setCurrentItem(page);
        return pager;
    }

    private static void yes() {
        // Presses the newest alert dialog's positive button, then idles the looper so the
        // confirmed action and its list refresh finish before the assertions run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void archiveShowsBothKindsAndUnarchiveBringsOneBack() {
        // Only rows whose last argument is 1 reach the archive: one payment and two receipts. The
        // receipt with 0 stays in the active list.
        Cheques.payment("احمد", "111", 1000, "1403/01/10", 1, 1);
        long r1 = Cheques.reciept("کاوه", "333", 3000, "1403/02/10", 2, 1);
        Cheques.reciept("دارا", "444", 4000, "1403/03/10", 3, 1);
        Cheques.reciept("کیان", "555", 5000, "1403/04/10", 0, 0);
        ActivityArchive archive = openArchive();

        assertEquals(1, G.chequePayment_Archive.size());
        assertEquals(2, G.chequeReciept_Archive.size());
        assertEquals("تعداد: 2 فقره", FragmentListChequeReciept_Archive.ui.txtFooter.getText().toString());

        // Unarchiving sets r1's stored flag back to 0 and moves it from the archive list to the
        // active list. There it joins the unarchived receipt, for two entries, with r1 at index 0.
        pager(archive, 0);
        Cheques.tapRow(FragmentListChequeReciept_Archive.ui.lstChequeReciept, 0);
        Cheques.menu(archive, "layout_unarchive");
        assertEquals("0", Cheques.stored("chequeReciept", r1)[1]);
        assertEquals(1, G.chequeReciept_Archive.size());
        assertEquals(2, G.chequeReciept.size());
        assertEquals(r1, G.chequeReciept.get(0).id);
    }

    @Test
    public void bulkArchiveMovesEveryDecidedChequeOfTheTab() {
        // Bulk archive on the receipts tab takes the receipts whose fifth argument is nonzero (1
        // and 3). It leaves the 0 receipt and the payment on the other tab untouched, so the toast
        // reports 2.
        long r1 = Cheques.reciept("کاوه", "333", 3000, "1403/02/10", 1, 0);
        long r2 = Cheques.reciept("دارا", "444", 4000, "1403/03/10", 3, 0);
        long r3 = Cheques.reciept("کیان", "555", 5000, "1403/04/10", 0, 0);
        long p1 = Cheques.payment("احمد", "111", 1000, "1403/01/10", 2, 0);
        ActivityArchive archive = openArchive();

        pager(archive, 0);
        TestApp.click(archive.fab);
        yes();
        assertEquals("تعداد 2 فقره چک به بایگانی منتقل گردید.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Cheques.stored("chequeReciept", r1)[1]);
        assertEquals("1", Cheques.stored("chequeReciept", r2)[1]);
        assertEquals("0", Cheques.stored("chequeReciept", r3)[1]);
        assertEquals("0", Cheques.stored("chequePayment", p1)[1]);
        assertEquals(2, G.chequeReciept_Archive.size());
        assertEquals(1, G.chequeReciept.size());

        // a second press finds nothing left to archive and asks nothing
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.click(archive.fab);
        assertEquals("تمامی چک های دریافتی تعیین وضعیت شده، به بایگانی منتقل شده اند.", ShadowToast.getTextOfLatestToast());
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rowMenuEditsAndDeletesTheArchivedCheque() {
        long p1 = Cheques.payment("احمد", "111", 1000, "1403/01/10", 1, 1);
        ActivityArchive archive = openArchive();
        // The archived payment is on page 1; getCurrentItem confirms that the pager accepted the
        // switch.
        assertEquals(1, pager(archive, 1).getCurrentItem());

        Cheques.tapRow(FragmentListChequePayment_Archive.ui.lstChequePayment, 0);
        Cheques.menu(archive, "layout_edit");
        // Edit only starts ActivityGetChequePayment. Its extras say the row comes from the
        // archive, is being edited, and sits at position 0.
        Intent edit = shadowOf(archive).getNextStartedActivity();
        assertEquals(ActivityGetChequePayment.class.getName(), edit.getComponent().getClassName());
        assertEquals("Archive", edit.getStringExtra("FROM"));
        assertEquals("Edit", edit.getStringExtra("ACTION"));
        assertEquals(0, edit.getIntExtra("POSITION", -1));

        Cheques.tapRow(FragmentListChequePayment_Archive.ui.lstChequePayment, 0);
        Cheques.menu(archive, "layout_delete");
        // Once confirmed, the cheque is gone from the database, the archive list and the footer
        // count.
        yes();
        assertEquals(0, DataBaseHelper.getCount_CheuqePayment("id = " + p1));
        assertEquals(0, G.chequePayment_Archive.size());
        assertEquals("تعداد: 0 فقره", FragmentListChequePayment_Archive.ui.txtFooter.getText().toString());
    }
}
