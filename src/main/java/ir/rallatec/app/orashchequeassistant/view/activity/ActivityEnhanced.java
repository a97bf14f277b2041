/*
 * Serves as a base activity that gives each screen a custom action bar, a status-bar colour, slide
 * transitions, keyboard hiding on pause, analytics screen tracking and the app's back and exit
 * behaviour. onCreate resets multi-selection mode, inflates the action bar, then calls
 * actionBarRefresh, which shows buttons by activity type and mode. The multi-selection methods
 * clear the selection flags on the shared cheque lists in G and switch the static adapters of the
 * live or archive list fragments. They then rewrite the title with the selected count. onResume
 * records the activity in G.currentActivity, which back, cancel and dialog handlers finish.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequePayment;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeReciept;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept_Archive;

public class ActivityEnhanced extends AppCompatActivity {
    /**
     * Static, so the last back-press time is shared by all instances. Only the two-press exit in
     * onBackPressed uses it.
     */
    private static long back_pressed;
    /**
     * Read by actionBarRefresh to pick the normal or selection button set.
     */
    public boolean MultiSelectionMode;
    public ActionBarUi actionBarUi;
    private ActionBar actionBar;

    private void closeKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus.
        inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Hides every item first, then shows one set, so each call fully replaces the previous layout.
     * imgAppTypeGraphi, btnRefresh and both cloud buttons are never made visible here.
     */
    public void actionBarRefresh() {
        actionBarUi.txtTitle.setVisibility(View.GONE);
        actionBarUi.txtTitle.setTypeface(G.iranSansTypeFace, Typeface.BOLD);

        actionBarUi.imgAppTypeGraphi.setVisibility(View.GONE);
        actionBarUi.btnTypeGraphi.setVisibility(View.GONE);
        actionBarUi.btnMenu.setVisibility(View.GONE);
        actionBarUi.btnBack.setVisibility(View.GONE);
        actionBarUi.btnSearch.setVisibility(View.GONE);
        actionBarUi.btnShare.setVisibility(View.GONE);
        actionBarUi.btnSelect.setVisibility(View.GONE);
        actionBarUi.btnExport.setVisibility(View.GONE);
        actionBarUi.btnRefresh.setVisibility(View.GONE);
        actionBarUi.btnUnavailableCloud.setVisibility(View.GONE);
        actionBarUi.btnAvailableCloud.setVisibility(View.GONE);

        // Cases are tested in order: ActivityMain normal, ActivityMain selecting, ActivityArchive
        // normal, ActivityArchive selecting. Any other activity gets only back and title.
        if ((this instanceof ActivityMain) && (MultiSelectionMode == false)) {
            actionBarUi.btnMenu.setVisibility(View.VISIBLE);
            actionBarUi.btnSearch.setVisibility(View.VISIBLE);
            actionBarUi.btnShare.setVisibility(View.VISIBLE);
            actionBarUi.btnExport.setVisibility(View.VISIBLE);
            actionBarUi.btnTypeGraphi.setVisibility(View.VISIBLE);
        } else if ((this instanceof ActivityMain) && (MultiSelectionMode == true)) {
            actionBarUi.txtTitle.setVisibility(View.VISIBLE);
            actionBarUi.btnSelect.setVisibility(View.VISIBLE);
        } else if ((this instanceof ActivityArchive) && (MultiSelectionMode == false)) {
            actionBarUi.btnSearch.setVisibility(View.VISIBLE);
            actionBarUi.btnShare.setVisibility(View.VISIBLE);
            actionBarUi.btnExport.setVisibility(View.VISIBLE);
            actionBarUi.btnBack.setVisibility(View.VISIBLE);
            actionBarUi.txtTitle.setVisibility(View.VISIBLE);
        } else if ((this instanceof ActivityArchive) && (MultiSelectionMode == true)) {
            actionBarUi.txtTitle.setVisibility(View.VISIBLE);
            actionBarUi.btnSelect.setVisibility(View.VISIBLE);
        } else {
            actionBarUi.btnBack.setVisibility(View.VISIBLE);
            actionBarUi.txtTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the isSelected flags on both live lists and refreshes and clears both live adapters,
     * then zeroes the shared count. The static adapters must already be set by their fragments.
     */
    public void clearSelection() {
        for (StructChequePayment item : G.chequePayment) {
            item.isSelected = false;
        }
        for (StructChequeReciept item : G.chequeReciept) {
            item.isSelected = false;
        }

        FragmentListChequePayment.adapter.notifyDataSetChanged();
        FragmentListChequeReciept.adapter.notifyDataSetChanged();
        ((AdapterChequePayment) FragmentListChequePayment.adapter).clearCheckedItems();
        ((AdapterChequeReciept) FragmentListChequeReciept.adapter).clearCheckedItems();

        G.selected_count = 0;
    }

    /**
     * Archive counterpart of clearSelection, acting on the archive lists and the archive
     * fragments' adapters.
     */
    public void clearSelection_Archive() {
        for (StructChequePayment item : G.chequePayment_Archive) {
            item.isSelected = false;
        }
        for (StructChequeReciept item : G.chequeReciept_Archive) {
            item.isSelected = false;
        }
        FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
        FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();
        ((AdapterChequePayment) FragmentListChequePayment_Archive.adapter).clearCheckedItems();
        ((AdapterChequeReciept) FragmentListChequeReciept_Archive.adapter).clearCheckedItems();

        G.selected_count = 0;
    }

    public void initActionBar() {
        // Inflated with no parent; its layout params are supplied to setCustomView below.
        View customNavView = G.layoutInflater.inflate(R.layout.action_bar, null);

        actionBar = getSupportActionBar();

        // setDisplayOptions(int) replaces the whole option set, so after the next call only
        // DISPLAY_SHOW_CUSTOM is in effect.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(customNavView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //use this two lines if you use toolbar.
        Toolbar parent = (Toolbar) customNavView.getParent();
        parent.setContentInsetsAbsolute(0, 0);//set padding between actionBar margins and actionBar content.

        // Zero elevation removes the action bar's shadow.
        actionBar.setElevation(0f);

        actionBarUi = new ActionBarUi(customNavView);

        actionBarUi.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
            }
        });

        // Tapping the title also finishes the screen. The selection-mode setters disable it, so a
        // tap while selecting does nothing.
        actionBarUi.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Applies only after the rating dialog has been answered with rate; before that, onKeyDown
        // consumes the back key on ActivityMain. Two presses within 2000 ms exit. For example, a
        // press at t=10000 shows the toast; a press at 11500 exits because 12000 > 11500, while
        // one at 12500 shows the toast again.
        if ((this instanceof ActivityMain) && (G.appSettings.storeRateClicked == true)) {
            if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
            else
                MyLib.makeToast(G.context.getResources().getString(R.string.msgExit));
            // Updated on every press, including the one that exits.
            back_pressed = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21 on. The system bar flag must be set and
        // translucency cleared for the colour to show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Order matters here: actionBarRefresh reads actionBarUi, which initActionBar creates.
        MultiSelectionMode = false;
        initActionBar();
        actionBarRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On ActivityMain before rating, every key is consumed. The first non-repeated back press
        // opens the rate-or-exit dialog; held-key repeats do not reopen it.
        if ((this instanceof ActivityMain) && (G.appSettings.storeRateClicked == false)) {

            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                builder.setMessage(R.string.msgDlgExitWithRate);
                builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is saved before the store is opened, so it stays set even when
                        // no app can handle the market URI.
                        G.appSettings.storeRateClicked = true;
                        G.appSettings.saveSettings();

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        G.currentActivity.finish();
                    }
                });
                builder.show();
                return true;
            }
            // Other keys on ActivityMain are also swallowed while the rating is pending.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Non-main screens hide the keyboard and play the slide-out animation when they leave.
        if (!(this instanceof ActivityMain)) {
            closeKeyboard();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        }
    }

    @Override
    protected void onResume() {
        // Sets the global current activity that other handlers finish. Each screen overwrites it
        // when it comes to the front.
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Non-main screens slide in from the bottom when they start.
        if (!(this instanceof ActivityMain))
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Null name and class arguments keep the default screen identity for this activity.
        mFirebaseAnalytics.setCurrentScreen(this, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clearing first makes G.selected_count zero, so setSelectedCount below shows the choose
     * prompt. The title is disabled while selecting so that a tap on it does not finish the
     * screen.
     */
    public void setActionBarMultiSelectionMode(boolean isSelectionMode) {
        clearSelection();
        MultiSelectionMode = isSelectionMode;

        ((AdapterChequePayment) FragmentListChequePayment.adapter).setIsSelectedMode(isSelectionMode);
        ((AdapterChequeReciept) FragmentListChequeReciept.adapter).setIsSelectedMode(isSelectionMode);
        FragmentListChequePayment.adapter.notifyDataSetChanged();
        FragmentListChequeReciept.adapter.notifyDataSetChanged();

        setSelectedCount(G.selected_count);
        actionBarUi.txtTitle.setEnabled(isSelectionMode == true ? false : true);
        actionBarRefresh();
    }

    /**
     * Same sequence as setActionBarMultiSelectionMode, applied to the archive fragments' adapters.
     */
    public void setActionBarMultiSelectionMode_Archive(boolean isSelectionMode) {
        clearSelection_Archive();
        MultiSelectionMode = isSelectionMode;

        ((AdapterChequePayment) FragmentListChequePayment_Archive.adapter).setIsSelectedMode(isSelectionMode);
        ((AdapterChequeReciept) FragmentListChequeReciept_Archive.adapter).setIsSelectedMode(isSelectionMode);
        FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
        FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();

        setSelectedCount(G.selected_count);
        actionBarUi.txtTitle.setEnabled(isSelectionMode == true ? false : true);
        actionBarRefresh();
    }

    /**
     * Stores the count in G. Zero gives the fixed prompt; any other value is formatted into the
     * title with leading spaces, so 3 gives "  3" followed by the suffix text.
     */
    public void setSelectedCount(int total_selected) {
        G.selected_count = total_selected;
        String title = total_selected == 0 ? "  لطفا انتخاب کنید" : String.format("  %d مورد انتخاب شده", total_selected);
        setTitle(title);
    }

    /**
     * Writes into the custom title view instead of the framework title. Calling it before
     * initActionBar would hit a null actionBarUi; ActivityContactUS calls it after super.onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        actionBarUi.txtTitle.setText(title);
    }
}
