/*
 * Dates are computed from today's calendar and converted to the Persian date string the app
 * stores. Cheques added through payment and reciept therefore fall due that many days ahead, with
 * status and archive 0 and an empty name. alarm searches the alarms G.alarmManager holds for one
 * aimed at a given class, and fire triggers that alarm and runs the main looper so the receiver's
 * work finishes.
 */
package ir.rallatec.app.orashchequeassistant;

import android.net.Uri;
import android.content.ComponentName;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;

/**
 * Test fixtures: cheques due in some days, and the alarms the app has set.
 */
public class Due {

    /** The stored Persian date `days` from today. */
    public static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days give past dates. Calendar rolls months and years over, so 40 days after a
        // month's end still lands on a valid date.
        calendar.add(Calendar.DATE, days);
        return DateConverter.civilToPersian(new CivilDate(calendar)).toString();
    }

    public static void payment(String serial, long price, int days) {
        Cheques.payment("", serial, price, date(days), 0, 0);
    }

    public static void reciept(String serial, long price, int days) {
        Cheques.reciept("", serial, price, date(days), 0, 0);
    }

    /**
     * A picked sound. The host has no media files: its media player is told that every source
     * plays, so the app's Ringtone calls work as on a device.
     */
    public static Uri sound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return Uri.parse("content://media/internal/audio/media/7");
    }

    /** The scheduled alarm whose intent goes to the class `target`, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> target) {
        // The first matching alarm is returned. Alarms whose intent has no explicit component are
        // skipped.
        for (ShadowAlarmManager.ScheduledAlarm a : Shadows.shadowOf(G.alarmManager).getScheduledAlarms()) {
            ComponentName c = Shadows.shadowOf(a.operation).getSavedIntent().getComponent();
            if (c != null && c.getClassName().equals(target.getName()))
                return a;
        }
        return null;
    }

    public static void fire(ShadowAlarmManager.ScheduledAlarm a) {
        Shadows.shadowOf(G.alarmManager).fireAlarm(a);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
