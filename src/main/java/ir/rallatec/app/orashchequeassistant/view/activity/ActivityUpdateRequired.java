/*
 * Shows an update prompt built from intent extras. The prompt has a version line, an optional
 * message, and buttons to download directly, open the store page, or close. Either download button
 * first checks the network, then clears the app_update_* keys from the AppSettings preferences
 * before handing off to another app. Back presses are ignored, so Close is the only way out, and
 * its result code tells the caller whether the update was required.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomTextView;

public class ActivityUpdateRequired extends Activity {

    /**
     * Holds the views filled by parseUi from the decor view. It is assigned in onCreate after
     * setContentView, so it is null before then.
     */
    private Ui ui;
    public class Ui extends HelperUi {

        public CustomTextView txtMessage ;
        public CustomTextView	txtVersion		;
        public CustomButton btnDirectDownload ;
        public CustomButton btnMarket	;
        public CustomButton btnClose	;

        public Ui(View parentView) {
            parseUi(parentView);
        }
    }

	private String url = "";
	private String version = "";
	private String message = "";
	/**
	 * Both flags stay false when the extra is missing or there are no extras. That hides direct
	 * download and makes Close return RESULT_OK.
	 */
	private boolean enableDirectDownload;
	private boolean updateRequired;
    /**
     * This is the result Close sends when updateRequired is set. Its value is 0, the same number
     * Activity.RESULT_CANCELED has.
     */
    public static final int RESULT_CLOSE_APP=0 ;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_required);

		this.setTitle(G.context.getResources().getString(R.string.update));
		// Built only after setContentView, because the views are looked up in the inflated layout.
		ui = new Ui(getWindow().getDecorView());

		// These keys must match the ones the caller puts in the intent; a missing one keeps its
		// default, "" for the texts.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url 	= extras.getString("url", "");
			version = extras.getString("version", "");
			message = extras.getString("message", "");
			enableDirectDownload=extras.getBoolean("enableDirectDownload");
            updateRequired= extras.getBoolean("updateRequired");
		}

		// Shows the offered version from the "version" extra.
		ui.txtVersion.setText(G.context.getResources().getString(R.string.version) + " " + version);

		// An empty message removes the text view from the layout instead of leaving a blank gap.
		if(message.length()>0)
			ui.txtMessage.setText(message);
		else
			ui.txtMessage.setVisibility(View.GONE);

        // The button appears only if direct download is enabled and a url was given.
        ui.btnDirectDownload.setVisibility(enableDirectDownload && url.length()>0 ? View.VISIBLE : View.GONE);
		ui.btnDirectDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When offline, only a toast is shown and the stored update keys are kept.
				if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
					MyLib.makeToast("ارتباط با اینترنت وجود ندارد.\nبرای بروزرسانی لطفا به اینترنت متصل شوید.");
				} else {
					try {
						// Clears the stored update details before leaving. commit writes
						// synchronously; if anything throws, the trace is printed and the download
						// still goes ahead.
						SharedPreferences settings=G.context.getSharedPreferences( "AppSettings", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefEditor=settings.edit();
						prefEditor.remove("app_update_url");
						prefEditor.remove("app_update_enableDirectDownload");
						prefEditor.remove("app_update_updateRequired");
						prefEditor.remove("app_update_version");
						prefEditor.remove("app_update_message");
						prefEditor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The url is non-empty here, because the button is only visible when a url was
					// given.
					Uri uri = Uri.parse(url);
					Intent browserIntent = new Intent();
					browserIntent.setAction(Intent.ACTION_VIEW);
					browserIntent.setData(uri);
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Started through G.currentActivity rather than this activity, with
					// FLAG_ACTIVITY_NEW_TASK set on the intent.
					G.currentActivity.startActivity(browserIntent);
				}
			}
		});
		ui.btnMarket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
					MyLib.makeToast("ارتباط با اینترنت وجود ندارد.\nبرای بروزرسانی لطفا به اینترنت متصل شوید.");
				} else {
					try {
						SharedPreferences settings=G.context.getSharedPreferences( "AppSettings", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefEditor=settings.edit();
						prefEditor.remove("app_update_url");
						prefEditor.remove("app_update_enableDirectDownload");
						prefEditor.remove("app_update_updateRequired");
						prefEditor.remove("app_update_version");
						prefEditor.remove("app_update_message");
						prefEditor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Opens the store page for this app's own package. If no app handles
						// market URIs, the exception is only printed and the screen stays open.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});

		ui.btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
                // Example: updateRequired true sends RESULT_CLOSE_APP (0), and false sends
                // RESULT_OK (-1). The result is set before finish so the caller receives it.
                setResult((updateRequired)? RESULT_CLOSE_APP : Activity.RESULT_OK, intent) ;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityUpdateRequired.this.finish();
			}
		});

	}

	/**
	 * Back presses are swallowed, so the screen can only be left through Close, which is the path
	 * that sets a result.
	 */
	@Override
	public void onBackPressed() {

	}
}
