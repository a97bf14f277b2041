package ir.rallatec.app.orashchequeassistant.notificationservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receiver of pushed notifications; for now a service that does nothing.
 */
public class MyFirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
