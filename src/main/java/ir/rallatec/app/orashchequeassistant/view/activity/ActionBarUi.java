/*
 * Holds public references to the action bar's views so that activities can reach its buttons,
 * title and icons directly. The constructor passes the root view to the inherited parseUi before
 * any caller reads these fields.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.customControls.CustomTextView;

public class ActionBarUi extends HelperUi {

    /**
     * The root view must already hold the action bar layout when this object is built.
     */
    public ActionBarUi(View rootView) {
        parseUi(rootView);
    }

    public ImageView btnBack;
    public CustomTextView txtTitle;
    public ImageView btnMenu;
    public ImageView btnExport;
    public ImageView btnShare;
    public ImageView btnSearch;
    public ImageView btnSelect;
    public ImageButton btnTypeGraphi;
    public ImageView btnAvailableCloud;
    public ImageView btnUnavailableCloud;
    public ImageView btnRefresh;
    public ImageView imgAppTypeGraphi;
}
