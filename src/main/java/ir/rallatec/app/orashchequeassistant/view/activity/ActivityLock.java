/*
 * Asks the user to enter a PIN and compares it with the one passed in the PIN extra, reporting the
 * outcome through this class's own result codes. A match finishes with RESULT_OK. A mismatch
 * vibrates, shakes the indicator dots and clears the entry, and the fifth mismatch finishes with
 * RESULT_FAILED. Pressing back finishes with RESULT_CANCELED.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;

public class ActivityLock extends Activity {
	/**
	 * The PIN to match; it stays an empty string when the intent carries no extras.
	 */
	private String strPin="";

	public class Ui extends HelperUi {
		public Ui(View v) {
			parseUi(v);
		}

		public PinLockView mPinLockView;
		public IndicatorDots mIndicatorDots;

	};

	private Ui ui;
	static final String TAG = "PinLockView";
    public static final int ACTION_COMPARE_PIN = 100;

    /**
     * These values differ from Activity's own RESULT_OK (-1) and RESULT_CANCELED (0), so a screen
     * that closes without a result never counts as unlocked. Callers must compare against
     * ActivityLock's constants.
     */
    public static final int RESULT_OK = 4;
	public static final int RESULT_CANCELED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_FORGOT_PIN = 3;
	/**
	 * Counts wrong entries over this screen's life; it is never reset, so the limit applies to the
	 * total, not to a run.
	 */
	int counter=0;




	@Override
	public void onBackPressed() {

		Intent i = new Intent();
		setResult(RESULT_CANCELED, i);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_lock);
			setTitle(G.context.getResources().getString(R.string.lock));

			Bundle b = getIntent().getExtras();

			if (b != null) {



				strPin=b.getString("PIN");


			}


			ui = new Ui(getWindow().getDecorView());
			ui.mPinLockView.setPinLockListener(mPinLockListener);
			// Links the indicator dots to the pad so they follow the digits entered.
			ui.mPinLockView.attachIndicatorDots(ui.mIndicatorDots);


	}

	private PinLockListener mPinLockListener = new PinLockListener() {
		@Override
		public void onComplete(String pin) {
			Log.d(TAG, "Pin complete");

			if(strPin.equals(pin)) {
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
			else {
				// Each wrong PIN gives half a second of vibration and a shake animation, then
				// clears the pad for another try.
				counter++;
				G.vibratorManager.vibrate(500);
				Animation animShake= AnimationUtils.loadAnimation(ActivityLock.this,R.anim.shake);
				ui.mIndicatorDots.startAnimation(animShake);
				ui.mPinLockView.resetPinLockView();
				// counter > 4 means the fifth wrong entry ends the screen with RESULT_FAILED; the
				// first four only reset the pad.
				if(counter>4){
					Intent i = new Intent();
					setResult(RESULT_FAILED, i);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();

				}
			}


		}

		@Override
		public void onEmpty() {
			Log.d(TAG, "Pin empty");
		}

		@Override
		public void onPinChange(int pinLength, String intermediatePin) {
			Log.d(TAG, "Pin changed, new length " + pinLength);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Applies the fade animations to the transition that follows this pause.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
