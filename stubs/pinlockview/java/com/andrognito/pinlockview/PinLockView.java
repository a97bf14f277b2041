/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), not the real library: only
 * the members this app calls, written from the app's calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A keypad of the digits 0 to 9 and a delete key, built from plain Buttons (the digit keys have
 * the digit as their text, the delete key "⌫"). It keeps the PIN being typed, up to PIN_LENGTH
 * digits, and reports every change to its listener and its attached dots.
 */
public class PinLockView extends LinearLayout {

    public static final int PIN_LENGTH = 4;

    private String mPin = "";
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Phone keypad order; the blank left of 0 keeps 0 in the middle column.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setLayoutDirection(LAYOUT_DIRECTION_LTR);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button btnKey = new Button(context);
            btnKey.setText(keys[i]);
            if (keys[i].isEmpty())
                btnKey.setVisibility(INVISIBLE);
            else if (i == keys.length - 1)
                btnKey.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDigit();
                    }
                });
            else {
                final String digit = keys[i];
                btnKey.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDigit(digit);
                    }
                });
            }
            row.addView(btnKey, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        mPinLockListener = listener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        mIndicatorDots.setFilledCount(mPin.length());
    }

    /** Clears the PIN typed so far, without telling the listener. */
    public void resetPinLockView() {
        mPin = "";
        updateDots();
    }

    /** Digits past PIN_LENGTH are ignored until the view is reset. */
    private void addDigit(String digit) {
        if (mPin.length() >= PIN_LENGTH)
            return;
        mPin += digit;
        updateDots();
        if (mPinLockListener == null)
            return;
        mPinLockListener.onPinChange(mPin.length(), mPin);
        // On the last digit this reports both onPinChange and onComplete. As far as the library's
        // listener goes, PinLockView reports only onComplete at full length.
        if (mPin.length() == PIN_LENGTH)
            mPinLockListener.onComplete(mPin);
    }

    private void deleteDigit() {
        if (mPin.isEmpty())
            return;
        mPin = mPin.substring(0, mPin.length() - 1);
        updateDots();
        if (mPinLockListener == null)
            return;
        if (mPin.isEmpty())
            mPinLockListener.onEmpty();
        else
            mPinLockListener.onPinChange(mPin.length(), mPin);
    }

    private void updateDots() {
        if (mIndicatorDots != null)
            mIndicatorDots.setFilledCount(mPin.length());
    }
}
