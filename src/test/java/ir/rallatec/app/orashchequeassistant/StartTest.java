/*
 * Boots the app from its launcher activity and checks that TestApp.start lands on ActivityMain.
 * Its ViewPager must have three pages and open on index 2, the last.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The splash hands over to the main screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // A new database keeps this start from depending on data left by other tests.
        TestApp.newDatabase();
    }

    @Test
    public void splashOpensMainScreenWithThreeTabs() {
        Activity main = TestApp.start();
        assertTrue(main instanceof ActivityMain);
        ViewPager pager = ((ActivityMain) main).viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
