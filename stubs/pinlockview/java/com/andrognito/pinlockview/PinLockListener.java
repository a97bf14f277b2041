/*
 * Stand-in for the PinLockView library (com.andrognito.pinlockview), not the real library: only
 * the members this app calls, written from the app's calls.
 */
package com.andrognito.pinlockview;

/** Told about the PIN typed on a PinLockView. */
public interface PinLockListener {

    /** The PIN has reached its full length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
