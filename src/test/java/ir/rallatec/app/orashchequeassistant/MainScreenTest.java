/*
 * Covers the start-up database path and the main screen. writeOldDatabase builds a version 1.13
 * file holding one payment, and restart reruns the application's onCreate so the file is imported,
 * backed up and upgraded as on a real start. The list test seeds cheques, starts the main screen
 * and checks the payment list, its footer and sum, and the home pie chart. It follows the chart
 * through the status filter, each range choice, a payment added from the fab menu and a delete
 * from the row menu. The last test walks Back through the rate dialog and the two-press exit.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.data.PieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.database.DataBaseUpdater;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentHome;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Database upgrade and old database import at start, the main screen's
 * lists and chart, and Back on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    /** A database file at version 1.13 with one payment cheque, as an older app left it. */
    private static void writeOldDatabase(File file) {
        // The shared connection is closed before the file is replaced. DataBaseHelper.database is
        // then pointed at the new file so the updater steps write into it.
        DataBaseHelper.database.close();
        file.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(file);
        DataBaseHelper.database = SQLiteDatabase.openOrCreateDatabase(file, null);
        DataBaseHelper.database.execSQL("CREATE TABLE version (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, name FLOAT NOT NULL)");
        // Only the steps up to 1.13 are applied, which leaves the later steps for restart to run.
        DataBaseUpdater.Version1_00();
        DataBaseUpdater.Version1_13();
        // The row sets none of archive, registerDate, activeAlarm or operationDate, so the values
        // read after restart come from the upgrade.
        DataBaseHelper.database.execSQL("INSERT INTO chequePayment (serial, date, name, price, description, bank, status, type) VALUES ('111', '1403/05/10', 'old', 5000, '', 'ملت', 0, 1)");
        // Closed so that restart opens the file fresh.
        DataBaseHelper.database.close();
    }

    /** The app's start once more: G.onCreate opens, imports and upgrades the database. */
    private static void restart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void olderDatabaseIsBackedUpThenUpgraded() {
        writeOldDatabase(new File(G.DIR_DATABASE, "db.sqlite"));
        restart();

        // After restart the version is 1.38. The old row has archive 0 and activeAlarm 1, and both
        // registerDate and operationDate hold its due date, 1403/05/10.
        assertEquals(1.38f, DataBaseHelper.getDataBaseVersion(), 0.0001f);
        Cursor c = DataBaseHelper.database.rawQuery("SELECT archive, registerDate, activeAlarm, operationDate FROM chequePayment", null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        assertEquals("1403/05/10", c.getString(1));
        assertEquals(1, c.getInt(2));
        assertEquals("1403/05/10", c.getString(3));
        c.close();

        // The auto-backup is taken before the last step's columns are added.
        File[] backups = new File(G.DIR_BACKUP).listFiles();
        // This single upgrade produces exactly one backup file.
        assertEquals(1, backups.length);
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(backups[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor v = backup.rawQuery("SELECT max(name) FROM version", null);
        v.moveToFirst();
        assertTrue(v.getFloat(0) < 1.38f);
        v.close();
        backup.close();

        // a step that fails is not recorded as done, nor are the steps after it
        writeOldDatabase(new File(G.DIR_DATABASE, "db.sqlite"));
        // Adding archive to chequeReciept by hand makes the upgrade's step that adds the same
        // column fail, so the version stays at 1.13.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(new File(G.DIR_DATABASE, "db.sqlite").getPath(), null, 0);
        old.execSQL("ALTER TABLE chequeReciept ADD Column archive INT");
        old.close();
        restart();
        assertEquals(1.13f, DataBaseHelper.getDataBaseVersion(), 0.0001f);
    }

    @Test
    public void oldExternalDatabaseIsImportedAtStart() {
        File old = new File(G.DIR_DATABASE_OLD, "db.sqlite");
        writeOldDatabase(old);
        // A fresh install: no database folder yet.
        SQLiteDatabase.deleteDatabase(new File(G.DIR_DATABASE, "db.sqlite"));
        // With the folder removed as well, restart has to recreate it before it can import into
        // it.
        new File(G.DIR_DATABASE).delete();
        restart();

        // The import moves the file: the old copy is gone, and its one cheque is found by name.
        assertFalse(old.exists());
        assertEquals(1, DataBaseHelper.getCount_CheuqePayment("name = 'old'"));
    }

    /**
     * Reads one pie slice. In these tests index 0 is the payment total and index 1 the received
     * total.
     */
    private static float slice(int index) {
        return ((PieData) FragmentHome.ui.pieChart.getData()).getDataSet().getEntryForIndex(index).getY();
    }

    @Test
    public void listsShowChequesAndHomeChartFollowsRangeAndFilter() {
        String today = PersianDate.Now();
        Cheques.payment("name", "p1000", 1000, today, 0, 0);
        Cheques.payment("name", "p2000", 2000, today, 1, 0);
        // 1300/01/01 lies far in the past, so this cheque counts only in the whole-period range.
        Cheques.payment("name", "p4000", 4000, "1300/01/01", 0, 0);
        Cheques.reciept("name", "r300", 300, today, 0, 0);
        // Range 7 is saved before start so that the first chart already covers every date. The
        // current-month choice is later saved as 5.
        G.appSettings.mainMenuPieChart = 7; // the whole period, saved as the range
        G.appSettings.saveSettings();

        Activity main = TestApp.start();

        ListView list = FragmentListChequePayment.ui.lstChequePayment;
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(String.format(G.context.getString(R.string.totalCount), 3), FragmentListChequePayment.ui.txtFooter.getText().toString());
        // 1000 + 2000 + 4000 = 7,000, so the list's sum includes the passed cheque.
        assertTrue(FragmentListChequePayment.ui.txtSumPrice.getText().toString().contains("7,000"));
        assertEquals(1, FragmentListChequeReciept.ui.lstChequeReciept.getAdapter().getCount());
        // G.chequePayment is indexed like the adapter positions, which lets it locate the passed
        // row and the row due today.
        int passed = -1, open = -1;
        for (int i = 0; i < 3; i++)
            if (G.chequePayment.get(i).status == 1) passed = i; else if (G.chequePayment.get(i).date.equals(today)) open = i;
        View row = list.getAdapter().getView(open, null, list);
        assertEquals("(امروز)", ((TextView) row.findViewById(R.id.txtRemainDay)).getText().toString());
        // imgStatus is visible on the passed cheque's row.
        assertEquals(View.VISIBLE, list.getAdapter().getView(passed, null, list).findViewById(R.id.imgStatus).getVisibility());

        // Whole period, status "not passed": 1000 + 4000 paid, 300 received.
        assertEquals(5000f, slice(0), 0f);
        assertEquals(300f, slice(1), 0f);

        // The status filter: add "passed".
        TestApp.click(FragmentHome.ui.imgFilter);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is checked in addition to the default and then confirmed. The payment slice
        // becomes 1000 + 2000 + 4000 = 7000.
        filter.getListView().performItemClick(filter.getListView().getAdapter().getView(1, null, filter.getListView()), 1, 1);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7000f, slice(0), 0f);

        // The range: the current month leaves out the old cheque, and the choice is saved.
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های ماه جاری"));
        // 1000 + 2000 = 3000: both cheques fall due today, and 4000 is excluded.
        assertEquals(3000f, slice(0), 0f);
        assertEquals(5, G.appSettings.mainMenuPieChart);

        // Back on the home tab after adding a payment there, the chart follows at once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        TestApp.click(TestApp.view(main, "fab"));
        // Item 0 of the fab menu opens the payment form, since the payment slice is what grows
        // afterwards.
        AppMenu.tapItem(0);
        Activity form = TestApp.follow(main);
        ((EditText) TestApp.view(form, "edtChequeSerial")).setText("p8000");
        ((EditText) TestApp.view(form, "edtChequePrice")).setText("8000");
        ((EditText) TestApp.view(form, "edtBankName")).setText("ملت");
        ((EditText) TestApp.view(form, "edtToName")).setText("name");
        TestApp.click(TestApp.view(form, "btnSave"));
        assertTrue(form.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        // 3000 + 8000 = 11000, so the new cheque falls inside the current month.
        assertEquals(11000f, slice(0), 0f);

        // A delete from the row menu reloads the lists, and the chart with them.
        ((ActivityMain) main).viewPager.setCurrentItem(1);
        int p2000 = 0;
        while (!G.chequePayment.get(p2000).serial.equals("p2000")) p2000++;
        Cheques.tapRow(list, p2000);
        Cheques.menu(main, "layout_delete");
        AppMenu.tapButton(DialogInterface.BUTTON_POSITIVE);
        // 11000 − 2000 = 9000 after the delete.
        assertEquals(9000f, slice(0), 0f);

        // A week runs Saturday to Friday: a cheque due on the Saturday after this week is only in
        // the next week.
        int saturday = 0;
        // Counts back from today to the most recent Saturday. If today is Saturday, the loop never
        // runs and saturday stays 0.
        for (Calendar day = Calendar.getInstance(); day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY; day.add(Calendar.DATE, -1))
            saturday--;
        // Due on saturday + 7, the first day of next week, so this cheque must stay out of the
        // current week's slice.
        Cheques.payment("name", "p50000", 50000, Due.date(saturday + 7), 0, 0);
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های هفته جاری"));
        assertEquals(Due.date(saturday) + " - " + Due.date(saturday + 6), FragmentHome.ui.txtRageDate.getText().toString());
        // Still 9000: the new cheque lies outside this week's Saturday to Friday.
        assertEquals(9000f, slice(0), 0f);
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های هفته آتی"));
        assertEquals(Due.date(saturday + 7) + " - " + Due.date(saturday + 13), FragmentHome.ui.txtRageDate.getText().toString());
        // Next week holds only the 50000 cheque.
        assertEquals(50000f, slice(0), 0f);
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های هفته گذشته"));
        assertEquals(Due.date(saturday - 7) + " - " + Due.date(saturday - 1), FragmentHome.ui.txtRageDate.getText().toString());

        // Past and next month are the Persian months before and after today's.
        PersianDate now = new PersianDate(today);
        // Counting months from year 0 lets one step either way cross a year end. For month 1 of
        // year Y, month − 1 = Y*12 − 1 gives year Y−1, month 12, and month 12 plus one gives year
        // Y+1, month 1.
        int month = now.getYear() * 12 + now.getMonth() - 1;
        String past = String.format("%04d/%02d", (month - 1) / 12, (month - 1) % 12 + 1);
        String next = String.format("%04d/%02d", (month + 1) / 12, (month + 1) % 12 + 1);
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های ماه گذشته"));
        // Only the start of the range text is compared, because the last day depends on the
        // month's length.
        assertTrue(FragmentHome.ui.txtRageDate.getText().toString().startsWith(past + "/01 - " + past + "/"));
        TestApp.click(FragmentHome.ui.txtCaption);
        assertTrue(AppMenu.tapText(main.getWindow().getDecorView(), "مجموع چک های ماه آتی"));
        assertTrue(FragmentHome.ui.txtRageDate.getText().toString().startsWith(next + "/01 - " + next + "/"));
    }

    private static void back(Activity activity) {
        // What the window does with a Back key: down and up through one dispatcher state.
        KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
        // Both events share one DispatcherState, so the up is tracked as the end of the down,
        // which is what Activity needs to treat it as a Back press.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksToRateThenTwoBacksExit() {
        // storeRateClicked is cleared so that the first Back asks for a rating instead of counting
        // toward exit.
        G.appSettings.storeRateClicked = false;
        G.appSettings.saveSettings();
        Activity main = TestApp.start();

        back(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Accepting the dialog sets storeRateClicked and starts a market link to the app's details
        // page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(G.appSettings.storeRateClicked);
        Intent market = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(market.getData().toString().startsWith("market://details?id="));

        // With rating done, the first Back only shows msgExit, and the second one finishes the
        // activity.
        back(main);
        assertFalse(main.isFinishing());
        assertEquals(G.context.getString(R.string.msgExit), ShadowToast.getTextOfLatestToast());
        back(main);
        assertTrue(main.isFinishing());
    }
}
