/*
 * Supplies two archive pages to a pager. Position 0 is the received-cheques archive and position 1
 * is the paid-cheques archive, each titled from a string resource.
 */
package ir.rallatec.app.orashchequeassistant.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;

class FragmentArchiveAdapter extends FragmentPagerAdapter {

    public FragmentArchiveAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if(position==0) result = new FragmentListChequeReciept_Archive();
        if(position==1) result = new FragmentListChequePayment_Archive();
        // Any position other than 0 or 1 gets null.
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String cheque="",cheque2="";
        if(position==0)cheque = G.context.getResources().getString(R.string.cheque_reciept);
        if(position==1)cheque2= G.context.getResources().getString(R.string.cheque_payment);

        // Only one of the two parts is set for a given position, so this yields that title, or an
        // empty string for any other position.
        return cheque+cheque2;
    }
}
