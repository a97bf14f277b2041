/*
 * Drives the main screen's row menu on cheques written straight to the database, and checks each
 * change in the stored row and in the lists G.chequePayment and G.chequeReciept. Each test
 * rebuilds the database, inserts its cheques and only then starts the main screen, so its lists
 * load them. rowMenu picks a tab, taps a row and clicks a menu item. changeStatus adds the status
 * dialog's note, archive switch and save. Page 0 holds receipts and page 1 payments.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.rallatec.app.orashchequeassistant.view.activity.ActivityChangeStatus;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's row menu changes a cheque's status (pass, return, spend), undoes
 * it, and archives one cheque.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeStatusTest {

    /**
     * Started inside each test after its cheques are inserted; the helpers read it.
     */
    private ActivityMain main;

    @Before
    public void setUp() {
        // Every test starts from an empty database, so row indexes count only the cheques that
        // test inserts.
        TestApp.newDatabase();
    }

    /** Opens the row menu on a row of a list tab and clicks one item. */
    private void rowMenu(int page, int row, String item) {
        main.viewPager.setCurrentItem(page);
        // Page 1 taps the payment list; any other page number taps the receipt list.
        Cheques.tapRow(page == 1 ? FragmentListChequePayment.ui.lstChequePayment : FragmentListChequeReciept.ui.lstChequeReciept, row);
        Cheques.menu(main, item);
    }

    /** Opens the status dialog from the row menu and saves it with a note and the archive switch. */
    private void changeStatus(int page, int row, String item, String note, boolean archive) {
        rowMenu(page, row, item);
        // The menu item starts the status dialog as its own activity, which follow returns.
        Activity dialog = TestApp.follow(main);
        assertTrue(dialog instanceof ActivityChangeStatus);
        ((EditText) TestApp.view(dialog, "edtOperationDescription")).setText(note);
        ((CompoundButton) TestApp.view(dialog, "chkArchive")).setChecked(archive);
        TestApp.click(TestApp.view(dialog, "btnSave"));
        // A finishing dialog shows the save was accepted.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void passReturnAndSpendStoreStatusDateNoteAndArchiveWhenSwitchOn() {
        // Row 0 of the payment tab is p1 and row 1 is p2, as the stored rows checked below show.
        long p1 = Cheques.payment("احمد", "111", 1000, "1403/01/10", 0, 0);
        long p2 = Cheques.payment("بهرام", "222", 2000, "1403/01/20", 0, 0);
        long r1 = Cheques.reciept("کاوه", "333", 3000, "1403/02/10", 0, 0);
        main = (ActivityMain) TestApp.start();
        changeStatus(1, 0, "layout_pass", "وصول شد", false);
        // The stored fields come back as status, archive flag, operation date and note: pass
        // writes status 1, leaves the flag at 0 and dates the change today.
        assertArrayEquals(new String[]{"1", "0", PersianDate.Now(), "وصول شد"}, Cheques.stored("chequePayment", p1));

        // Return writes status 2, and with the switch on it sets the archive flag to 1.
        changeStatus(1, 1, "layout_return", "برگشت خورد", true);
        assertArrayEquals(new String[]{"2", "1", PersianDate.Now(), "برگشت خورد"}, Cheques.stored("chequePayment", p2));
        // The archived cheque leaves the main list.
        assertEquals(1, G.chequePayment.size());
        assertEquals(p1, G.chequePayment.get(0).id);

        // The switch opens as it was last saved.
        rowMenu(0, 0, "layout_spend");
        // Spend on the only receipt, r1; the switch is left as it opens, so the save below
        // archives r1 with status 3.
        Activity dialog = TestApp.follow(main);
        assertTrue(((CompoundButton) TestApp.view(dialog, "chkArchive")).isChecked());
        assertEquals("ثبت خرج چک", ((TextView) TestApp.view(dialog, "txtTitle")).getText().toString());
        ((EditText) TestApp.view(dialog, "edtOperationDescription")).setText("به فروشنده");
        TestApp.click(TestApp.view(dialog, "btnSave"));
        assertArrayEquals(new String[]{"3", "1", PersianDate.Now(), "به فروشنده"}, Cheques.stored("chequeReciept", r1));
        assertEquals(0, G.chequeReciept.size());
    }

    @Test
    public void undoSetsTheStatusBackToZero() {
        long p1 = Cheques.payment("احمد", "111", 1000, "1403/01/10", 1, 0);
        main = (ActivityMain) TestApp.start();
        rowMenu(1, 0, "layout_undo");
        // Undo acts at once, with no dialog, and writes status 0 back to the stored row.
        assertEquals("0", Cheques.stored("chequePayment", p1)[0]);
        // The in-memory list holds the reset status too.
        assertEquals(0, G.chequePayment.get(0).status);
    }

    @Test
    public void archiveMovesOneChequeOutOfTheMainList() {
        long r1 = Cheques.reciept("کاوه", "333", 3000, "1403/02/10", 2, 0);
        long r2 = Cheques.reciept("دارا", "444", 4000, "1403/03/10", 0, 0);
        main = (ActivityMain) TestApp.start();
        // Row 1 is r2; r1, which has status 2, stays unarchived.
        rowMenu(0, 1, "layout_archive");
        assertEquals("1", Cheques.stored("chequeReciept", r2)[1]);
        assertEquals("0", Cheques.stored("chequeReciept", r1)[1]);
        assertEquals(1, G.chequeReciept.size());
        // The footer counts only the cheques left in the main list.
        assertEquals("تعداد: 1 فقره", FragmentListChequeReciept.ui.txtFooter.getText().toString());
        // Archiving also closes the slide menu.
        assertFalse(main.slideMenu.isMenuShowing());
    }
}
