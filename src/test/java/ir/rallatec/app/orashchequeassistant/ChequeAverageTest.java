/*
 * Adds, edits and deletes amounts on the cheque average screen through its form, and checks the
 * footer's average day count, its date and the sum. add opens the form with the floating button.
 * fill sets a due date with the date picker and a price, then saves. returnResult hands the form's
 * result to the list so it recalculates. Due dates are built from today, so the expected footer
 * holds on whatever day the tests run.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityChequeAvarageList;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The cheque average screen, opened from the main screen's menu: amounts with due dates
 * give their sum and the price-weighted average date, counted in days from today.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeAverageTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    /**
     * Adds the days to today's Gregorian date before converting, so Calendar handles month and
     * year ends.
     */
    private static PersianDate daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DateConverter.civilToPersian(new CivilDate(c));
    }

    private static Activity openList() {
        Activity list = AppMenu.open(TestApp.start(), 3);
        // Runs the main looper 600 ms ahead, so delayed work the list posts on opening is done
        // before the tests tap it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Fills the amount form: a due date `days` from today (if not null) and the price text. */
    private static void fill(Activity form, Integer days, String price) {
        // A null days keeps the date already in the form, which the edit case relies on.
        if (days != null) {
            TestApp.click(TestApp.view(form, "btnChequeDate"));
            // The picker is a dialog fragment found under its class name as tag.
            CustomDatePickerDialog picker = (CustomDatePickerDialog) ((FragmentActivity) form).getSupportFragmentManager()
                    .findFragmentByTag(CustomDatePickerDialog.class.getName());
            picker.bringDate(daysFromToday(days));
            // OK writes the chosen date back to the form.
            TestApp.click(picker.getView().findViewById(ir.rallatec.app.customdatepicker.R.id.ok));
        }
        ((EditText) TestApp.view(form, "edtChequePrice")).setText(price);
        TestApp.click(TestApp.view(form, "btnSave"));
    }

    private static void add(Activity list, int days, long price) {
        TestApp.click(TestApp.view(list, "fab"));
        Activity form = TestApp.follow(list);
        fill(form, days, String.valueOf(price));
        // The list changes only once the form's result is delivered back to it.
        TestApp.returnResult(list, form);
    }

    /** Taps row `row` and then the row menu's item (layout_edit / layout_delete). */
    private static void rowMenu(Activity list, int row, String item) {
        ListView lst = (ListView) TestApp.view(list, "lstChequeAvarage");
        // The row's view is built from the adapter, since the list is never laid out here.
        lst.performItemClick(lst.getAdapter().getView(row, null, lst), row, 0);
        TestApp.click(TestApp.view(list, item));
    }

    private static void assertFooter(Activity list, int days, String sum) {
        // The footer reads the rounded day count, then that day's date in brackets.
        assertEquals("راس زمانی : " + days + " روز  [" + daysFromToday(days) + "]", text(list, "txtFooter"));
        // The sum line joins the total-price label, the sum and the currency unit from the
        // settings.
        assertEquals(G.context.getString(R.string.totalPrice) + " " + sum + " " + ApplicationSetting.getCurrencyUnit(), text(list, "txtSumPrice"));
    }

    private static String text(Activity a, String id) {
        return ((TextView) TestApp.view(a, id)).getText().toString();
    }

    @Test
    public void threeAmountsGiveWeightedAverageDateAndSum() {
        Activity list = openList();
        add(list, 10, 100);
        add(list, 30, 300);
        add(list, 20, 200);
        // (100*10 + 300*30 + 200*20) / 600 = 23.3
        assertFooter(list, 23, "600");
    }

    @Test
    public void editAndDeleteChangeTheAverage() {
        Activity list = openList();
        add(list, 10, 100);
        add(list, 30, 300);
        add(list, 20, 200);
        // Row 1 is the 300 amount due in 30 days; lowering it to 100 leaves a sum of 400.
        rowMenu(list, 1, "layout_edit");
        Activity form = TestApp.follow(list);
        fill(form, null, "100");
        TestApp.returnResult(list, form);
        // (1000 + 3000 + 4000) / 400
        assertFooter(list, 20, "400");
        // Row 2 is the 200 amount due in 20 days; deleting it leaves 100 at 10 days and 100 at 30
        // days.
        rowMenu(list, 2, "layout_delete");
        // The delete waits for the confirm dialog's positive button.
        AppMenu.tapButton(DialogInterface.BUTTON_POSITIVE);
        // (1000 + 3000) / 200
        assertFooter(list, 20, "200");
        assertEquals(2, ((ListView) TestApp.view(list, "lstChequeAvarage")).getAdapter().getCount());
    }

    @Test
    public void averageRoundsToTheNearestDayAndRowsShowTheChosenCurrency() {
        // Currency setting 1 makes the rows show the tomans label.
        G.appSettings.currencyUnit = 1;
        Activity list = openList();
        add(list, 10, 100);
        add(list, 11, 100);
        // 100 at 10 days and 100 at 11 days average 10.5 days, which rounds up to 11.
        assertFooter(list, 11, "200");
        ListView lst = (ListView) TestApp.view(list, "lstChequeAvarage");
        TextView price = (TextView) lst.getAdapter().getView(0, null, lst).findViewById(R.id.txtPrice);
        assertEquals("100 " + G.context.getString(R.string.tomans), price.getText().toString());
    }

    @Test
    public void emptyPriceIsRefused() {
        Activity list = openList();
        TestApp.click(TestApp.view(list, "fab"));
        Activity form = TestApp.follow(list);
        // A date 5 days on is set, so only the price is missing.
        fill(form, 5, "");
        assertEquals("لطفا مبلغ را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Nothing reached G.chequeAvarage.
        assertEquals(0, G.chequeAvarage.size());
    }
}
