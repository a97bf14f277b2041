/*
 * Feeds the date picker's pager one new MonthFragment per page, told only its month offset. The
 * state pager may drop pages and rebuild them later, so getItem must build a fresh fragment on
 * every call.
 */
package ir.rallatec.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.rallatec.app.customdatepicker.MonthFragment;

/**
 * The month pages of the date picker: page 600 is the current month and page 600 + n is n months
 * earlier, so 1200 pages reach 50 years either way.
 */
public class AdapterCalendar extends FragmentStatePagerAdapter {

    public AdapterCalendar(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        // The offset travels in the fragment's arguments, which are kept when the fragment is
        // rebuilt. For example, page 0 gives offset -600, which is fifty years ahead.
        args.putInt("OFFSET_ARGUMENT", position - 600);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1200;
    }
}
