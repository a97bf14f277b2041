/*
 * Shows a Persian-calendar date picker as a dialog whose ViewPager holds month pages, with page
 * 600 as today's month and page 600 + n as the month n months before it. The chosen date lives in
 * the static mPersianDate, which bringDate, bringTodayYearMonth and tapped days in the month pages
 * set through initDate. OK hands that date to OnDateSetListener. bringDate and bringTodayYearMonth
 * also send a local broadcast that month pages receive to mark or clear a selected day, while
 * selectDay refreshes the header texts. Below API 26 the host activity is held in portrait while
 * the dialog's view exists.
 */
package ir.rallatec.app.customdatepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ir.rallatec.app.adapter.AdapterCalendar;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;

import java.util.Calendar;

public class CustomDatePickerDialog extends AppCompatDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of the dialog shares one selected date and it outlives a dismissed
     * dialog; once created, initDate writes into this object rather than replacing it.
     */
    public static PersianDate mPersianDate;
    private ViewPager monthViewPager;
    private TextView txtDay, txtDayName, txtYearMonth;
    private AdapterCalendar calendarAdapter;
    private Calendar calendar = Calendar.getInstance();
    private TextView today;
    /**
     * Months between today's month and the shown page, taken as page minus 600; positive means an
     * earlier month, so 3 is three months back.
     */
    private int viewPagerPosition;
    private Utils utils;
    /** The host's orientation before the portrait lock, given back when the dialog goes. */
    private int oldOrientation;
    public CustomDatePickerDialog() {
    }

    /**
     * Returns the picker to today: stores today as the selection, broadcasts Integer.MAX_VALUE so
     * every month page clears its marked day and closes its year picker, pages back to 600 with
     * animation, refreshes the header and vibrates for 10 ms.
     */
    private void bringTodayYearMonth() {

        initDate(utils.getToday());
        Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", Integer.MAX_VALUE);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // When the pager does move, onPageSelected sets viewPagerPosition back to 0.
        if (monthViewPager.getCurrentItem() != 600) {
            monthViewPager.setCurrentItem(600, true);
        }

        selectDay(utils.getToday());
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(10);
    }

    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateSet(CustomDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    // the callback received when the user "sets" the date in the dialog
    private OnDateSetListener mCallBack;

    /**
     * Builds a titleless dialog; the date goes into the arguments Bundle under the keys
     * onCreateView reads, while the callback is kept only in a field.
     */
    public static CustomDatePickerDialog newInstance(OnDateSetListener callBack,
                                                     int year, int month, int day) {
        CustomDatePickerDialog ret = new CustomDatePickerDialog();
        ret.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        ret.setOnDateSetListener(callBack);

        Bundle args = new Bundle();
        args.putInt("Year", year);
        args.putInt("Month", month);
        args.putInt("Day", day);

        ret.setArguments(args);
        return ret;
    }

    /**
     * Selects the given date and moves the pager to its month. The offset is (todayYear - year) *
     * 12 + todayMonth - month; with today 1402/5 and a date of 1401/8 that is 12 + 5 - 8 = 9, so
     * page 609. The broadcast then tells the page whose offset is 9 to mark the day, and the
     * header is refreshed.
     */
    public void bringDate(PersianDate persianDate) {
        initDate(persianDate);
        PersianDate pdu = utils.getToday();
        viewPagerPosition = ((pdu.getYear() - persianDate.getYear()) * 12) + pdu.getMonth() - persianDate.getMonth();
        monthViewPager.setCurrentItem(600 + viewPagerPosition);

        Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", viewPagerPosition);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", persianDate.getDayOfMonth());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        selectDay(persianDate);

    }

    /**
     * Moves by whole pages; by bringDate's numbering, +1 shows the month before and -1 the month
     * after, animated.
     */
    public void changeMonth(int direction) {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + direction, true);
    }

    public int getViewPagerPosition() {
        return viewPagerPosition;
    }

    /**
     * Copies year, month and day into the shared mPersianDate, creating it on first use; the
     * argument object itself is not kept.
     */
    public void initDate(PersianDate persianDate) {

        if (mPersianDate == null) {
            mPersianDate = new PersianDate(persianDate.getYear(),
                    persianDate.getMonth(), persianDate.getDayOfMonth());
        } else {
            mPersianDate.setDate(persianDate.getYear(),
                    persianDate.getMonth(), persianDate.getDayOfMonth());
        }
    }
    /**
     * set the callback, which will be called when user "Sets" the date
     *
     * @param callBack
     */
    public void setOnDateSetListener(OnDateSetListener callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window, not on the dialog's own
        // window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature must run before content is added to the window, so the title is removed
        // before anything else.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cdp_fragment_calendar, container, false);

        // bringDate and selectDay below read today from this shared instance, so it has to be set
        // first.
        utils = Utils.getInstance(getContext());

        // The portrait lock is requested only below API 26, and lifted in onDestroyView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            oldOrientation = getActivity().getRequestedOrientation();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Starts at today's month; bringDate below overwrites it from the requested date.
        viewPagerPosition = 0;
        txtDay = view.findViewById(R.id.txtDay);
        txtDay.setTypeface(Utils.yekanTypeFace);
        txtDayName = view.findViewById(R.id.txtDayName);
        txtDayName.setTypeface(Utils.yekanTypeFace);
        txtYearMonth = view.findViewById(R.id.txtYearMonth);
        txtYearMonth.setTypeface(Utils.yekanTypeFace);
        today = view.findViewById(R.id.today);
        today.setTypeface(Utils.yekanTypeFace);
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bringTodayYearMonth();
            }
        });

        monthViewPager = view.findViewById(R.id.calendar_pager);
        calendarAdapter = new AdapterCalendar(getChildFragmentManager());
        monthViewPager.setAdapter(calendarAdapter);
        monthViewPager.setCurrentItem(600);
        // The listener is attached only after the move to page 600, so that initial move never
        // reaches onPageSelected.
        monthViewPager.addOnPageChangeListener(this);

        utils.getToday();

        // Without arguments, as when built by the public constructor rather than newInstance,
        // today is used.
        if (getArguments() != null) {
            int year = getArguments().getInt("Year");
            int month = getArguments().getInt("Month");
            int day = getArguments().getInt("Day");
            PersianDate pd = new PersianDate(year, month, day);
            bringDate(pd);
        } else
            bringDate(utils.getToday());
        Button btnSave = view.findViewById(R.id.ok);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the shared mPersianDate, holding whatever was last stored by bringDate,
                // bringTodayYearMonth or a tapped day; the dialog is dismissed whether or not a
                // listener is set.
                if (mCallBack != null) {
                    // call back the set listener with the date that has been set
                    mCallBack.onDateSet(CustomDatePickerDialog.this,
                            CustomDatePickerDialog.mPersianDate.getYear(),
                            CustomDatePickerDialog.mPersianDate.getMonth(),
                            CustomDatePickerDialog.mPersianDate.getDayOfMonth());
                }
                // and dismiss the dialog
                dismiss();
            }
        });
        Button btnCancel = view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels without calling mCallBack, so no date is reported.
                getDialog().cancel();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Same API check as in onCreateView, so orientation is restored only where it was changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            getActivity().setRequestedOrientation(oldOrientation);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled.
        item.getItemId();
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps viewPagerPosition in offset form; page 598 gives -2, two months after today's
        // month.
        viewPagerPosition = position - 600;
        today.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Updates only the header texts, not mPersianDate; the weekday name comes from converting to a
     * civil date and indexing Constants.dayOfWeekName with its day of week.
     */
    public void selectDay(PersianDate persianDate) {
        txtYearMonth.setText(Constants.persianMonthName[persianDate.getMonth()] + " " + persianDate.getYear());
        txtDay.setText(persianDate.getDayOfMonth() + "");

        CivilDate civilDate = DateConverter.persianToCivil(persianDate);
        txtDayName.setText(Constants.dayOfWeekName[civilDate.getDayOfWeek()]);
        utils.getToday().equals(persianDate);

    }
}
