/*
 * Feeds a ViewPager with product pages. getCount sizes the pager from the productTitles array.
 * getItem creates a FragmentProduct that carries only its index, under "POSITION". When the
 * fragment builds its view, it reads its title and text from productTitles and productTexts at
 * that index. productTexts must be at least as long as productTitles, or the later pages throw
 * ArrayIndexOutOfBoundsException.
 */
package ir.rallatec.app.orashchequeassistant.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;

/**
 * Pager adapter for the products screen: one page per entry of the productTitles and
 * productTexts arrays.
 */
public class FragmentProductAdapter extends FragmentPagerAdapter {

    public FragmentProductAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return G.context.getResources().getStringArray(R.array.productTitles).length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new FragmentProduct();
        Bundle args = new Bundle();
        // Only the index goes into the arguments, so a page rebuilt from its Bundle looks up the
        // same strings again.
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One product page: its title and text from the string arrays.
     */
    public static class FragmentProduct extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_product, container, false);
            // getArguments() is null for a FragmentProduct not made by getItem, so this line
            // throws for such a fragment.
            int position = getArguments().getInt("POSITION");
            ((TextView) rootView.findViewById(R.id.txtProductTitle)).setText(getResources().getStringArray(R.array.productTitles)[position]);
            ((TextView) rootView.findViewById(R.id.txtProductText)).setText(getResources().getStringArray(R.array.productTexts)[position]);
            return rootView;
        }
    }
}
