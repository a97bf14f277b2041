/*
 * Test helpers for the online parts. start copies the notifications.txt from stubs/web-service
 * into a folder and serves it through AppServices on port 443, and stop shuts the server down.
 * fireCheck sends the PendingIntent of the scheduled PushNotificationReceiver alarm, and await
 * polls a condition while draining the main looper. The server field is shared static state: a
 * server left running keeps the port bound, so the next start would retry and then fail.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.PendingIntent;

import com.sun.net.httpserver.HttpsServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ir.rallatec.app.orashchequeassistant.reciver.PushNotificationReceiver;
import webservice.AppServices;

/**
 * Test helper: the maker's web service stand-in on port 443 with a copy of its data file, the
 * periodic check fired as the alarm would, the main menu, and waiting for the app's worker threads.
 */
public class WebServiceStandIn {
    public static HttpsServer server;

    /** Starts the stand-in on a copy of stubs/web-service/notifications.txt in dir; returns the copy. */
    public static File start(File dir) throws Exception {
        File data = new File(dir, "notifications.txt");
        // Files.copy without options throws if the target exists, so dir must not already hold a
        // notifications.txt.
        Files.copy(Paths.get("stubs/web-service/notifications.txt"), data.toPath());
        for (int i = 0; ; i++) {
            try { // port 443 may be held for a moment by another stand-in run on this machine
                server = AppServices.start(443, data.getPath());
                return data;
            } catch (BindException e) {
                // Gives 61 tries 500 ms apart, about 30 seconds, before the BindException is
                // passed on.
                if (i == 60) throw e;
                Thread.sleep(500);
            }
        }
    }

    public static void stop() {
        // stop(0) closes without waiting for exchanges in progress. Clearing the field makes a
        // second stop do nothing.
        if (server != null) server.stop(0);
        server = null;
    }

    /** Fires the scheduled alarm of PushNotificationReceiver. */
    public static void fireCheck() throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(G.alarmManager).getScheduledAlarms()) {
            PendingIntent pi = alarm.operation;
            if (Shadows.shadowOf(pi).getSavedIntent().getComponent().getClassName().equals(PushNotificationReceiver.class.getName())) {
                // Only the first matching alarm is sent. Idling then runs the work the delivered
                // broadcast posted to the main looper.
                pi.send();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no scheduled alarm targets PushNotificationReceiver.
        throw new AssertionError("no check scheduled");
    }

    /** Runs the main looper until the condition holds (the app's requests run on threads of their own). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about 10 seconds. The looper is idled each time, so work
        // the worker threads post to the main thread can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so a success on the last poll still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

}
