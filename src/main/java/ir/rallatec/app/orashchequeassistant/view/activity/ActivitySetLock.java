/*
 * Asks for a new PIN twice and returns it to the caller only when both entries match. The first
 * completed entry is stored in strPin and enterCount moves to 1. Every later entry is compared
 * with that stored PIN. A match sets RESULT_OK with the PIN under the "PIN" extra and finishes. A
 * mismatch shakes the dots, vibrates and asks again.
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
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.customControls.CustomTextView;

public class ActivitySetLock extends ActivityEnhanced
{
	private Ui ui;
	/**
	 * 0 while the first entry is awaited and 1 from then on. It is never reset, so a mismatch asks
	 * again for the confirmation only and keeps the first PIN.
	 */
	private int enterCount = 0;
	private String strPin = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_lock);

		setTitle(G.context.getResources().getString(R.string.lock));

		enterCount = 0;
		ui = new Ui(getWindow().getDecorView());

		ui.txtCaption.setText("رمز ورود خود را وارد نمایید");

		// The listener is attached before the indicator dots, and its callbacks rely on ui already
		// being built in the line above.
		ui.mPinLockView.setPinLockListener(mPinLockListener);
		ui.mPinLockView.attachIndicatorDots(ui.mIndicatorDots);
	}

	private PinLockListener mPinLockListener = new PinLockListener()
	{

		@Override
		public void onComplete(String pin)
		{
			Log.d(TAG, "Pin complete");
			if (enterCount == 0)
			{
				strPin = pin;
				enterCount++;
				ui.txtCaption.setText("تکرار مجدد رمز ورود خود را وارد کنید");
				ui.mPinLockView.resetPinLockView();
			} else if (strPin.equals(pin))
			{
				Intent resultIntent = new Intent();
				resultIntent.putExtra("PIN", pin);
				setResult(Activity.RESULT_OK, resultIntent);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			} else
			{
				G.vibratorManager.vibrate(500);
				Animation shake = AnimationUtils.loadAnimation(ActivitySetLock.this, R.anim.shake);
				ui.mIndicatorDots.startAnimation(shake);
				// The view is cleared so the user can type the confirmation again against the
				// stored strPin.
				ui.mPinLockView.resetPinLockView();
				MyLib.makeToast("رمزهای انتخابی همسان نیستند!!!");
			}
		}

		@Override
		public void onEmpty()
		{
			Log.d(TAG, "Pin empty");
		}

		@Override
		public void onPinChange(int pinLength, String intermediatePin)
		{
			Log.d(TAG, "Pin changed, new length " + pinLength);
		}

	};

	static final String TAG = "PinLockView";

	public class Ui extends HelperUi
	{
		public CustomTextView txtCaption;
		public PinLockView mPinLockView;
		public IndicatorDots mIndicatorDots;

		public Ui(View view)
		{
			parseUi(view);
		}
	}
}
