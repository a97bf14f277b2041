/*
 * Exercises the PIN lock from the user's side. setPin turns the switch on in Settings, types the
 * PIN twice in SetLock and saves, after which each TestApp.start shows ActivityLock over the main
 * screen. TestApp.follow picks up the screen an activity launched, and TestApp.returnResult hands
 * that screen's result back, which is how the main screen decides whether to stay open. The tests
 * cover a correct PIN, five wrong tries, Back, a finish with no result, switching the lock off, an
 * unconfirmed PIN, and a sound picked after the PIN.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import ir.rallatec.app.orashchequeassistant.view.activity.ActivityLock;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivitySetLock;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivitySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A PIN set through Settings and SetLock guards the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    /** Opens Settings from the main screen's menu, as a user does. */
    static Activity openSettings(Activity main) {
        // Item 4 of the main menu must open ActivitySettings; the assertion fails if the menu
        // order changes.
        Activity settings = AppMenu.open(main, 4);
        assertTrue(settings instanceof ActivitySettings);
        return settings;
    }

    /** Taps the digits of `pin` on the screen's keypad. */
    static void type(Activity activity, String pin) {
        // The keypad is a grid of rows, and each key in a row is a TextView whose text is a single
        // digit.
        ViewGroup pad = (ViewGroup) TestApp.view(activity, "mPinLockView");
        // For each digit every key is scanned and the one whose text matches is clicked, so a PIN
        // such as 1111 clicks the same key four times.
        for (char digit : pin.toCharArray())
            for (int r = 0; r < pad.getChildCount(); r++)
                for (int k = 0; k < ((ViewGroup) pad.getChildAt(r)).getChildCount(); k++) {
                    View key = ((ViewGroup) pad.getChildAt(r)).getChildAt(k);
                    if (((TextView) key).getText().toString().equals("" + digit))
                        TestApp.click(key);
                }
    }

    /** Sets the PIN through Settings and SetLock and saves. */
    static Activity setPin(String pin) {
        Activity settings = openSettings(TestApp.start());
        TestApp.click(TestApp.view(settings, "chkActivePin"));
        Activity setLock = TestApp.follow(settings);
        assertTrue(setLock instanceof ActivitySetLock);
        // The second entry is the confirmation, and only a matching second entry closes SetLock.
        type(setLock, pin);
        type(setLock, pin);
        assertTrue(setLock.isFinishing());
        // Delivers SetLock's result to Settings, as the system would on return, before save is
        // pressed.
        TestApp.returnResult(settings, setLock);
        G.currentActivity = settings; // as its onResume does when SetLock closes
        TestApp.click(TestApp.view(settings, "btnSave"));
        assertTrue(settings.isFinishing());
        return settings;
    }

    @Test
    public void pinSetInSettingsIsAskedAtNextStart() {
        setPin("1234");
        Activity main = TestApp.start();
        Activity lock = TestApp.follow(main);
        assertTrue(lock instanceof ActivityLock);
        type(lock, "1234");
        // The right PIN closes the lock screen, and once its result reaches main, the main screen
        // stays open.
        assertTrue(lock.isFinishing());
        TestApp.returnResult(main, lock);
        assertFalse(main.isFinishing());
        // neither the PIN nor a part of it reaches the log
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PinLockView"))
            assertFalse(item.msg, item.msg.contains("12"));
    }

    @Test
    public void wrongPinsShakeAndCountFiveOrBackCloseAppSwitchOffRemovesLock() {
        setPin("1234");
        Activity main = TestApp.start();
        Activity lock = TestApp.follow(main);
        // The first four wrong entries leave the lock screen open. The last recorded vibration
        // lasts 500 ms.
        for (int i = 1; i <= 4; i++) {
            type(lock, "1111");
            assertFalse(lock.isFinishing());
        }
        assertEquals(500, Shadows.shadowOf(G.vibratorManager).getMilliseconds());
        // The fifth wrong entry ends the lock screen with RESULT_FAILED, and delivering that
        // result closes the main screen too.
        type(lock, "1111");
        assertTrue(lock.isFinishing());
        assertEquals(ActivityLock.RESULT_FAILED, Shadows.shadowOf(lock).getResultCode());
        TestApp.returnResult(main, lock);
        assertTrue(main.isFinishing());

        main = TestApp.start();
        lock = TestApp.follow(main);
        // Back on the lock screen likewise closes the main screen once its result is delivered.
        lock.onBackPressed();
        TestApp.returnResult(main, lock);
        assertTrue(main.isFinishing());

        // a lock screen that closes without a result does not unlock
        main = TestApp.start();
        lock = TestApp.follow(main);
        lock.finish();
        TestApp.returnResult(main, lock);
        assertTrue(main.isFinishing());

        main = TestApp.start();
        TestApp.returnResult(main, TestApp.follow(main));
        Activity settings = openSettings(main);
        // Clicking the checked switch turns the lock off. After save, the next start launches
        // nothing, so follow returns null.
        TestApp.click(TestApp.view(settings, "chkActivePin"));
        TestApp.click(TestApp.view(settings, "btnSave"));
        assertNull(TestApp.follow(TestApp.start()));
    }

    @Test
    public void setLockKeepsNoPinUnlessConfirmedAndCancelUnchecksTheSwitch() {
        Activity settings = openSettings(TestApp.start());
        TestApp.click(TestApp.view(settings, "chkActivePin"));
        Activity setLock = TestApp.follow(settings);
        // A different second entry does not confirm, so SetLock stays open and keeps no PIN.
        type(setLock, "1234");
        type(setLock, "4321");
        assertFalse(setLock.isFinishing());
        // Cancelling with Back sends a result that makes Settings show its switch unchecked.
        setLock.onBackPressed();
        TestApp.returnResult(settings, setLock);
        assertFalse(((CompoundButton) TestApp.view(settings, "chkActivePin")).isChecked());
    }

    /** Picking a reminder sound after the PIN leaves the PIN in place. */
    @Test
    public void pickingSoundKeepsThePin() {
        setPin("1234");
        Activity main = TestApp.start();
        TestApp.returnResult(main, TestApp.follow(main));
        Activity settings = openSettings(main);
        TestApp.click(TestApp.view(settings, "btnSelectSound"));
        // The sound button starts the ringtone picker for a result. The test answers it with
        // Due.sound's URI under the picked-URI extra.
        Intent picker = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Due.sound());
        Shadows.shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, picked);
        TestApp.click(TestApp.view(settings, "btnSave"));
        // Both the active flag and the stored PIN survive the save that follows the picker result.
        assertTrue(G.appSettings.activePin);
        assertEquals("1234", G.appSettings.pin);
    }
}
