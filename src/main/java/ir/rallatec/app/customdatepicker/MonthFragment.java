/*
 * Shows one month of the picker's pager as a seven-column day grid, for the month offset months
 * before today's, with a title that toggles a year picker. It finds the dialog by its class-name
 * tag and calls back into it when a day is tapped, an arrow is pressed or a year is chosen. A
 * local broadcast receiver, registered in onCreateView and removed in onDestroy, lets the dialog
 * mark or clear this page's selected day and, on Integer.MAX_VALUE, close the year picker.
 * persianDate starts as the first day of this page's month, and its year follows the year picker
 * while it scrolls.
 */
package ir.rallatec.app.customdatepicker;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.rallatec.app.adapter.AdapterMonth;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.app.controls.LoopView;

import java.util.ArrayList;
import java.util.List;

public class MonthFragment extends Fragment implements View.OnClickListener {
    private final static int ANIMATION_DURATION = 300;
    private final static int ANIMATION_DELAY = 500;
    public AdapterMonth adapter;
    private CustomDatePickerDialog calendarFragment;
    private LoopView npYear;
    /**
     * Months before today's month that this page shows, read from OFFSET_ARGUMENT; negative values
     * are later months.
     */
    private int offset;
    private PersianDate persianDate;
    /** The year of this page's month, given back to persianDate when "today" closes the year picker. */
    private int pageYear;
    private TextView txtYearMonthLarge;

    private Utils utils;

    RecyclerView recyclerView;

    /**
     * A page number equal to offset addresses this page, with day -1 meaning clear the selection;
     * Integer.MAX_VALUE addresses every page.
     */
    private BroadcastReceiver setCurrentMonthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int page = intent.getExtras().getInt("BROADCAST_FIELD_TO_MONTH_FRAGMENT");
            if (page == offset) {

                updateTitle(persianDate);

                int selectDay = intent.getExtras().getInt("BROADCAST_FIELD_SELECT_DAY");


                if (selectDay != -1) {
                    adapter.selectDay(selectDay);
                }

                else {
                    adapter.clearSelectedDay();
                }
            }
            else if (page == Integer.MAX_VALUE) {

                adapter.clearSelectedDay();

                // Only a page whose year picker is open needs restoring, since its grid is hidden
                // in that state.
                if (recyclerView.getVisibility() == View.GONE) {
                    npYear.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The year scrolled in the picker is dropped, so the title matches the grid.
                    persianDate.setYear(pageYear);
                    updateTitle(persianDate);
                }



            }
        }
    };




    /**
     * The arrows move the dialog's pager; as page 600 + n shows n months back, next (+1) steps to
     * the earlier month.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                calendarFragment.changeMonth(1);
                break;
            case R.id.prev:
                calendarFragment.changeMonth(-1);
                break;
        }
    }

    /**
     * Takes a day's date, refreshes the dialog header, then stores it as the shared selection that
     * OK reports.
     */
    public void onClickItem(PersianDate date) {

        calendarFragment.selectDay(date);
        calendarFragment.initDate(date);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        utils = Utils.getInstance(getContext());

        View view = inflater.inflate(R.layout.cdp_fragment_month, container, false);

        // Requires arguments holding OFFSET_ARGUMENT, as getArguments() is dereferenced directly.
        offset = getArguments().getInt("OFFSET_ARGUMENT");
        List<DayEntity> days = utils.getDays(offset);

        AppCompatImageView btnPrev = view.findViewById(R.id.prev);
        AppCompatImageView btnNext = view.findViewById(R.id.next);

        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        persianDate = utils.getToday();
        // Works with zero-based months. For today's month 3 and offset 5: m = -3; y is unchanged
        // because -3 / 12 is 0; -3 % 12 stays -3, so y drops by one and m becomes 9, then 10 once
        // one-based, giving month 10 of last year. Offset -15 gives m = 17, y + 1, m = 5, then
        // month 6 of next year.
        int m = persianDate.getMonth() - offset - 1;
        int y = persianDate.getYear() + m / 12;
        m %= 12;
        if (m < 0) {
            y--;
            m += 12;
        }
        m++;
        persianDate.setMonth(m);
        persianDate.setYear(y);
        pageYear = y;
        // Day 1, so a bringDate from the year picker selects the first of the month.
        persianDate.setDayOfMonth(1);


        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterMonth(getContext(), this, days);
        recyclerView.setAdapter(adapter);

        // The dialog must sit in the activity's fragment manager under its class name, as
        // calendarFragment is used right away.
        calendarFragment = (CustomDatePickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag(CustomDatePickerDialog.class.getName());

        // Only the page for today's month, while the dialog is at offset 0, puts today in the
        // header.
        if (offset == 0 && calendarFragment.getViewPagerPosition() == offset) {
            calendarFragment.selectDay(utils.getToday());
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(setCurrentMonthReceiver, new IntentFilter("BROADCAST_INTENT_TO_MONTH_FRAGMENT"));

        txtYearMonthLarge = (TextView) view.findViewById(R.id.txtYearMonthLarge);
        txtYearMonthLarge.setTypeface(utils.yekanTypeFace);

        updateTitle(persianDate);

        npYear = (LoopView) view.findViewById(R.id.npYear);
        npYear.setVisibility(View.GONE);


        PersianDate today = utils.getToday();
        // Gives 99 years, today's year minus 49 to plus 49.
        int maxYear = today.getYear() + 50 - 1;
        final int minYear = today.getYear() - 50 + 1;

        final List<String> yearList = new ArrayList<>();

        for (int year = minYear; year <= maxYear; year++) {
            yearList.add(year + "");
        }

        npYear.setTypeface(utils.yekanTypeFace);

        // No looping, so the wheel stops at minYear and maxYear.
        npYear.setCanLoop(false);
        npYear.setTextSize(40);
        npYear.setDataList(yearList);


        txtYearMonthLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second tap closes the picker and jumps the dialog to persianDate's month,
                // whose year may have been changed by scrolling.
                if (recyclerView.getVisibility() == View.VISIBLE) {

                    recyclerView.setVisibility(View.GONE);
                    npYear.setVisibility(View.VISIBLE);
                    // Index into yearList; with today 1402, minYear is 1353, so 1402 sits at 49.
                    npYear.setInitPosition((persianDate.getYear() - minYear));

                } else {

                    npYear.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    calendarFragment.bringDate(persianDate);
                }

            }
        });

        // Acts like the title's second tap, plus a 10 ms vibration; the year applied is the one
        // the scroll listener last wrote, not one looked up from index.
        npYear.setItemClickListener(new LoopView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {

                npYear.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                calendarFragment.bringDate(persianDate);
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(10);
            }
        });


        npYear.setLoopListener(new LoopView.LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                // Rewrites this page's year live as the wheel scrolls; pageYear keeps the page's
                // own year for restoring.
                persianDate.setYear(Integer.parseInt(yearList.get(item)));
                updateTitle(persianDate);
            }
        });

        // Pulses the title between 0.9 and 1.05 scale after a 500 ms delay, each time the view is
        // created.
        ObjectAnimator animationPulse = Utils.getPulseAnimator(txtYearMonthLarge, 0.9f, 1.05f);
        animationPulse.setStartDelay(ANIMATION_DELAY);
        animationPulse.start();

        return view;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(setCurrentMonthReceiver);
        super.onDestroy();
    }

    /**
     * Indexes Constants.persianMonthName directly with the one-based month number.
     */
    public void updateTitle(PersianDate persianDate) {
        txtYearMonthLarge.setText(Constants.persianMonthName[persianDate.getMonth()] + " " + persianDate.getYear());
    }


}
