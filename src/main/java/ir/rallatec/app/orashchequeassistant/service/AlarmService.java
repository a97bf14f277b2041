/*
 * Re-arms the alarm from a background job: a caller hands an Intent to enqueueWork, and
 * onHandleWork later passes 200 to AlarmReceiver.setAlarm and then stops the service.
 */
package ir.rallatec.app.orashchequeassistant.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import ir.rallatec.app.orashchequeassistant.reciver.AlarmReceiver;

public class AlarmService extends JobIntentService {
    private static final String TAG = AlarmService.class.getSimpleName();
    /**
     * JobIntentService keys queued work by this ID, so it must stay distinct from the IDs other
     * services use.
     */
    private static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, AlarmService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AlarmReceiver.setAlarm(200);
        stopSelf();
    }
}
