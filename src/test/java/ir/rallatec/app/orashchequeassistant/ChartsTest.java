/*
 * Builds cheques with only date, price and status set, opens the charts screen from the main menu,
 * and reads the bar chart back as "label=value" text for each data set. The caption opens a menu
 * that switches between daily, monthly and total charts. The filter icon opens a status list whose
 * rows are toggled before OK. The chosen chart and the filter stay in force together, so changing
 * one redraws with the other. With no matching cheques the chart is hidden and an empty text
 * shows.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityCharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The charts screen, opened from the main screen's menu, draws daily, monthly and total
 * bars of the cheques' sums, payments and receipts apart, for the statuses the filter picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Before
    public void setUp() {
        // The database is rebuilt for each test, so the sums count only the cheques inserted here.
        TestApp.newDatabase();
    }

    private static void payment(String date, long price, int status) {
        StructChequePayment c = new StructChequePayment();
        c.date = date; c.price = price; c.status = status;
        // Only date, price and status reach the charts; the other text fields are set to empty
        // rather than left null.
        c.toName = c.serial = c.bankName = c.bankAccount = c.bankBranch = c.description = c.city = c.registerDate = "";
        DataBaseHelper.Insert_CheuqePayment(c);
    }

    private static void reciept(String date, long price, int status) {
        StructChequeReciept c = new StructChequeReciept();
        c.date = date; c.price = price; c.status = status;
        c.toName = c.serial = c.bankName = c.bankAccount = c.bankBranch = c.description = c.city = c.registerDate = "";
        DataBaseHelper.Insert_CheuqeReciept(c);
    }

    /**
     * Without a filter only status 0 shows. Payments on the first date sum 100 + 50 = 150, and
     * receipts give 70 and 30 on two dates. The status-1 payment of 1000 appears only once the
     * filter adds that status.
     */
    private static void enterCheques() {
        payment("1403/01/10", 100, 0);
        payment("1403/01/10", 50, 0);
        reciept("1403/01/10", 70, 0);
        reciept("1403/02/05", 30, 0);
        payment("1403/02/05", 1000, 1);
    }

    /** The bars of data set s (0 receipts, 1 payments) as "label=value" in x order. */
    private static String bars(ActivityCharts charts, int s) {
        BarChart chart = (BarChart) TestApp.view(charts, "barChart");
        // Index 0 is the receipt set and index 1 the payment set.
        IBarDataSet set = chart.getData().getDataSetByIndex(s);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // Labels come from the x axis formatter, so the test sees the dates or month names the
            // chart shows, not raw x values.
            b.append(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis()))
                    .append('=').append((long) e.getY()).append(' ');
        }
        // Trim drops the space left after the last bar.
        return b.toString().trim();
    }

    private static ActivityCharts openCharts() {
        // Item 2 of the main screen's menu opens the charts screen, as the cast shows.
        return (ActivityCharts) AppMenu.open(TestApp.start(), 2);
    }

    @Test
    public void dailyChartSumsEachDatePaymentsAndReceiptsApart() {
        enterCheques();
        ActivityCharts charts = openCharts();
        // The daily chart shows first, with one bar per date in each set: receipts on two dates
        // and payments on one.
        assertEquals("1403/01/10=70 1403/02/05=30", bars(charts, 0));
        assertEquals("1403/01/10=150", bars(charts, 1));
        assertEquals(View.GONE, TestApp.view(charts, "txtEmpty").getVisibility());
    }

    @Test
    public void monthlyAndTotalChartsSumPerMonthAndInAll() {
        enterCheques();
        ActivityCharts charts = openCharts();
        View root = charts.getWindow().getDecorView();
        TestApp.click(TestApp.view(charts, "txtCaption"));
        assertTrue(AppMenu.tapText(root, "ماهانه"));
        // Monthly groups by month: receipts 70 and 30 fall in two months, and payments 150 in the
        // first month only.
        assertEquals("1403 فروردین=70 1403 اردیبهشت=30", bars(charts, 0));
        assertEquals("1403 فروردین=150", bars(charts, 1));
        TestApp.click(TestApp.view(charts, "txtCaption"));
        assertTrue(AppMenu.tapText(root, "کلی"));
        // Total gives one bar per set: receipts 70 + 30 = 100 and payments 150.
        assertEquals("دریافتی=100", bars(charts, 0));
        assertEquals("پرداختی=150", bars(charts, 1));
    }

    @Test
    public void statusFilterRedrawsTheChartShownAndNoMatchShowsEmptyText() {
        enterCheques();
        ActivityCharts charts = openCharts();
        TestApp.click(TestApp.view(charts, "txtCaption"));
        AppMenu.tapText(charts.getWindow().getDecorView(), "کلی");
        // Toggling row 1 adds status 1, so the total payment bar becomes 150 + 1000 = 1150.
        filter(charts, 1); // passed cheques too
        assertEquals("پرداختی=1150", bars(charts, 1));
        TestApp.click(TestApp.view(charts, "txtCaption"));
        // Switching to monthly keeps the filter, so the second month now shows the 1000 payment.
        AppMenu.tapText(charts.getWindow().getDecorView(), "ماهانه");
        assertEquals("1403 فروردین=150 1403 اردیبهشت=1000", bars(charts, 1));
        // Toggling rows 0 and 1 turns both statuses off, nothing matches, and the empty text
        // shows.
        filter(charts, 0, 1); // none
        assertEquals(View.VISIBLE, TestApp.view(charts, "txtEmpty").getVisibility());
    }

    @Test
    public void noChequesShowsEmptyText() {
        ActivityCharts charts = openCharts();
        // With no cheques at all the chart is hidden rather than drawn empty.
        assertEquals(View.VISIBLE, TestApp.view(charts, "txtEmpty").getVisibility());
        assertEquals(View.GONE, TestApp.view(charts, "barChart").getVisibility());
    }

    /** Opens the status filter, toggles the given rows and presses OK. */
    private static void filter(Activity charts, int... rows) {
        TestApp.click(TestApp.view(charts, "imgFilter"));
        // Each row tap flips that status, so a row toggled in two calls goes back to its first
        // state.
        for (int row : rows)
            AppMenu.tapItem(row);
        AppMenu.tapButton(DialogInterface.BUTTON_POSITIVE);
    }
}
