/*
 * Polls a web service for notifications through C2D on a repeating alarm and feeds the JSON answer
 * into receive, just as pushed messages are. receive stores each new notification through
 * DataBaseHelper and shows it, and saves any update offer to the AppSettings preferences that
 * ActivityMain.showUpdate reads. Both entry points share the same parsing, so the answer and a
 * pushed message must carry the same keys.
 */
package ir.rallatec.app.orashchequeassistant.reciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.service.PushNotificationService;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.C2D;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityNotification;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodic check for new notifications: first at once, then about every three hours.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

    /**
     * (Re)arms the periodic check. The caller code (100 app start, 200 after boot) changes nothing.
     */
    public static void setAlarm(int caller) {
        Intent intent = new Intent(G.context, PushNotificationReceiver.class);
        // A fixed request code means a repeat call replaces the existing alarm instead of adding
        // another.
        PendingIntent pi = PendingIntent.getBroadcast(G.context, G.PushNotificationService_RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device, and an inexact interval lets the system shift each check.
        G.alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 3 * AlarmManager.INTERVAL_HOUR, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After a reboot, the work goes to PushNotificationService; every other broadcast is the
        // alarm itself.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            PushNotificationService.enqueueWork(context, intent);
        else
            checkNotifications(context);
    }

    /**
     * Asks the maker's service for the notifications after the newest one stored; the answer goes
     * to receive().
     */
    static void checkNotifications(Context context) {
        ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("MethodName", "GetNotifications"));
        // The highest stored id tells the service where the stored notifications end.
        args.add(new BasicNameValuePair("LastId", DataBaseHelper.getMax_Notification() + ""));
        args.add(new BasicNameValuePair("AppVersionCode", MyLib.getAppVersionCode() + ""));
        new C2D().inputArguments(args)
                .url("https://app-services.example/MobileApp/Services.ashx").setListener(new C2D.Listener() {
            @Override
            public void onDataReceive(String data) {
                try {
                    // A malformed answer is logged and nothing is stored.
                    receive(new JSONObject(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                Log.i(G.TAG, "checkNotifications : " + message);
            }
        }).startOnce();
    }

    /**
     * Handles an answer of the service or a pushed message alike: "notifications" (a JSON array, or
     * its text) of {id, subject, message, url, regdate}, each new one stored and shown, and an
     * optional "update" {url, version, message, enableDirectDownload, updateRequired} kept in the
     * app_update_* settings for ActivityMain.
     */
    public static void receive(JSONObject answer) throws JSONException {
        // optString returns an array's JSON text, so this accepts a real array or a string holding
        // one. A missing key gives an empty list.
        JSONArray items = new JSONArray(answer.optString("notifications", "[]"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            StructNotification notify = new StructNotification();
            // id and subject are required. A missing one throws, which skips the remaining items
            // and the update part.
            notify.id = item.getInt("id");
            notify.subject = item.getString("subject");
            notify.message = item.optString("message");
            notify.url = item.optString("url");
            // Without regdate, the time of receipt is used.
            notify.regdate = item.optLong("regdate", System.currentTimeMillis());
            // Only a row that Insert_Notification accepts, meaning any result but -1, is shown, so
            // a notification that is not stored never appears.
            if (DataBaseHelper.Insert_Notification(notify) != -1)
                show(notify);
        }
        if (answer.has("update")) {
            // getString followed by parsing accepts the update as an object or as its text, like
            // the notifications above.
            JSONObject update = new JSONObject(answer.getString("update"));
            // Every key is written even when its value is missing, so an update without url still
            // counts as an offer in showUpdate.
            G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                    .putString("app_update_url", update.optString("url"))
                    .putString("app_update_version", update.optString("version"))
                    .putString("app_update_message", update.optString("message"))
                    .putBoolean("app_update_enableDirectDownload", update.optBoolean("enableDirectDownload"))
                    .putBoolean("app_update_updateRequired", update.optBoolean("updateRequired"))
                    .commit();
        }
    }

    private static void show(StructNotification notify) {
        Intent intent = new Intent(G.context, ActivityNotification.class);
        intent.putExtra("id", notify.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the id as request code keeps each notification's PendingIntent and its extra
        // apart.
        PendingIntent pi = PendingIntent.getActivity(G.context, notify.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // All notifications share G.NOTIFICATION_ID, so a newer one replaces the one already
        // shown. Tags are cut from the text, so "<b>Hi</b>" shows as Hi.
        G.notificationManager.notify(G.NOTIFICATION_ID, new NotificationCompat.Builder(G.context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notify.subject)
                .setContentText(notify.message.replaceAll("\\<.*?>", ""))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }
}
