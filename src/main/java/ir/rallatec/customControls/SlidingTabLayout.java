/*
 * Builds a row of tabs from a ViewPager's adapter and keeps an underline in step with the paging.
 * setViewPager fills the inner TabStrip with one equal-width CustomTextView per page and makes
 * each tab's click select its page. It also registers a listener that passes every scroll position
 * and fraction to TabStrip.setPosition. TabStrip stores those values and redraws. Its onDraw
 * paints a thin divider before every tab except the first, then a bar under the current tab, slid
 * toward the next tab by the offset. The pager must already have its adapter when setViewPager is
 * called.
 */
package ir.rallatec.customControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ir.rallatec.app.orashchequeassistant.R;

/**
 * Tab strip over a ViewPager: one tab per page titled by the adapter's getPageTitle, a tap selects
 * the page, and a bar under the selected tab follows the paging.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds the tab views and all of the drawing state.
     */
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so the weight-1 tabs share that width
        // when they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours of the lines between tabs, used in turn.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels; for example, 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            CustomTextView tab = new CustomTextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // Copied into a final local so that each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 makes the tabs split the strip's width equally.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the visible pair, and positionOffset (0 to 1) is
                // how far the scroll has moved toward the next page. Halfway from page 1 to page 2
                // gives (1, 0.5).
                tabStrip.setPosition(position, positionOffset);
            }
        });
        // Places the bar under the current page straight away, without waiting for the first
        // scroll.
        tabStrip.setPosition(viewPager.getCurrentItem(), 0);
    }

    /**
     * The row of tabs; draws the dividers and the indicator.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * Used until setDividerColors replaces it.
         */
        private int[] dividerColors = {0x20000000};
        private int position;
        private float offset;
        private final Paint paint = new Paint();
        private final float density;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call neither the dividers nor the
            // bar would be drawn.
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
        }

        void setPosition(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // A quarter of the height is left empty above and below each divider; a 48 px strip
            // gets 12 px at top and bottom.
            int inset = (int) (height / 4f);
            for (int i = 1; i < getChildCount(); i++) {
                // Colours cycle through the array: with two colours the dividers alternate.
                paint.setColor(dividerColors[(i - 1) % dividerColors.length]);
                int x = getChildAt(i).getLeft();
                // Each divider is one dp wide and sits at the tab's left edge.
                canvas.drawRect(x, inset, x + density, height - inset, paint);
            }

            View tab = getChildAt(position);
            // Only the dividers are drawn when no tab exists at the index, for example with an
            // empty adapter.
            if (tab == null)
                return;
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Both edges are interpolated. With tabs at 0-100 and 100-200 and an offset of 0.5,
            // the bar spans 50-150.
            if (offset > 0 && next != null) {
                left += (next.getLeft() - left) * offset;
                right += (next.getRight() - right) * offset;
            }
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            // A bar 3 dp tall along the bottom edge.
            canvas.drawRect(left, height - 3 * density, right, height, paint);
        }
    }
}
