/*
 * Re-arms the push-notification alarm from a background job: enqueueWork queues the Intent under
 * this service's ID, and onHandleWork passes 200 to PushNotificationReceiver.setAlarm before
 * stopping.
 */
package ir.rallatec.app.orashchequeassistant.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import ir.rallatec.app.orashchequeassistant.reciver.PushNotificationReceiver;

public class PushNotificationService extends JobIntentService {
    private static final String TAG = AlarmService.class.getSimpleName();
    /**
     * This is kept different from AlarmService's 1000 so the two services' queued jobs never share
     * one JobIntentService ID.
     */
    private static final int JOB_ID = 2000;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, PushNotificationService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        PushNotificationReceiver.setAlarm(200);
        stopSelf();
    }
}
