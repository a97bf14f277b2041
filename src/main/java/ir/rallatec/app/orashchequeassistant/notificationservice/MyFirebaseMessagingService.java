/*
 * Turns each incoming message's data map into a JSONObject and passes it to
 * PushNotificationReceiver.receive. A message that fails to parse is only logged.
 */
package ir.rallatec.app.orashchequeassistant.notificationservice;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.rallatec.app.orashchequeassistant.reciver.PushNotificationReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver of pushed notifications. A message's data holds what the poll's answer holds
 * ("notifications", "update") and takes the same path.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The map's values are strings; receive accepts them because it parses both fields
            // from their text.
            PushNotificationReceiver.receive(new JSONObject(remoteMessage.getData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
