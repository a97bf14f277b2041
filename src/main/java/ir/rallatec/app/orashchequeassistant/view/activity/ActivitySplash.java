/*
 * Splash screen that shows the app version, colours the status bar on Android 5.0 and newer, and
 * opens ActivityMain. With a PIN active it opens ActivityMain at once; otherwise it waits
 * _splashTime milliseconds first. In both cases it then finishes itself with a fade transition.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomTextView;

public class ActivitySplash extends Activity {
    /**
     * Delay in milliseconds, used only when no PIN is active.
     */
    private int _splashTime = 500;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        CustomTextView txtVersion=(CustomTextView)findViewById(R.id.txtVersion);
        txtVersion.setText(G.context.getResources().getString(R.string.version) + " " + MyLib.getAppVersion());

        // lollipop 5
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from Lollipop on, hence the version check, and it
            // takes effect only with the draws-system-bar-backgrounds flag set and the translucent
            // flag cleared.
            window.setStatusBarColor(Color.parseColor("#c70000"));
        }

        // With a PIN active the delay is skipped and ActivityMain opens at once.
        if (G.appSettings.activePin) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            // stop and removed from the activity stack
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } else {
            // make a delay and run the new activity
            new Handler().postDelayed(new Thread() {

                public void run() {
                    Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
                    startActivity(intent);
                    // stop and removed from the activity stack
                    finish();
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }, _splashTime);
        }
    }

}
