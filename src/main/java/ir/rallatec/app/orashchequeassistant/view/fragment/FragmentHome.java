/*
 * Shows a pie chart of the summed amounts of paid cheques (chequePayment) against received cheques
 * (chequeReciept) for a chosen date range and set of statuses. The range comes from seven range
 * methods, picked from a popup menu opened on the caption or restored by loadFromSetting on each
 * resume. Each one sets the shared startDate and endDate strings, marks its menu row, calls
 * drawChart and saves its number in G.appSettings. drawChart styles the chart and calls setData,
 * whose SQL comes from getFilter, which reads those two dates and the status indices in
 * selectedItems that the filter dialog edits. The static ui and home fields point at the most
 * recently created instance, so refresh can redraw from outside.
 */
package ir.rallatec.app.orashchequeassistant.view.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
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
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.AbstractDate;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentHome extends Fragment implements OnChartValueSelectedListener {

    /**
     * Caption texts shown both on the popup rows and in txtCaption; each range method pairs one of
     * them with its saved setting number.
     */
    static final String TOTAL = "مجموع چک ها";
    static final String CURRENT_WEEK = "مجموع چک های هفته جاری";
    static final String PAST_WEEK = "مجموع چک های هفته گذشته";
    static final String NEXT_WEEK = "مجموع چک های هفته آتی";
    static final String CURRENT_MONTH = "مجموع چک های ماه جاری";
    static final String PAST_MONTH = "مجموع چک های ماه گذشته";
    static final String NEXT_MONTH = "مجموع چک های ماه آتی";
    /**
     * Date bounds written by the range methods; total sets both to empty so getFilter adds no date
     * condition. Neither is set until a range method runs, so getFilter must not run before one.
     */
    private String endDate;
    private String startDate;
    /**
     * Labels of the status filter dialog; a label's position is the status value put into the SQL,
     * because selectedItems stores these positions.
     */
    final CharSequence[] items = {" پاس نشده ", " پاس شده ", " برگشتی ", " خرج شده "};
    /**
     * Raw list of Integer status positions chosen in the filter; its toString, for example [0, 2],
     * becomes the SQL list (0, 2) in getFilter. initFilter resets it to hold only 0.
     */
    final ArrayList selectedItems = new ArrayList();

    //region menu layout items
    private View pastWeekItem;
    private View currentWeekItem;
    private View nextWeekItem;
    private View pastMonthItem;
    private View currentMonthItem;
    private View nextMonthItem;
    private View totalItem;
    /**
     * True until drawChart has run once for this instance, so the first chart appears without
     * animation.
     */
    private boolean firstDrawChart = true;
    //endregion

    //region ui
    public static Ui ui;
    // Like ui, the most recently created instance.
    private static FragmentHome home;

    /**
     * Groups the views of fragment_home that the fragment reads through the static ui field; the
     * constructor passes the inflated root to the inherited parseUi.
     */
    public class Ui extends HelperUi {
        public CustomTextView txtVersion;

        public CustomTextView txtDate;

        public ImageButton imgPopupMenu;

        public ImageButton imgFilter;

        public PieChart pieChart;

        public CustomTextView txtCaption;

        public CustomTextView txtEmpty;

        /**
         * Shows the "start - end" range text; total hides it.
         */
        public CustomTextView txtRageDate;

        public Ui(View v) {
            this.parseUi(v);
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment system adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Because ui is static, the range methods of any instance draw into the views of the
        // newest one.
        ui = new Ui(rootView);
        home = this;
        ui.txtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, G.SMALL_FONT_SIZE);
        ui.txtRageDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, G.SMALL_FONT_SIZE);
        // Today's Persian date string after the localized "today" label.
        ui.txtDate.setText(G.context.getResources().getString(R.string.today) + " " + PersianDate.NowStringComplete());
        ui.txtVersion.setText(G.context.getResources().getString(R.string.version) + " " + MyLib.getAppVersion());
        // initPopMenu and initFilter must run before loadFromSetting. The range methods read the menu
        // items and selectedItems, which would be null or empty before that.
        initPopMenu();
        initFilter();
        return rootView;
    }

    /**
     * Draws the chart each time the main screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFromSetting();
    }

    /**
     * Redraws the chart after the lists are reloaded while the main screen is in front; otherwise
     * onResume redraws it.
     */
    public static void refresh() {
        if (home != null && home.isResumed())
            home.loadFromSetting();
    }

    /**
     * Restores the range a range method last saved: 1 to 3 are past, current and next week, 4 to 6
     * past, current and next month, 7 all dates, and any other value falls back to the current
     * week. Each branch redraws the chart and saves the setting again.
     */
    private void loadFromSetting() {
        switch (G.appSettings.mainMenuPieChart) {
            case 1:
                pastWeek();
                break;
            case 2:
                currentWeek();
                break;
            case 3:
                nextWeek();
                break;
            case 4:
                pastMonth();
                break;
            case 5:
                currentMonth();
                break;
            case 6:
                nextMonth();
                break;
            case 7:
                total();
                break;
            default:
                currentWeek();
                break;
        }
    }

    /**
     * Builds the WHERE clause shared by both SELECTs in setData. With selectedItems [0, 3] and a
     * week range it gives " where (1=1)  and (status in (0, 3)) and (date between 'start' and
     * 'end')". An empty status list gives (1=0), which matches no row, so both sums come out 0 and
     * the empty text shows.
     */
    private String getFilter() {
        String out = "";
        String sqlStatus = "";


        if (selectedItems.size() > 0) {
            sqlStatus = out + " and (status in " + selectedItems.toString().replace("[", "(").replace("]", ")") + ")";
        } else {

            sqlStatus = out + " and (1=0)";
        }

        out = " where (1=1) " + sqlStatus;

        // startDate must be non-null here; the empty string from total drops the date condition so
        // every date counts. BETWEEN includes both ends.
        if (startDate.length() > 0)
            out += String.format(" and (date between '%s' and '%s')", startDate, endDate);


        return out;
    }

    private void drawChart() {

        // Slices show raw sums formatted by MyValueFormatter, not percentages.
        ui.pieChart.setUsePercentValues(false);
        ui.pieChart.getDescription().setEnabled(false);
        ui.pieChart.setExtraOffsets(5, 10, 5, 5);
        ui.pieChart.setDragDecelerationFrictionCoef(0.95f);
        ui.pieChart.setDrawHoleEnabled(false);
        ui.pieChart.setHoleColor(Color.WHITE);
        ui.pieChart.setTransparentCircleColor(Color.WHITE);
        ui.pieChart.setTransparentCircleAlpha(110);
        ui.pieChart.setHoleRadius(58f);
        ui.pieChart.setTransparentCircleRadius(61f);
        ui.pieChart.setDrawCenterText(false);
        ui.pieChart.setRotationAngle(90);
        ui.pieChart.setRotationEnabled(true);
        ui.pieChart.setHighlightPerTapEnabled(true);
        // The listener is set again on every draw; its two callbacks only log.
        ui.pieChart.setOnChartValueSelectedListener(this);
        setData();

        // The first draw, when the fragment first resumes, is not animated. Every later redraw
        // animates the new data from setData.
        if (!firstDrawChart) {
            ui.pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        } else {
            firstDrawChart = false;
        }

        ui.pieChart.setNoDataText("داده ایی برای ترسیم نمودار وجود ندارد ");
        ui.pieChart.setNoDataTextColor(Color.BLACK);
        ui.pieChart.setNoDataTextTypeface(G.defaultTypeFace);

        // The legend sits above the pie, centred, outside the chart area, with its entries in one
        // row.
        Legend l = ui.pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setTypeface(G.defaultTypeFace);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(5f);

        ui.pieChart.setEntryLabelColor(Color.WHITE);
        ui.pieChart.setEntryLabelTypeface(G.defaultTypeFace);
        ui.pieChart.setEntryLabelTextSize(11f);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the selected slice's value, x index and data set index; a null entry is
        // ignored.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    private void initPopMenu() {
        // The popup is anchored to imgPopupMenu but is opened by a tap on txtCaption.
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), ui.imgPopupMenu);

        pastWeekItem = getMenuItem(PAST_WEEK);
        currentWeekItem = getMenuItem(CURRENT_WEEK);
        nextWeekItem = getMenuItem(NEXT_WEEK);
        pastMonthItem = getMenuItem(PAST_MONTH);
        currentMonthItem = getMenuItem(CURRENT_MONTH);
        nextMonthItem = getMenuItem(NEXT_MONTH);
        totalItem = getMenuItem(TOTAL);

        // Seven rows in the order past, current and next week, past, current and next month, then
        // total, with a separator between each pair.
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(pastWeekItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(currentWeekItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(nextWeekItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(pastMonthItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(currentMonthItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(nextMonthItem));
        droppyBuilder.addSeparator();
        droppyBuilder.addMenuItem(new DroppyMenuCustomItem(totalItem));

        droppyBuilder
                .setPopupAnimation(new DroppyFadeInAnimation())
                .setXOffset(5)
                .setYOffset(5);

        // Built once per onCreateView; the click handlers below capture this one popup.
        DroppyMenuPopup finalDroppyMenu = droppyBuilder.build();

        ui.txtCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDroppyMenu.show();

            }
        });


        // Each row runs its range method, which redraws and saves the choice, then closes the
        // popup.
        pastWeekItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pastWeek();
                finalDroppyMenu.dismiss(false);
            }
        });

        currentWeekItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeek();
                finalDroppyMenu.dismiss(false);
            }
        });

        nextWeekItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextWeek();
                finalDroppyMenu.dismiss(false);
            }
        });

        pastMonthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pastMonth();
                finalDroppyMenu.dismiss(false);
            }
        });

        currentMonthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMonth();
                finalDroppyMenu.dismiss(false);
            }
        });

        nextMonthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
                finalDroppyMenu.dismiss(false);
            }
        });

        totalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total();
                finalDroppyMenu.dismiss(false);
            }
        });
    }

    /**
     * checkedItems lives in the listener's closure, so the dialog reopens with the last ticks for
     * as long as this view lives. Both it and selectedItems start with only index 0 chosen.
     */
    private void initFilter() {
        //Default
        final boolean[] checkedItems = new boolean[]{true, false, false, false};
        selectedItems.clear();
        selectedItems.add(0);

        ui.imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the dialog closes only through OK. Ticks change selectedItems
                // at once, and OK only redraws with them.
                new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog)
                        .setTitle(R.string.filter)
                        .setCancelable(false)
                        .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Keeps checkedItems in step with the dialog so the next opening
                                // shows the same ticks.
                                checkedItems[which] = isChecked;

                                if (isChecked) {
                                    selectedItems.add(which);
                                } else if (selectedItems.contains(which)) {
                                    // The Integer cast makes remove drop the value which rather
                                    // than the element at position which: with [0, 2], unticking 2
                                    // by position would be out of range.
                                    selectedItems.remove((Integer) which);
                                }

                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Redraws only the chart with the current startDate and endDate;
                                // the range text and saved setting stay as they were.
                                drawChart();
                            }
                        })
                        .show();
            }
        });
    }

    private View getMenuItem(String str) {
        // Each call inflates a new row, so the seven menu items are separate views that setChecked
        // can mark one by one.
        View row = G.layoutInflater.inflate(R.layout.custom_menuitem, null);
        CustomTextView txtItem = (CustomTextView) row.findViewById(R.id.txtItem);

        txtItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, G.SMALL_FONT_SIZE);
        txtItem.setText(str);

        return row;
    }

    /**
     * INVISIBLE rather than GONE keeps the mark's space, so unmarked rows keep the same layout as
     * the marked one.
     */
    private void setChecked(View row, boolean checked) {
        ImageView imageView = (ImageView) row.findViewById(R.id.imgSelected);
        if (checked)
            imageView.setVisibility(View.VISIBLE);
        else
            imageView.setVisibility(View.INVISIBLE);

    }

    private void setData() {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Each SELECT is an aggregate without GROUP BY, so it returns exactly one row even when
        // nothing matches, and ifnull turns the empty sum's NULL into 0. The cursor therefore
        // yields two rows, type 0 for payments and type 1 for receipts. getFilter runs twice and
        // gives the same clause both times.
        String sql = "" +
                " select ifnull(Sum(price),0) As price , 0 As type from chequePayment" +
                getFilter() +
                " union all " +
                " select ifnull(Sum(price),0) As price , 1 As type from chequeReciept" +
                getFilter();

        // The chart is shown only when at least one sum is nonzero; two zero sums show txtEmpty
        // instead.
        boolean hasData = false;
        Cursor c = null;
        try {
            c = DataBaseHelper.database.rawQuery(sql, null);

            while (c.moveToNext()) {

                int type = c.getInt(c.getColumnIndex("type"));
                long price = c.getLong(c.getColumnIndex("price"));

                if (type == 0) {
                    entries.add(new PieEntry(price, "چک های پرداختی"));
                } else if (type == 1) {
                    entries.add(new PieEntry(price, "چک های دریافتی"));
                }

                if (price != 0)
                    hasData = true;

            }
            if (hasData == false) {
                ui.txtEmpty.setVisibility(View.VISIBLE);
                ui.pieChart.setVisibility(View.GONE);

            } else {
                ui.txtEmpty.setVisibility(View.GONE);
                ui.pieChart.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // On a query failure the trace is printed and the chart is built from whatever entries
            // were read before it.
            e.printStackTrace();
        } finally {
            c.close();
        }

        // Empty label; slice names come from the entries themselves.
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors are matched to entries by position, so the payment color goes to the first entry
        // read and the receipt color to the second, in the order the cursor returns the rows.
        colors.add(getResources().getColor(R.color.payment_Color));
        colors.add(getResources().getColor(R.color.reciept_Color));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        MyValueFormatter valueFormatter = new MyValueFormatter();
        data.setValueFormatter(valueFormatter);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(G.defaultTypeFace);

        ui.pieChart.setData(data);

        // Clears any slice highlight left from the previous data.
        ui.pieChart.highlightValues(null);

        // Makes the chart redraw with the data just set.
        ui.pieChart.invalidate();
    }

    /**
     * Unmarks all seven rows and then marks only the given one; the rows are null until
     * initPopMenu has run.
     */
    private void setCurrentChecked(View currentSelectedView) {
        setChecked(pastWeekItem, false);
        setChecked(currentWeekItem, false);
        setChecked(nextWeekItem, false);
        setChecked(pastMonthItem, false);
        setChecked(currentMonthItem, false);
        setChecked(nextMonthItem, false);
        setChecked(totalItem, false);
        setChecked(currentSelectedView, true);
    }

    /**
     * Every range method keeps the same order: mark its row, set the caption, compute startDate
     * and endDate, draw, show the range text and save its number.
     */
    private void pastWeek() {
        setCurrentChecked(pastWeekItem);

        ui.txtCaption.setText(PAST_WEEK);

        Calendar calStart = Calendar.getInstance();
        // Back to the Saturday that starts this Persian week (DAY_OF_WEEK % 7 is 0 on Saturday,
        // 6 on Friday), whatever the locale's first day of the week.
        calStart.add(Calendar.DAY_OF_WEEK, -(calStart.get(Calendar.DAY_OF_WEEK) % 7));
        // The past week runs from the Saturday before this week's to the Friday before it. Seconds
        // and milliseconds are not cleared, but only the date reaches the converter's string.
        calStart.add(Calendar.DAY_OF_WEEK, -7);
        calStart.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calStart.set(Calendar.MINUTE, 0);      //the time
        AbstractDate startPWeek = DateConverter.civilToPersian(new CivilDate(calStart));
        startDate = startPWeek.toString();

        // On a Tuesday (DAY_OF_WEEK 3) both calendars step back 3 days to Saturday. The start then
        // goes back 7 more days to the previous Saturday and the end back 1 day to Friday, which
        // gives the seven days before this week.
        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.DAY_OF_WEEK, -(calEnd.get(Calendar.DAY_OF_WEEK) % 7));
        calEnd.add(Calendar.DAY_OF_WEEK, -1);
        calEnd.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calEnd.set(Calendar.MINUTE, 0);      //the time
        AbstractDate endPWeek = DateConverter.civilToPersian(new CivilDate(calEnd));
        endDate = endPWeek.toString();

        // drawChart must come after both assignments, since getFilter reads startDate and endDate.
        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        // Saved so loadFromSetting restores this range on the next resume.
        G.appSettings.mainMenuPieChart = 1;
        G.appSettings.saveSettings();
    }

    private void currentWeek() {
        setCurrentChecked(currentWeekItem);

        ui.txtCaption.setText(CURRENT_WEEK);

        Calendar calStart = Calendar.getInstance();
        // The current week runs from this week's Saturday to its Friday.
        calStart.add(Calendar.DAY_OF_WEEK, -(calStart.get(Calendar.DAY_OF_WEEK) % 7));
        calStart.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calStart.set(Calendar.MINUTE, 0);      //the time

        AbstractDate startPWeek = DateConverter.civilToPersian(new CivilDate(calStart));
        startDate = startPWeek.toString();


        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.DAY_OF_WEEK, -(calEnd.get(Calendar.DAY_OF_WEEK) % 7));
        // From Saturday, adding 6 lands on Friday; on a Friday (DAY_OF_WEEK 6) the start steps
        // back 6 days and the end returns to that same Friday.
        calEnd.add(Calendar.DAY_OF_WEEK, 6);
        calEnd.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calEnd.set(Calendar.MINUTE, 0);      //the time
        AbstractDate endPWeek = DateConverter.civilToPersian(new CivilDate(calEnd));
        endDate = endPWeek.toString();

        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        G.appSettings.mainMenuPieChart = 2;
        G.appSettings.saveSettings();

    }

    private void nextWeek() {
        setCurrentChecked(nextWeekItem);

        ui.txtCaption.setText(NEXT_WEEK);

        Calendar calStart = Calendar.getInstance();
        // The next week runs from the Saturday after this week to the Friday after that.
        calStart.add(Calendar.DAY_OF_WEEK, -(calStart.get(Calendar.DAY_OF_WEEK) % 7));
        // Adding 7 to this week's Saturday gives next week's Saturday.
        calStart.add(Calendar.DAY_OF_WEEK, 7);
        calStart.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calStart.set(Calendar.MINUTE, 0);      //the time

        AbstractDate startPWeek = DateConverter.civilToPersian(new CivilDate(calStart));
        startDate = startPWeek.toString();

        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.DAY_OF_WEEK, -(calEnd.get(Calendar.DAY_OF_WEEK) % 7));
        // Adding 13 gives the Friday after next Saturday (7 plus 6).
        calEnd.add(Calendar.DAY_OF_WEEK, 13);
        calEnd.set(Calendar.HOUR_OF_DAY, 0); //Sets
        calEnd.set(Calendar.MINUTE, 0);      //the time

        AbstractDate endPWeek = DateConverter.civilToPersian(new CivilDate(calEnd));
        endDate = endPWeek.toString();

        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        G.appSettings.mainMenuPieChart = 3;
        G.appSettings.saveSettings();

    }

    private void pastMonth() {
        setCurrentChecked(pastMonthItem);

        ui.txtCaption.setText(PAST_MONTH);

        // The Persian month before today's, Esfand of the previous year before Farvardin. The range
        // covers day 01 to that month's last day from getDay.
        AbstractDate p = DateConverter.civilToPersian(new CivilDate());
        // With month 1 the year drops by one and (1 + 10) % 12 + 1 gives 12; with month 5 it gives
        // (5 + 10) % 12 + 1 = 4 in the same year.
        p.setDate(p.getMonth() == 1 ? p.getYear() - 1 : p.getYear(), (p.getMonth() + 10) % 12 + 1, 1);

        // The %04d and %02d patterns pad each field, so month 4 of 1399 gives 1399/04/01 to
        // 1399/04/31.
        startDate = String.format("%04d/%02d/01", p.getYear(), p.getMonth());
        endDate = String.format("%04d/%02d/%02d", p.getYear(), p.getMonth(), getDay(p.getYear(), p.getMonth()));

        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        G.appSettings.mainMenuPieChart = 4;
        G.appSettings.saveSettings();
    }

    private void currentMonth() {
        setCurrentChecked(currentMonthItem);

        ui.txtCaption.setText(CURRENT_MONTH);

        // No shift here: the range is the current Persian month from day 01 to its last day from
        // getDay.
        AbstractDate p = DateConverter.civilToPersian(new CivilDate());

        startDate = String.format("%04d/%02d/01", p.getYear(), p.getMonth());
        endDate = String.format("%04d/%02d/%02d", p.getYear(), p.getMonth(), getDay(p.getYear(), p.getMonth()));

        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        G.appSettings.mainMenuPieChart = 5;
        G.appSettings.saveSettings();

    }

    private void nextMonth() {
        setCurrentChecked(nextMonthItem);

        ui.txtCaption.setText(NEXT_MONTH);

        // The Persian month after today's, Farvardin of the next year after Esfand, and its full
        // day range.
        AbstractDate p = DateConverter.civilToPersian(new CivilDate());
        // Month 12 becomes 12 % 12 + 1 = 1 in the next year; month 5 gives 6 in the same year.
        p.setDate(p.getMonth() == 12 ? p.getYear() + 1 : p.getYear(), p.getMonth() % 12 + 1, 1);

        startDate = String.format("%04d/%02d/01", p.getYear(), p.getMonth());
        endDate = String.format("%04d/%02d/%02d", p.getYear(), p.getMonth(), getDay(p.getYear(), p.getMonth()));

        drawChart();
        ui.txtRageDate.setText(startDate + " - " + endDate);
        ui.txtRageDate.setVisibility(View.VISIBLE);

        G.appSettings.mainMenuPieChart = 6;
        G.appSettings.saveSettings();
    }

    /**
     * Months 6 or lower give 31 days and the rest other than 12 give 30, so a month of 0 gives 31
     * and 13 gives 30. Month 12 gives 30 or 29 from a cycle test on the year shifted by 474; years
     * of 0 or less are treated as 473 after the shift.
     */
    public int getDay(int pYear, int pMonth) {
        pYear = pYear > 0 ? pYear - 474 : 473;
        int day = 0;

        if (pMonth == 12) {
            // leap-year test for the last Persian month
            int soore;
            // For year 1399 the shift gives 925, then (925 + 474 + 38) * 682 = 980034, and 980034
            // % 2816 = 66, which is under 682, so month 12 has 30 days.
            soore = ((pYear % 2820 + 474 + 38) * 682) % 2816;
            if (soore < 682) {
                day = 30;
            } else {
                day = 29;
            }
        } else {
            day = pMonth <= 6 ? 31 : 30;
        }
        return day;
    }

    /**
     * Empty bounds drop the date condition in getFilter so every date counts, and the range text
     * is hidden.
     */
    private void total() {
        setCurrentChecked(totalItem);

        ui.txtCaption.setText(TOTAL);

        startDate = "";
        endDate = "";

        drawChart();
        ui.txtRageDate.setVisibility(View.GONE);

        G.appSettings.mainMenuPieChart = 7;
        G.appSettings.saveSettings();
    }

    //region MyValueFormatter function
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            // Groups digits in threes and shows no decimals, so a slice value of 1250000 prints as
            // 1,250,000 with the default locale's grouping sign.
            mFormat = new DecimalFormat("###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The currency unit from ApplicationSetting is appended directly after the number,
            // with no space between them.
            return mFormat.format(value) + ApplicationSetting.getCurrencyUnit();
        }
    }
    //endregion
}
