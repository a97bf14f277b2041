/*
 * setAlarm arms or cancels one repeating AlarmManager entry from the current G.appSettings, so it
 * has to run again whenever those settings change. The same receiver then gets both that alarm and
 * the boot broadcast, and tells them apart by the intent's action.
 */
package ir.rallatec.app.orashchequeassistant.reciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.service.AlarmService;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityReminderAlarm;

import java.util.Calendar;

/**
 * Daily due-cheque reminder: fires at the time set in the settings and opens ActivityReminderAlarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Arms the daily alarm at reminderHours:reminderMinute while activeReminder is on, cancels it
     * otherwise. The caller code (100 app start or settings, 200 after boot) changes nothing.
     */
    public static void setAlarm(int caller) {
        Intent intent = new Intent(G.context, AlarmReceiver.class);
        // The same intent and request code give the same PendingIntent each time. So cancel
        // removes the earlier alarm, and setRepeating replaces it instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(G.context, G.MyAlarmReceiver_RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!G.appSettings.activeReminder) {
            G.alarmManager.cancel(pi);
            return;
        }

        // Today at the reminder time, or tomorrow when that time has passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, G.appSettings.reminderHours);
        calendar.set(Calendar.MINUTE, G.appSettings.reminderMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: a reminder at 08:30 set at 09:00 first fires at 08:30 tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DATE, 1);

        G.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // After a reboot, the work goes to AlarmService instead of opening the screen.
            AlarmService.enqueueWork(context, intent);
            return;
        }

        Intent i = new Intent(context, ActivityReminderAlarm.class);
        // Needed because a receiver's context is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
