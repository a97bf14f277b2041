/*
 * Shows the product pages from FragmentProductAdapter in a swipeable ViewPager, with a
 * LinePageIndicator under it that tracks the current page.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.LinePageIndicator;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentProductAdapter;

public class ActivityProducts extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prodcuts);
        setTitle(G.context.getResources().getString(R.string.products));

        FragmentProductAdapter adapter = new FragmentProductAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        LinePageIndicator indicator = (LinePageIndicator) findViewById(R.id.indicator);
        // The adapter is set on the pager first, because the indicator reads its page count
        // through the pager's adapter.
        indicator.setViewPager(pager);
        // Indicator sizes are in dp and scaled by this density, so at a density of 2.0 each line
        // is 80 pixels wide and 10 pixels thick.
        final float density = getResources().getDisplayMetrics().density;


        indicator.setSelectedColor(getResources().getColor(R.color.colorPrimary));
        indicator.setUnselectedColor(getResources().getColor(android.R.color.black));
        indicator.setStrokeWidth(5 * density);
        indicator.setLineWidth(40 * density);
    }
}
