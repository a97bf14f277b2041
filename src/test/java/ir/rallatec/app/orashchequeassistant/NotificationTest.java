/*
 * Drives the app's notification paths end to end under Robolectric. Each test gets a new database
 * and a WebServiceStandIn serving a data file from the rule's temporary folder. A fired check
 * fills the notification table, posts one system notification and saves an update offer in the
 * "AppSettings" preferences. The tests then walk the centre list, the notification page, the
 * update screen, the push path and the boot path against that state. tearDown stops the server, so
 * nothing carries between tests except what lives in G.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.notificationservice.MyFirebaseMessagingService;
import ir.rallatec.app.orashchequeassistant.reciver.PushNotificationReceiver;
import ir.rallatec.app.orashchequeassistant.service.PushNotificationService;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityListNotification;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityNotification;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityUpdateRequired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The periodic check against the web service stand-in, the notification centre and the
 * update offer.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; its root holds the
     * file the server reads, so edits to it never reach another test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * The file returned by WebServiceStandIn.start; closingEndsTheAppOnlyForForcedUpdate rewrites
     * its JSON text so that the next check serves a different offer.
     */
    private File data;
    /**
     * The same preferences the app writes the update offer into; the presence of "app_update_url"
     * is what the tests wait on to know a check has finished.
     */
    private SharedPreferences updatePrefs;

    @Before
    public void setUp() throws Exception {
        // The database comes first so that the checks fired later write into this test's fresh
        // tables.
        TestApp.newDatabase();
        data = WebServiceStandIn.start(dir.getRoot());
        updatePrefs = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * Reads the notification posted under G.NOTIFICATION_ID; since every post uses that id, this
     * is always the latest one.
     */
    private Notification posted() {
        return Shadows.shadowOf(G.notificationManager).getNotification(G.NOTIFICATION_ID);
    }

    @Test
    public void checkStoresNewNotificationsAndPostsOneThatOpensIt() throws Exception {
        TestApp.start();
        WebServiceStandIn.fireCheck();
        // The check finishes off the test thread, so the test waits until the highest stored id
        // reaches 2 before reading the table.
        WebServiceStandIn.await(() -> DataBaseHelper.getMax_Notification() == 2);
        assertEquals(2, DataBaseHelper.fill_Notification());
        // The saved intent is what tapping the notification starts; its "id" extra is the newest
        // id, 2, because a default of 0 would mean the extra is missing.
        Intent open = Shadows.shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(ActivityNotification.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("id", 0));
        assertEquals("محصولات ما", posted().extras.getString(Notification.EXTRA_TITLE));

        // the second check asks after id 2: nothing new (its update offer shows it was answered)
        G.notificationManager.cancelAll();
        // Clearing the offer first makes the wait below pass only once the second check has
        // written it again; without this the await would return at once and the asserts could run
        // before the check.
        updatePrefs.edit().clear().commit();
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> updatePrefs.contains("app_update_url"));
        // Still two rows and nothing posted, so a check that returns no ids above 2 neither
        // duplicates rows nor notifies.
        assertEquals(2, DataBaseHelper.fill_Notification());
        assertEquals(0, Shadows.shadowOf(G.notificationManager).size());
    }

    /**
     * Builds the row through the adapter with no recycled view, then returns the resource id the
     * row's icon drawable was created from, to compare with message_unread or message_read.
     */
    private int icon(ListView lst, int row) {
        View view = lst.getAdapter().getView(row, null, lst);
        ImageView img = view.findViewById(R.id.imgIcon);
        return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void centreListsNewestFirstAndOpeningMarksRead() throws Exception {
        Activity main = TestApp.start();
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> DataBaseHelper.getMax_Notification() == 2);
        // Menu entry 6 is the notification centre.
        Activity centre = AppMenu.open(main, 6);
        assertTrue(centre instanceof ActivityListNotification);
        ListView lst = (ListView) TestApp.view(centre, "lstNotification");
        // Row 0 carries item id 2, the newest notification, so the list is ordered newest first.
        assertEquals(2, lst.getAdapter().getItemId(0));
        assertEquals(R.drawable.message_unread, icon(lst, 0));
        assertEquals(R.drawable.message_unread, icon(lst, 1));

        // a link-only notification opens its link and is read at once
        lst.performItemClick(null, 0, 2);
        Activity link = TestApp.follow(centre);
        assertEquals("https://app-services.example/products", Shadows.shadowOf(link).getNextStartedActivity().getDataString());
        assertTrue(link.isFinishing());
        // Delivering the finished screen's result back to the centre is what refreshes the row to
        // the read icon.
        TestApp.returnResult(centre, link);
        assertEquals(R.drawable.message_read, icon(lst, 0));

        // one with a message shows its subject and page; read once the page has loaded
        lst.performItemClick(null, 1, 1);
        Activity page = TestApp.follow(centre);
        assertEquals("نسخه جدید چک یار", ((TextView) TestApp.view(page, "txtSubject")).getText().toString());
        WebView web = (WebView) TestApp.view(page, "webView1");
        assertEquals("https://app-services.example/news/1.html", Shadows.shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand;
        // that callback is what marks the notification read.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        TestApp.returnResult(centre, page);
        assertEquals(R.drawable.message_read, icon(lst, 1));
    }

    @Test
    public void updateOfferOpensAtNextStartWithLinkAndStore() throws Exception {
        TestApp.start();
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> updatePrefs.contains("app_update_url"));

        // The offer saved by the first run's check only shows at the next start, as the screen
        // that start opens.
        Activity main = TestApp.start();
        Activity update = TestApp.follow(main);
        assertTrue(update instanceof ActivityUpdateRequired);
        // the offered version, not the installed 1.38
        assertEquals("نسخه 1.39", ((TextView) TestApp.view(update, "txtVersion")).getText().toString());
        assertEquals("نسخه 1.39 آماده دریافت است.", ((TextView) TestApp.view(update, "txtMessage")).getText().toString());
        TestApp.click(TestApp.view(update, "btnMarket"));
        assertEquals("market://details?id=" + G.packageName, Shadows.shadowOf(update).getNextStartedActivity().getDataString());
        TestApp.click(TestApp.view(update, "btnDirectDownload"));
        // The direct download is started from the main screen, and the saved offer key is gone
        // afterwards, so an offer shows once.
        assertEquals("https://app-services.example/download/ChequeAssistant.apk", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(updatePrefs.contains("app_update_url"));
    }

    @Test
    public void closingEndsTheAppOnlyForForcedUpdate() throws Exception {
        TestApp.start();
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> updatePrefs.contains("app_update_url"));
        Activity main = TestApp.start();
        Activity update = TestApp.follow(main);
        TestApp.click(TestApp.view(update, "btnClose"));
        TestApp.returnResult(main, update);
        // The served offer has updateRequired false, so closing the update screen leaves the main
        // screen running.
        assertFalse(main.isFinishing());

        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // The replacements match the exact spacing in the data file; if either text differs,
        // nothing changes and the final asserts fail.
        Files.write(data.toPath(), text.replace("\"updateRequired\": false", "\"updateRequired\": true")
                .replace("\"enableDirectDownload\": true", "\"enableDirectDownload\": false").getBytes(StandardCharsets.UTF_8));
        // Cleared so the wait below sees only the offer from this second check.
        updatePrefs.edit().clear().commit();
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> updatePrefs.contains("app_update_url"));
        main = TestApp.start();
        update = TestApp.follow(main);
        // without direct download only the store is offered, though the offer has a url
        assertEquals(View.GONE, TestApp.view(update, "btnDirectDownload").getVisibility());
        TestApp.click(TestApp.view(update, "btnClose"));
        TestApp.returnResult(main, update);
        // With updateRequired true, closing the update screen finishes the main screen as well.
        assertTrue(main.isFinishing());
    }

    /** A pushed message takes the poll's path; a notification already stored is neither stored nor shown again. */
    @Test
    public void pushedMessageIsStoredAndShownOnce() {
        Bundle bundle = new Bundle();
        // The "notifications" value is a JSON array of notification objects. An empty url means
        // the notification opens its message page rather than a link.
        bundle.putString("notifications", "[{\"id\": 7, \"subject\": \"پیام\", \"message\": \"متن\", \"url\": \"\", \"regdate\": 1765000000000}]");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The service method is called directly, so no messaging backend is involved.
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals("پیام", DataBaseHelper.getNotification_ById(7).subject);
        assertEquals(7, Shadows.shadowOf(posted().contentIntent).getSavedIntent().getIntExtra("id", 0));

        G.notificationManager.cancelAll();
        // Same bundle again: id 7 is already stored, so the table stays at one row and nothing is
        // posted.
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals(1, DataBaseHelper.fill_Notification());
        assertEquals(0, Shadows.shadowOf(G.notificationManager).size());
    }

    /** After a reboot the check is re-armed through PushNotificationService. */
    @Test
    public void bootReArmsTheCheckThroughTheService() throws Exception {
        // Cancels the check's alarm as a reboot would. The PendingIntent must match the app's own,
        // with the same request code and receiver intent, for the cancel to hit it.
        G.alarmManager.cancel(PendingIntent.getBroadcast(G.context, G.PushNotificationService_RequestCode,
                new Intent(G.context, PushNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        new PushNotificationReceiver().onReceive(G.context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast schedules job 2000 rather than an alarm, and that job targets
        // PushNotificationService.
        JobInfo job = Shadows.shadowOf(G.context.getSystemService(JobScheduler.class)).getPendingJob(2000);
        assertEquals(PushNotificationService.class.getName(), job.getService().getClassName());

        // onHandleWork is not public, so reflection runs the work the scheduler would run; the
        // fired check storing two notifications shows the work re-armed the check.
        Method work = PushNotificationService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(PushNotificationService.class).create().get(), new Intent());
        WebServiceStandIn.fireCheck();
        WebServiceStandIn.await(() -> DataBaseHelper.getMax_Notification() == 2);
    }

    /** An id that is not stored (e.g. after a restore) closes the screen. */
    @Test
    public void unknownNotificationClosesTheScreen() {
        // setup() runs the create, start and resume steps; no notification 99 is stored, so the
        // screen finishes itself.
        Activity page = Robolectric.buildActivity(ActivityNotification.class,
                new Intent(G.context, ActivityNotification.class).putExtra("id", 99)).setup().get();
        assertTrue(page.isFinishing());
    }
}
