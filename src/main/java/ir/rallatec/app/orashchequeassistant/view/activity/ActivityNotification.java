/*
 * Shows one notification, looked up by the id extra, either by handing its URL to another app or
 * by loading it in an embedded WebView. A record with an empty message is opened through an
 * ACTION_VIEW intent, given status 1 and answered with RESULT_OK at once. Otherwise loadURL shows
 * a progress bar, sets up the WebView and loads the URL, and the WebViewClient callbacks choose
 * between the page, the progress bar and a disconnect panel with retry and network-settings
 * buttons. The hasError flag, cleared before each load and set by onReceivedError, tells
 * onPageFinished whether to reveal the page and mark the notification.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomTextView;

public class ActivityNotification extends Activity {
    private Ui ui;
    private StructNotification notify;
    /**
     * Stays 0 when no extras arrive, so onCreate then looks up id 0.
     */
    private int id = 0;
    /**
     * Set by onReceivedError during a load and reset in loadURL just before loadUrl.
     */
    private boolean hasError = false;

    private void loadURL(String URL) {


        // Hides the page and the error panel while loading, so only the progress bar shows until a
        // callback decides which to reveal.
        ui.webView1.setVisibility(View.GONE);
        ui.layoutDisconect.setVisibility(View.GONE);
        ui.progressBar1.setVisibility(View.VISIBLE);

        WebSettings webSettings;
        webSettings = ui.webView1.getSettings();
        // Application cache of up to 5 * 1024 * 1024 = 5,242,880 bytes, kept in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // With no connection the WebView prefers cached content, so a page loaded earlier can
        // still appear offline; otherwise LOAD_DEFAULT applies.
        if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
            ui.webView1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Scrollbars stay off until a page finishes without error.
        ui.webView1.setHorizontalScrollBarEnabled(false);
        ui.webView1.setVerticalScrollBarEnabled(false);
        ui.webView1.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.i("ActivityNotification", "Finished loading URL: " + url);

                ui.progressBar1.setVisibility(View.GONE);
                // onPageFinished also runs after a failed load, so hasError decides between
                // showing the page and keeping it hidden behind the disconnect panel.
                if (hasError == false) {
                    ui.webView1.setVisibility(View.VISIBLE);

                    ui.webView1.setHorizontalScrollBarEnabled(true);
                    ui.webView1.setVerticalScrollBarEnabled(true);

                    // Only a load without error sets status 1 and RESULT_OK, which makes
                    // ActivityListNotification reload its list.
                    DataBaseHelper.Update_Notification_Status(notify.id, 1);

                    setResult(RESULT_OK, new Intent());

                } else {
                    ui.webView1.setVisibility(View.GONE);
                }



            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("ActivityNotification", "Error: " + description);
                ui.layoutDisconect.setVisibility(View.VISIBLE);
                ui.progressBar1.setVisibility(View.GONE);
                hasError = true;
            }

            // Each link tap is handed to an outside ACTION_VIEW intent and the WebView never
            // navigates itself, because the method always returns true.
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                Log.i("ActivityNotification", "Processing webview url click...");


                try {


                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openURL);

                } catch (Exception e) {
                    e.printStackTrace();


                    // If starting the outside intent throws and the URL contains resolve?, the URL
                    // is sent as text to the package org.telegram.messenger when it is installed;
                    // otherwise a Persian toast says it is not installed.
                    if (url.toLowerCase().contains("resolve?")) {
                        if (MyLib.isAppAvailable(G.context, "org.telegram.messenger")) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.setPackage("org.telegram.messenger");

                            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                            startActivity(Intent.createChooser(sendIntent, "Share with"));

                        } else {
                            MyLib.makeToast("تلگرام بر روی گوشی شما نصب نیست");

                        }
                    }

                }
                return true;
            }

        });
        // Cleared right before loading so an error from an earlier attempt does not hide a retry
        // that succeeds.
        hasError = false;
        ui.webView1.loadUrl(URL);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setFinishOnTouchOutside(false);
        ui = new Ui(getWindow().getDecorView());
        Bundle b = getIntent().getExtras();

        if (b != null) {


            id = b.getInt("id");


        }

        notify = DataBaseHelper.getNotification_ById(id);


        // A record with id 0 counts as not found, and the screen closes with no result set.
        if (notify.id == 0) {
            finish();
            return;
        }

        // Notifications with no message are treated as plain links: opened in another app and
        // marked at once, without showing this window.
        if (notify.message.length() == 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notify.url)));
            DataBaseHelper.Update_Notification_Status(notify.id, 1);
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            ui.txtSubject.setText(notify.subject);
            ui.txtSubject.setSelected(true);
            loadURL(notify.url);

            ui.btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadURL(notify.url);
                }
            });


            ui.btnWirless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the system Wi-Fi picker through its action string.
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));

                }
            });


            ui.btnMobileData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Targets the phone app's NetworkSetting activity by explicit class name.
                    intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    startActivity(intent);

                }
            });

            ui.btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent();
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Closes without setting a result, so the caller sees RESULT_CANCELED unless a
                    // page already finished without error and set RESULT_OK.
                    finish();


                }
            });
        }


    }

    /**
     * Widgets filled in by HelperUi.parseUi; layoutDisconect is the panel made visible when a load
     * fails.
     */
    public class Ui extends HelperUi {
        public Ui(View v) {
            parseUi(v);
        }


        public CustomTextView txtSubject;
        public CustomTextView txtMessage;
        public WebView webView1;
        public ProgressBar progressBar1;
        public CustomButton btnClose;
        public CustomButton btnTryAgain;
        public CustomButton btnWirless;
        public CustomButton btnMobileData;
        public LinearLayout layoutDisconect;


    }
}
