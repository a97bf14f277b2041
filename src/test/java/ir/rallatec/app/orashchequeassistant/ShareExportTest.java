/*
 * Seeds two payments and two receipts and opens the main screen. It then drives multi-selection
 * from the action bar: btnShare or btnExport turns selection mode on, row check boxes are ticked,
 * and btnSelect runs the chosen action. Sharing is checked through the ACTION_SEND text inside the
 * chooser intent. Exporting is checked by reading the single .xls file back with POI and by the
 * ACTION_VIEW intent that opens it. Other cases cover the refusal toasts for empty lists and empty
 * selections, leaving selection mode with back, and an archive export that waits for the storage
 * permission answer.
 */
package ir.rallatec.app.orashchequeassistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityArchive;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Multi-selection on the main screen (and the archive) shares the selected cheques
 * as text or exports them to an .xls file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExportTest {

    /**
     * Assigned by mainWithCheques or directly in a test before any use.
     */
    private ActivityMain main;

    @Before
    public void setUp() {
        // Old export files are removed because exported() requires exactly one file in the folder.
        TestApp.newDatabase();
        File[] old = new File(G.DIR_Export).listFiles();
        // listFiles gives null when the folder does not exist, which the loop condition guards.
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
    }

    /** Ticks the check box of one row, as a user does in multi-selection. */
    private static void tick(ListView lst, int position) {
        // With a null convertView, the adapter inflates a fresh row for that position. Clicking
        // its check box runs the same listener a tap would, and idling the looper runs what the
        // click posted.
        lst.getAdapter().getView(position, null, lst).findViewById(R.id.chk).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void mainWithCheques() {
        // The fifth argument comes back in column 13 of the export and the sixth in column 14, as
        // the export tests assert. For example, the payment with 1 gets the passed label, and the
        // receipt with 3 gets the spent label.
        Cheques.payment("احمد", "111", 1000, "1403/01/10", 0, 0);
        Cheques.payment("بهرام", "222", 2000, "1403/01/20", 1, 0);
        Cheques.reciept("کاوه", "333", 3000, "1403/02/10", 3, 0);
        Cheques.reciept("دارا", "444", 4000, "1403/03/10", 0, 0);
        main = (ActivityMain) TestApp.start();
    }

    /** The one exported file, read back with POI. */
    private static HSSFSheet exported() throws Exception {
        // Fails unless exactly one .xls file exists, so a test may export only once before calling
        // this.
        File[] files = new File(G.DIR_Export).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        return new HSSFWorkbook(new FileInputStream(files[0])).getSheetAt(0);
    }

    private static String cell(HSSFSheet sheet, int row, int column) {
        // Every checked cell is read as a string, so amounts such as 2000 must be written as text
        // cells, not numeric ones.
        return sheet.getRow(row).getCell(column).getStringCellValue();
    }

    @Test
    public void shareSendsTheSelectedChequesAsText() {
        mainWithCheques();
        // btnShare turns selection mode on, and btnSelect later runs the share on whatever is
        // ticked.
        TestApp.click(main.actionBarUi.btnShare);
        assertTrue(main.MultiSelectionMode);
        // The shared text shows that position 1 of the payment list is cheque 222 and position 0
        // of the receipt list is cheque 333, in the default order.
        tick(FragmentListChequePayment.ui.lstChequePayment, 1);
        tick(FragmentListChequeReciept.ui.lstChequeReciept, 0);
        // G.selected_count counts ticks across both fragments: one payment plus one receipt gives
        // 2.
        assertEquals(2, G.selected_count);

        TestApp.click(main.actionBarUi.btnSelect);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Amounts in the shared text use thousands separators, unlike the plain 2000 written to
        // the export.
        assertTrue(text.contains("به شماره 222 به مبلغ 2,000"));
        assertTrue(text.contains("به شماره 333 به مبلغ 3,000"));
        // The unticked cheques 111 and 444 must not appear in the text.
        assertFalse(text.contains("111") || text.contains("444"));
        assertFalse(main.MultiSelectionMode);
    }

    @Test
    public void emptyListsAndEmptySelectionsAreRefused() {
        // With an empty database, share is refused by a toast and selection mode never starts.
        main = (ActivityMain) TestApp.start();
        TestApp.click(main.actionBarUi.btnShare);
        assertEquals("داده ای برای اشتراک گذاری وجود ندارد!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.MultiSelectionMode);

        Cheques.payment("احمد", "111", 1000, "1403/01/10", 0, 0);
        // The list is refilled after the direct insert, so btnShare now sees one row.
        DataBaseHelper.fill_CheuqePayment("");
        TestApp.click(main.actionBarUi.btnShare);
        TestApp.click(main.actionBarUi.btnSelect);
        assertEquals("موردی برای اشتراک انتخاب نشده است!", ShadowToast.getTextOfLatestToast());
        // An empty selection is refused, but selection mode stays on so the user can still tick
        // rows.
        assertTrue(main.MultiSelectionMode);

        // The back key, handled in onKeyDown, leaves selection mode, so btnExport can start a new
        // one.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.MultiSelectionMode);
        TestApp.click(main.actionBarUi.btnExport);
        TestApp.click(main.actionBarUi.btnSelect);
        assertEquals("موردی برای ایجاد خروجی اکسل انتخاب نشده است!", ShadowToast.getTextOfLatestToast());
        // The refused export starts no activity and creates no file.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(new File(G.DIR_Export).listFiles());
    }

    @Test
    public void exportWritesARowPerSelectedChequeAndOpensIt() throws Exception {
        // The permission is granted up front, so the main screen exports at once, unlike the
        // archive test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainWithCheques();
        TestApp.click(main.actionBarUi.btnExport);
        tick(FragmentListChequePayment.ui.lstChequePayment, 1);
        tick(FragmentListChequeReciept.ui.lstChequeReciept, 0);
        tick(FragmentListChequeReciept.ui.lstChequeReciept, 1);
        TestApp.click(main.actionBarUi.btnSelect);

        HSSFSheet sheet = exported();
        // getLastRowNum is zero-based and row 0 is the header, so 3 means three data rows.
        assertEquals(3, sheet.getLastRowNum());
        assertEquals("سریال چک", cell(sheet, 0, 4));
        // Row 1 is the ticked payment. The first column numbers it 1, and the amount is stored as
        // plain 2000.
        assertEquals(Arrays.asList("1", "چک پرداختی", "222", "2000", "بهرام", "پاس شده", "نشده"),
                Arrays.asList(cell(sheet, 1, 0), cell(sheet, 1, 1), cell(sheet, 1, 4), cell(sheet, 1, 5), cell(sheet, 1, 6), cell(sheet, 1, 13), cell(sheet, 1, 14)));
        HashSet<String> reciepts = new HashSet<>();
        // The order of the two receipts in rows 2 and 3 is not asserted, so their type, serial and
        // status are compared as a set.
        for (int row = 2; row <= 3; row++)
            reciepts.add(cell(sheet, row, 1) + " " + cell(sheet, row, 4) + " " + cell(sheet, row, 13));
        // A spent received cheque gets its own status label.
        assertEquals(new HashSet<>(Arrays.asList("چک دریافتی 333 خرج شده", "چک دریافتی 444 پاس نشده")), reciepts);

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // The view intent must point at the file that was just written.
        assertEquals(Uri.fromFile(new File(G.DIR_Export).listFiles()[0]), view.getData());
    }

    @Test
    public void archiveExportWaitsForThePermissionPromptAndKeepsTheSelection() throws Exception {
        // The sixth argument, 1, is expected back as the column-14 value checked at the end.
        Cheques.payment("احمد", "555", 5000, "1403/01/10", 1, 1);
        ActivityArchive archive = ArchiveTest.openArchive();
        TestApp.click(archive.actionBarUi.btnExport);
        tick(FragmentListChequePayment_Archive.ui.lstChequePayment, 0);
        TestApp.click(archive.actionBarUi.btnSelect);

        // Without the permission, btnSelect only requests it. The request is recorded but not
        // answered, and selection stays on meanwhile.
        String[] asked = shadowOf(archive).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertTrue(archive.MultiSelectionMode);

        // Granting and then calling onRequestPermissionsResult with G.PERMISSION_REQUEST_DIALOG
        // plays the user's answer. The export then runs on the selection that was kept.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        archive.onRequestPermissionsResult(G.PERMISSION_REQUEST_DIALOG, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        HSSFSheet sheet = exported();
        assertEquals(1, sheet.getLastRowNum());
        assertEquals("555", cell(sheet, 1, 4));
        assertEquals("شده", cell(sheet, 1, 14));
        assertFalse(archive.MultiSelectionMode);
    }
}
