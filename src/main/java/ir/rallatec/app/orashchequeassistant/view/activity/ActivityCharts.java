/*
 * Shows cheque sums from the chequePayment and chequereciept tables as a bar chart, with a
 * per-date, a per-month and an overall view. onCreate sets up the chart, the view menu and the
 * status filter, then draws the daily view. Each draw method builds SQL around getFilter, reads
 * the rows into two BarEntry lists plus the shared xVals label list, and passes them to the chart.
 * The x-axis formatter looks up labels in xVals by bar position, so each draw method clears and
 * refills it before setData. The caption's tag (0, 1 or 2) records the current view so the filter
 * dialog can redraw that same view.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.shehabic.droppy.DroppyMenuCustomItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Registers itself as the chart's selection listener; the two callbacks at the end only write to
 * the log.
 */
public class ActivityCharts extends ActivityEnhanced implements OnChartValueSelectedListener {

    /**
     * Log tag used by the per-bar log lines in drawChart_Daily.
     */
    final String TAG = "CHART";
    private BarChart barChart;
    /**
     * Shown instead of the chart when a query returns no rows; every draw method sets it and
     * barChart to opposite visibilities.
     */
    private CustomTextView txtEmpty;

    //<editor-fold desc="Activity Events">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        setTitle(G.context.getResources().getString(R.string.chart));
        txtEmpty = (CustomTextView) findViewById(R.id.txtEmpty);
        // Order matters here. initChart must run before any draw method touches barChart.
        // initPopupMenu sets the caption tag that the filter dialog reads. initFilter puts status
        // 0 into selectedItems, so the first getFilter call yields a real status clause instead of
        // the match-nothing fallback.
        initChart();
        initPopupMenu();
        initFilter();
        drawChart_Daily();
    }
    //</editor-fold>

    //<editor-fold desc="Draw Charts">
    private void drawChart_Total() {
        // Draws two bars, one for the filtered payment total and one for the filtered receipt
        // total, each in its own data set.
        try {
            // An aggregate with no group by returns one row even when nothing matches, and ifnull
            // turns that empty sum into 0. This union therefore always yields two rows: type 0
            // from chequePayment and type 1 from chequereciept. getFilter is applied to each half
            // separately.
            String sql = "select ifnull(sum(price),0) as price , 0 as type from chequePayment " + getFilter() + " union all  select ifnull(sum(price),0) as price , 1 as type from chequereciept " + getFilter();
            xVals.clear();
            ArrayList<BarEntry> entryList_Reciept = new ArrayList<>();
            ArrayList<BarEntry> entryList_Payment = new ArrayList<>();


            Cursor c = null;
            try {
                c = DataBaseHelper.database.rawQuery(sql, null);
                // i is the bar's x position and goes up once per row, so each bar's label sits at
                // the same index in xVals, which the x-axis formatter relies on.
                int i = 0;
                while (c.moveToNext()) {
                    int type = c.getInt(c.getColumnIndex("type"));
                    long price = c.getLong(c.getColumnIndex("price"));

                    if (type == 0) // Payment
                    {
                        xVals.add("پرداختی");
                        entryList_Payment.add(new BarEntry(i, price));
                    } else if (type == 1) // Reciept
                    {
                        xVals.add("دریافتی");
                        entryList_Reciept.add(new BarEntry(i, price));
                    }
                    i++;
                }
                // getCount is the number of result rows; with this two-row union it is 2 whenever
                // the query succeeds.
                if (c.getCount() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
            // Receipts and payments go into separate data sets so each gets its own color and
            // legend entry; MyValueFormatter prints nothing for zero values.
            BarDataSet setComp1 = new BarDataSet(entryList_Reciept, "چک های دریافتی");
            setComp1.setColor(getResources().getColor(R.color.reciept_Color));
            setComp1.setDrawValues(true);
            setComp1.setValueFormatter(new MyValueFormatter());

            BarDataSet setComp2 = new BarDataSet(entryList_Payment, "چک های پرداختی");
            setComp2.setColor(getResources().getColor(R.color.payment_Color));
            setComp2.setDrawValues(true);
            setComp2.setValueFormatter(new MyValueFormatter());

            // BarData.setValueFormatter applies the formatter to every data set it holds, on top
            // of the per-set calls above.
            BarData data = new BarData(setComp1, setComp2);
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTypeface(G.defaultTypeFace);

            //set number count
            barChart.getXAxis().setLabelCount(xVals.size());
            // Bar width is in x-axis units; bars sit one unit apart, so 0.45 leaves a gap between
            // neighbours.
            data.setBarWidth(0.45f);
            barChart.setData(data);
            // setFitBars pads the x range by half a bar width, so the first and last bars are not
            // clipped at the edges.
            barChart.setFitBars(true);

            barChart.invalidate();
            // The 3000 ms grow-in animation on both axes replays every time a view is drawn or the
            // filter is applied.
            barChart.animateXY(3000, 3000);

        } finally {

        }
    }

    /**
     * Draws one bar per month and type, labelled with the year and month name, in date order.
     */
    private void drawChart_Monthly() {
        try {


            // substr takes characters 1–4 as the year and 6–7 as the month, and groups on the
            // first 7 characters. Stored dates must therefore start with a four-digit year, one
            // separator and a two-digit month. The outer select sorts the combined rows by year
            // and then month. A month that has both payments and receipts produces two rows, one
            // for each type.
            String sql = " select * from ( select substr(date,1,4) as year ,substr(date,6,2) as month, sum(price) as price , 0 as type  from chequePayment " + getFilter() + " group by substr(date,1,7)  union all  select substr(date,1,4) as year ,substr(date,6,2) as month, sum(price) as price , 1 as type  from chequereciept " + getFilter() + " group by substr(date,1,7)) As r   order by year,month";
            xVals.clear();
            ArrayList<BarEntry> entryList_Reciept = new ArrayList<>();
            ArrayList<BarEntry> entryList_Payment = new ArrayList<>();


            Cursor c = null;
            try {
                c = DataBaseHelper.database.rawQuery(sql, null);
                // Every row, payment or receipt, takes the next x slot and appends its own label.
                // A month with both types therefore gets two adjacent bars, each labelled with
                // that month.
                int i = 0;
                while (c.moveToNext()) {
                    // parseInt turns the two-character month, for example "05", into 5 for
                    // getMonthName. A non-numeric month throws, lands in the catch below, and the
                    // chart is drawn with whatever was read before it.
                    String date = c.getString(c.getColumnIndex("year")) + " " + PersianDate.getMonthName(Integer.parseInt(c.getString(c.getColumnIndex("month"))));
                    int type = c.getInt(c.getColumnIndex("type"));
                    long price = c.getLong(c.getColumnIndex("price"));

                    xVals.add(date);
                    if (type == 0) // Payment
                    {
                        entryList_Payment.add(new BarEntry(i, price));
                    } else if (type == 1) // Reciept
                    {
                        entryList_Reciept.add(new BarEntry(i, price));
                    }
                    i++;
                }
                // Unlike the total view, group by returns no rows when nothing matches the filter,
                // so this view can show txtEmpty.
                if (c.getCount() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
            BarDataSet setComp1 = new BarDataSet(entryList_Reciept, "چک های دریافتی");
            setComp1.setColor(getResources().getColor(R.color.reciept_Color));
            setComp1.setDrawValues(true);
            setComp1.setValueFormatter(new MyValueFormatter());

            BarDataSet setComp2 = new BarDataSet(entryList_Payment, "چک های پرداختی");
            setComp2.setColor(getResources().getColor(R.color.payment_Color));
            setComp2.setDrawValues(true);
            setComp2.setValueFormatter(new MyValueFormatter());

            BarData barData = new BarData(setComp1, setComp2);
            barData.setValueFormatter(new MyValueFormatter());
            barData.setValueTypeface(G.defaultTypeFace);

            //set number count
            barChart.getXAxis().setLabelCount(xVals.size());
            barData.setBarWidth(0.45f);
            barChart.setData(barData);
            barChart.setFitBars(true);

            barChart.invalidate();
            barChart.animateXY(3000, 3000);

        } finally {

        }
    }

    /**
     * Draws each distinct date once, with a payment bar, a receipt bar, or both, side by side.
     */
    private void drawChart_Daily() {
        try {


            // The inner union all collects every date that appears in either table under the
            // filter. group by r.date collapses them to one row per distinct date, in ascending
            // order. The two correlated subqueries then sum that date's payments (pprice) and
            // receipts (rprice). getFilter always starts with where, so appending "and (date =
            // r.date)" extends its condition.
            String sql = "select r.date  ," +
                    "(select ifnull(sum(price),0) from chequepayment " + getFilter() + " and (date =r.date)) as pprice  ," +
                    "(select ifnull(sum(price),0) from chequereciept " + getFilter() + " and (date =r.date )) as rprice    " +
                    "from (  select date from chequepayment  " + getFilter() + " union all  select date from chequereciept " + getFilter() + " ) as r  " +
                    "group by r.date  order by r.date ";
            xVals.clear();
            ArrayList<BarEntry> entryList_Reciept = new ArrayList<>();
            ArrayList<BarEntry> entryList_Payment = new ArrayList<>();


            Cursor c = null;
            try {
                c = DataBaseHelper.database.rawQuery(sql, null);
                int i = 0;
                while (c.moveToNext()) {
                    String date = c.getString(c.getColumnIndex("date"));
                    long price_payment = c.getLong(c.getColumnIndex("pprice"));
                    long price_reciept = c.getLong(c.getColumnIndex("rprice"));
                    // Records whether this date has already used slot i for a payment bar.
                    boolean hasPayment = false;
                    xVals.add(date);
                    // A zero sum adds no bar, so a date with only receipts uses slot i for the
                    // receipt bar alone.
                    if (price_payment != 0)// Payment
                    {
                        entryList_Payment.add(new BarEntry(i, price_payment));
                        hasPayment = true;
                        Log.i(TAG, "ChequePayment : " + date + " - " + price_payment + " , Index : " + xVals.indexOf(date) + " , i : " + xVals.indexOf(date));
                    }
                    if (price_reciept != 0)// Reciept
                    {
                        // When both sums are non-zero, the receipt bar moves to the next slot and
                        // the date is appended again so that slot has a label too. Example: a date
                        // with pprice 500 and rprice 300 at i = 4 gives a payment bar at 4 and a
                        // receipt bar at 5. xVals holds that date at both 4 and 5, and the next
                        // date starts at 6.
                        if (hasPayment) {
                            i++;
                            xVals.add(date);
                        }
                        entryList_Reciept.add(new BarEntry(i, price_reciept));
                        Log.i(TAG, "ChequeReciept : " + date + " - " + price_reciept + " , Index : " + xVals.indexOf(date) + " , i : " + xVals.indexOf(date));
                    }
                    i++;
                }
                if (c.getCount() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
            BarDataSet setComp1 = new BarDataSet(entryList_Reciept, "چک های دریافتی");
            setComp1.setColor(getResources().getColor(R.color.reciept_Color));
            setComp1.setDrawValues(true);
            setComp1.setValueFormatter(new MyValueFormatter());

            BarDataSet setComp2 = new BarDataSet(entryList_Payment, "چک های پرداختی");
            setComp2.setColor(getResources().getColor(R.color.payment_Color));
            setComp2.setDrawValues(true);
            setComp2.setValueFormatter(new MyValueFormatter());


            BarData barData = new BarData(setComp1, setComp2);
            barData.setValueFormatter(new MyValueFormatter());
            barData.setValueTypeface(G.defaultTypeFace);

            //set number count
            barChart.getXAxis().setLabelCount(xVals.size());
            barData.setBarWidth(0.45f);
            // Lets a tap highlight a bar, which delivers the entry to onValueSelected.
            barData.setHighlightEnabled(true);
            barChart.setData(barData);
            barChart.setFitBars(true);

            barChart.invalidate();
            barChart.animateXY(3000, 3000);

        } finally {

        }
    }
//</editor-fold>

    private String getFilter() {
        // Builds a status in-list from the brackets of ArrayList.toString, so [0, 2] becomes "
        // where (status in (0, 2))". The dialog item indexes are used directly as status values.
        // With nothing selected it returns where (1=0), which matches no rows but still gives the
        // daily query a where clause to extend with "and".
        return selectedItems.size() > 0 ? " where (status in " + selectedItems.toString().replace("[", "(").replace("]", ")") + ")" : " where (1=0)";
    }

    private View getMenuItem(String title) {
        // Inflates a new custom_menuitem row with no parent. The row contains txtItem and the
        // imgSelected marker that setChecked toggles.
        View view = G.layoutInflater.inflate(R.layout.custom_menuitem, null);
        CustomTextView txtItem = (CustomTextView) view.findViewById(R.id.txtItem);

        txtItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, G.SMALL_FONT_SIZE);
        txtItem.setText(title);
        return view;
    }

    //<editor-fold desc="init Components">
    private void initChart() {
        barChart = (BarChart) findViewById(R.id.barChart);
        // Tap events on bars go to this activity's onValueSelected and onNothingSelected.
        barChart.setOnChartValueSelectedListener(this);

        barChart.getDescription().setEnabled(false);
        barChart.setNoDataText("داده ایی برای ترسیم نمودار وجود ندارد ");
        barChart.setNoDataTextColor(Color.BLACK);
        barChart.setNoDataTextTypeface(G.defaultTypeFace);

        barChart.setPinchZoom(true);

        barChart.setDrawBarShadow(false);
        barChart.setTouchEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setDrawGridBackground(false);

        // Refits the y axis to the min and max of the visible bars as the user zooms or pans.
        barChart.setAutoScaleMinMaxEnabled(true);

        // PAINT_INFO is the paint the chart uses for its no-data message, so the typeface and
        // color set here apply to the text set above.
        Paint p = barChart.getPaint(Chart.PAINT_INFO);
        p.setTypeface(G.defaultTypeFace);
        p.setColor(getResources().getColor(android.R.color.black));


        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        l.setTypeface(G.defaultTypeFace);
        l.setForm(LegendForm.SQUARE);
        l.setFormSize(5f);
        l.setTextSize(9f);
        l.setXEntrySpace(4f);

        final XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTypeface(G.defaultTypeFace);
        xAxis.setTextSize(6f);
        // Vertical labels leave room for long date and month labels at this small text size.
        xAxis.setLabelRotationAngle(90f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis passes float positions, and truncating to int maps 3.0 to xVals.get(3).
                // Positions past the end of the list fall back to the number itself: 7 with five
                // labels prints "7".
                int intVal = (int) value;
                if (intVal < xVals.size()) {
                    return xVals.get(intVal);
                } else {
                    return String.valueOf(intVal);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(G.defaultTypeFace);
        leftAxis.setTextSize(6f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar so its value label fits.
        leftAxis.setSpaceTop(15f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Groups thousands with no fraction digits; with comma grouping, 1234567 prints as
                // "1,234,567".
                return new DecimalFormat("#,###").format(value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis rightAxis = barChart.getAxisRight();
        // Only the left axis shows amounts.
        rightAxis.setEnabled(false);
    }

    /**
     * Shared label list: index n holds the x-axis label for bar position n. Each draw method
     * clears and refills it, and the axis formatter reads it on every redraw, so it must match the
     * entries passed to setData.
     */
    final ArrayList<String> xVals = new ArrayList<>();

    //<editor-fold desc="Init Filter">
    final CharSequence[] items = {" پاس نشده ", " پاس شده ", " برگشتی ", " خرج شده "};
    /**
     * Parallels items: the dialog both shows and writes this array. It starts with only index 0
     * checked, matching the 0 that initFilter adds to selectedItems.
     */
    final boolean[] checkedItems = {true, false, false, false};
    /**
     * Raw list of Integer status indexes chosen in the dialog; getFilter turns its toString into
     * the SQL in-list.
     */
    final ArrayList selectedItems = new ArrayList();

    private void initFilter() {
        ImageButton imgFilter = (ImageButton) findViewById(R.id.imgFilter);

        // Seeds the selection with status 0 so it agrees with checkedItems[0] before the first
        // draw.
        selectedItems.add(0);
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCancelable(false) keeps the dialog open until OK is pressed. Toggles are
                // written to the fields as they happen, not when OK is pressed.
                new AlertDialog.Builder(ActivityCharts.this, R.style.AppAlertDialog).setTitle(R.string.filter).setCancelable(false)
                        .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which,
                                                boolean isChecked) {
                                // Both structures change on every toggle, so selectedItems already
                                // holds the new choice when OK redraws.
                                // remove(Integer.valueOf(which)) removes the value itself, not the
                                // element at position which.
                                checkedItems[which] = isChecked;
                                if (isChecked)
                                    selectedItems.add(which);
                                else if (selectedItems.contains(which))
                                    selectedItems.remove(Integer.valueOf(which));
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CustomTextView txtCaption = (CustomTextView) findViewById(R.id.txtCaption);
                                // The tag was set by initPopupMenu to 0 for daily, 1 for monthly
                                // and 2 for total, so OK redraws the view currently shown with the
                                // new filter.
                                switch ((int) txtCaption.getTag()) {
                                    case 0:
                                        drawChart_Daily();
                                        break;
                                    case 1:
                                        drawChart_Monthly();
                                        break;
                                    case 2:
                                        drawChart_Total();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
    }
    //</editor-fold>

    private void initPopupMenu() {
        final ImageButton imgPopupMenu = (ImageButton) findViewById(R.id.imgPopupMenu);
        final CustomTextView txtCaption = (CustomTextView) findViewById(R.id.txtCaption);
        txtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, G.SMALL_FONT_SIZE);
        // The popup is built once from this builder and reused by each later show and dismiss.
        final DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(this, imgPopupMenu);

        final View dailyItem = getMenuItem("روزانه");
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(dailyItem));
        droppyBuilder.addSeparator();

        final View monthlyItem = getMenuItem("ماهانه");
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(monthlyItem));
        droppyBuilder.addSeparator();

        final View totalItem = getMenuItem("کلی");
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(totalItem));

        droppyBuilder.setPopupAnimation(new DroppyFadeInAnimation()).setXOffset(5).setYOffset(5);

        final DroppyMenuPopup finalDroppyMenu = droppyBuilder.build();

        //default Value
        setChecked(dailyItem, true);
        setChecked(monthlyItem, false);
        setChecked(totalItem, false);
        txtCaption.setText("نمودار روزانه");
        txtCaption.setTag(0);

        //<editor-fold desc="Events">
        txtCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the caption opens the view menu.
                finalDroppyMenu.show();
            }
        });
        // Each item handler updates the caption text, moves the tick, and stores the view index in
        // the tag for the filter dialog. It then redraws the chart and closes the popup.
        dailyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCaption.setText("نمودار روزانه");
                setChecked(dailyItem, true);
                setChecked(monthlyItem, false);
                setChecked(totalItem, false);
                txtCaption.setTag(0);
                drawChart_Daily();
                finalDroppyMenu.dismiss(false);
            }
        });
        monthlyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCaption.setText("نمودار ماهانه");
                setChecked(dailyItem, false);
                setChecked(monthlyItem, true);
                setChecked(totalItem, false);
                txtCaption.setTag(1);
                drawChart_Monthly();
                finalDroppyMenu.dismiss(false);
            }
        });
        totalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCaption.setText("نمودار کلی");
                setChecked(dailyItem, false);
                setChecked(monthlyItem, false);
                setChecked(totalItem, true);
                txtCaption.setTag(2);
                drawChart_Total();
                finalDroppyMenu.dismiss(false);
            }
        });
        //</editor-fold>
    }
    //</editor-fold>

    private void setChecked(View item, boolean checked) {
        ImageView imgSelected = (ImageView) item.findViewById(R.id.imgSelected);
        // INVISIBLE rather than GONE keeps the marker's space, so checked and unchecked rows share
        // one layout.
        imgSelected.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    //<editor-fold desc="Chart Events">
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the entry and its data-set index: 0 is receipts and 1 is payments, following
        // their order in BarData.
        Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }
    //</editor-fold>

    //<editor-fold desc="CLASS MyValueFormatter">
    public class MyValueFormatter implements IValueFormatter {
        /**
         * Thousands grouping with no decimal places.
         */
        private DecimalFormat mFormat = new DecimalFormat("###,###");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            // Zero and negative values return an empty string, so a zero total bar shows no label.
            // Positive values get the grouped number followed by the configured currency unit, for
            // example 2500000 becomes "2,500,000" plus that unit.
            if (value > 0)
                return mFormat.format(value) + ApplicationSetting.getCurrencyUnit();
            else {
                return "";
            }
        }
    }
    //</editor-fold>
}
