package ir.rallatec.app.orashchequeassistant.reciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.service.PushNotificationService;

/**
 * Periodic check for new notifications: first at once, then about every three hours.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    /**
     * (Re)arms the periodic check. The caller code (100 app start, 200 after boot) changes nothing.
     */
    public static void setAlarm(int caller) {
        Intent intent = new Intent(G.context, PushNotificationReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(G.context, G.PushNotificationService_RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        G.alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 3 * AlarmManager.INTERVAL_HOUR, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            PushNotificationService.enqueueWork(context, intent);
        else
            checkNotifications(context);
    }

    static void checkNotifications(Context context) {
        // filled by the notification job
    }
}
