/*
 * Drives Robolectric dialogs the way a user would. Each helper acts on ShadowDialog's latest
 * dialog, meaning whichever was shown last, and handles both the support and the framework
 * AlertDialog classes. open chains a menu-button click, a list tap and TestApp.follow to land on
 * the activity the menu item starts.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: picks items of the app's dialogs and popups as a user taps them.
 */
public class AppMenu {

    /** Opens the main screen's app menu, taps item `which` and returns the screen it opens. */
    public static Activity open(Activity main, int which) {
        TestApp.click(TestApp.view(main, "btnMenu"));
        tapItem(which);
        return TestApp.follow(main);
    }

    /** Taps row `which` of the list in the dialog in front. */
    public static void tapItem(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, which, 0);
        // An item click posts its work to the main looper; idling runs that work, so the item's
        // action has happened before the helper returns.
        ShadowLooper.idleMainLooper();
    }

    /** Taps button `which` (DialogInterface.BUTTON_*) of the dialog in front. */
    public static void tapButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        TestApp.click(d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which));
    }

    /** Taps the clickable view that holds the text, anywhere under root. */
    public static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // A label often sits inside a clickable parent, so the walk climbs parents until it
            // reaches one that has a click listener.
            while (!v.hasOnClickListeners())
                v = (View) v.getParent();
            TestApp.click(v);
            return true;
        }
        // The search goes depth-first through the children; the first matching TextView wins, and
        // false means no view under root held the text.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (tapText(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }
}
