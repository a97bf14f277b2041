/*
 * Static helpers that tests chain together. newDatabase resets storage. start opens the launcher
 * activity and follows it to the screen it hands over to. open builds any activity an intent
 * names, and follow and returnResult pass control between activities as the system would. Every
 * step that can post work idles the main looper afterwards, so callers see its effects at once.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;

/**
 * Test helper: the app's own start and the hand-over between its screens, as the host does them.
 */
public class TestApp {

    /**
     * G keeps its database at a fixed path that outlives a test: start each test from a new one.
     */
    public static void newDatabase() {
        // The open handle is closed before its file is deleted, and create_database then opens a
        // new one in the same folder.
        DataBaseHelper.database.close();
        SQLiteDatabase.deleteDatabase(new File(G.DIR_DATABASE, "db.sqlite"));
        DataBaseHelper.create_database(G.DIR_DATABASE);
    }

    /**
     * Launches the manifest's launcher activity and returns the screen it hands over to.
     */
    public static Activity start() {
        Intent launch = G.context.getPackageManager().getLaunchIntentForPackage(G.context.getPackageName());
        Activity splash = open(launch);
        // Advances the looper clock by 600 ms, so a splash hand-over posted with a shorter delay
        // runs before follow looks for it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return follow(splash);
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    public static Activity open(Intent intent) {
        try {
            // The class is loaded by the component's name. An intent without a component would
            // fail here with a NullPointerException, which follow avoids.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            Activity activity = Robolectric.buildActivity(c, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the next activity that `from` started, or returns null when it started none.
     */
    public static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as a chooser or a view intent, give null instead of an
        // opened activity.
        return next == null || next.getComponent() == null ? null : open(next);
    }

    /**
     * Hands the result of `child` back to `parent`, as the host does when `child` finishes.
     */
    public static void returnResult(Activity parent, Activity child) {
        // The child's own intent is passed as the request intent, so the shadow can match it to
        // the startActivityForResult call that launched it.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static View view(Activity activity, String idName) {
        // Ids are looked up by their resource name, so tests can name layout ids such as spnSort
        // without importing R.
        return activity.findViewById(G.resources.getIdentifier(idName, "id", G.packageName));
    }
}
