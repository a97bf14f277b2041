/*
 * Checks the products screen, opened as menu entry 8 of the main screen. Its pager holds one page
 * per entry in R.array.productTitles, starting on the first title. Moving the pager moves the line
 * indicator.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.viewpagerindicator.LinePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import ir.rallatec.app.orashchequeassistant.view.activity.ActivityProducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The products screen, opened from the main screen's menu, pages through the products
 * with the line indicator following the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    @Test
    public void pagerShowsProductPagesAndIndicatorFollows() throws Exception {
        Activity products = AppMenu.open(TestApp.start(), 8);
        assertTrue(products instanceof ActivityProducts);
        String[] titles = G.context.getResources().getStringArray(R.array.productTitles);
        ViewPager pager = (ViewPager) TestApp.view(products, "pager");
        // One page per title in the string array, so adding a product means adding a title.
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(titles[0], ((TextView) TestApp.view(products, "txtProductTitle")).getText().toString());

        pager.setCurrentItem(1);
        // The page change reaches the indicator's listener only once the main looper is idled.
        ShadowLooper.idleMainLooper();
        LinePageIndicator indicator = (LinePageIndicator) TestApp.view(products, "indicator");
        // The indicator's current page is read from its private field by reflection.
        Field page = LinePageIndicator.class.getDeclaredField("mCurrentPage");
        page.setAccessible(true);
        assertEquals(1, page.getInt(indicator));
    }
}
