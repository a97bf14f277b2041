/*
 * Exercises the daily reminder alarm, its screen and the home-screen widget. The tests fire alarms
 * through Due against cheques inserted with Due.payment and Due.reciept. Each test opens whatever
 * the application context started next. The main screen's start arms the daily AlarmReceiver
 * alarm, and every test starts the app before it looks for that alarm.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.reciver.AlarmReceiver;
import ir.rallatec.app.orashchequeassistant.service.AlarmService;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAlarm;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityReminderAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The daily reminder alarm and its screen, and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    /** The activity the app's context started last (alarms and widgets start from there). */
    private static Activity openStarted() {
        // getNextStartedActivity takes the intent off the application's queue, so each call sees a
        // start only once.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return TestApp.open(next);
    }

    /**
     * Fires the scheduled daily AlarmReceiver alarm, opens the activity it started and asserts
     * that it is the reminder screen.
     */
    private static Activity fireReminder() {
        ShadowAlarmManager.ScheduledAlarm daily = Due.alarm(AlarmReceiver.class);
        Due.fire(daily);
        Activity reminder = openStarted();
        assertTrue(reminder instanceof ActivityReminderAlarm);
        return reminder;
    }

    @Test
    public void dailyAlarmOpensReminderListingDueCheques() {
        // The last argument is days from today, negative when overdue. 11 is one day out, 22 ten
        // days out and 33 three days overdue.
        Due.payment("11", 500, 1);
        Due.payment("12", 600, 1);
        DataBaseHelper.database.execSQL("UPDATE chequePayment SET activeAlarm = 0 WHERE serial = '12'"); // its switch off
        Due.reciept("22", 700, 10);
        Due.reciept("33", 800, -3);
        TestApp.start();
        ShadowAlarmManager.ScheduledAlarm daily = Due.alarm(AlarmReceiver.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        // The daily alarm is armed for 10:00 and repeats every AlarmManager.INTERVAL_DAY.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        ListView lst = (ListView) TestApp.view(fireReminder(), "lstReminderCheque");
        // Two rows. 12 is off through its activeAlarm switch, and 22, ten days out, is not listed.
        // The overdue 33 comes before 11, which is one day out.
        assertEquals(2, lst.getAdapter().getCount());
        assertEquals("33", ((StructChequeAlarm) lst.getAdapter().getItem(0)).serial);
        assertEquals("11", ((StructChequeAlarm) lst.getAdapter().getItem(1)).serial);

        // without the reminder for old cheques, the overdue one is left out
        G.appSettings.activeReminderForOld = false;
        // Saved so the alarm fired next reads the changed setting.
        G.appSettings.saveSettings();
        lst = (ListView) TestApp.view(fireReminder(), "lstReminderCheque");
        assertEquals(1, lst.getAdapter().getCount());
        assertEquals("11", ((StructChequeAlarm) lst.getAdapter().getItem(0)).serial);
    }

    @Test
    public void snoozeRearmsInFifteenMinutesAndCloseCancels() {
        Due.payment("11", 500, 0);
        TestApp.start();
        Activity reminder = fireReminder();
        // Taken before the click so the snooze time can be checked within five seconds of now plus
        // 15 minutes (900000 ms).
        long now = System.currentTimeMillis();
        TestApp.click(TestApp.view(reminder, "btnSnooze"));
        assertTrue(reminder.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = Due.alarm(ActivityReminderAlarm.class);
        assertTrue(Math.abs(snooze.triggerAtTime - now - 15 * 60000) < 5000);

        reminder = fireReminder();
        TestApp.click(TestApp.view(reminder, "btnClose"));
        assertTrue(reminder.isFinishing());
        // Close cancels the snooze alarm but leaves the daily AlarmReceiver alarm in place.
        assertNull(Due.alarm(ActivityReminderAlarm.class));
        assertNotNull(Due.alarm(AlarmReceiver.class));
    }

    @Test
    public void bootRearmsTheReminderThroughAlarmService() throws Exception {
        TestApp.start();
        // A reboot drops the alarms.
        G.alarmManager.cancel(Due.alarm(AlarmReceiver.class).operation);
        assertNull(Due.alarm(AlarmReceiver.class));
        // setPackage makes the broadcast reach the app's own receiver; idling the looper delivers
        // it.
        G.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(G.packageName));
        ShadowLooper.idleMainLooper();
        List<JobInfo> jobs = ((JobScheduler) G.context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // The boot receiver enqueues AlarmService work instead of arming the alarm itself.
        assertEquals(AlarmService.class.getName(), jobs.get(0).getService().getClassName());
        // The system runs the enqueued work on the service.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        Method work = AlarmService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // onHandleWork is not public, so reflection runs the enqueued work; the daily alarm exists
        // again afterwards.
        work.invoke(service, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(Due.alarm(AlarmReceiver.class));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsDueChequesOpensAppAndIsRefreshed() {
        // 11 is due in one day and 22 in two. 33, 30 days out, is counted by neither field, so
        // each kind shows one cheque.
        Due.payment("11", 500, 1);
        Due.reciept("22", 700, 2);
        Due.reciept("33", 900, 30);
        TestApp.start();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(G.context));
        // Two widgets are placed; the second one's view is read, so all placed widgets are drawn,
        // not just the first.
        int[] ids = widgets.createWidgets(MyWidgetProvider.class, R.layout.widget_reminder_alarm, 2);
        View widget = widgets.getViewFor(ids[1]);
        assertEquals("1 فقره ", text(widget, R.id.txtWidgetChequePaymentCount));
        assertEquals("1 فقره ", text(widget, R.id.txtWidgetChequeRecieptCount));
        // The price text starts with the plain amount followed by a space, with no digit grouping
        // at 500.
        assertTrue(text(widget, R.id.txtWidgetChequePaymentPrice).startsWith("500 "));
        assertTrue(text(widget, R.id.txtWidgetChequeRecieptPrice).startsWith("700 "));

        TestApp.click(widget.findViewById(R.id.lyoutWidget));
        assertTrue(openStarted() instanceof ActivityMain);

        // The host tells the provider that its first widget is placed; its refresh alarm is set.
        widgets.getAppWidgetProviderFor(ids[0]).onReceive(G.context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        Due.payment("44", 100, 0);
        Due.fire(Due.alarm(MyWidgetProvider.class));
        assertEquals("2 فقره ", text(widgets.getViewFor(ids[1]), R.id.txtWidgetChequePaymentCount));

        // a widget placed later is refreshed too
        int later = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_reminder_alarm);
        Due.payment("55", 100, 0);
        Due.fire(Due.alarm(MyWidgetProvider.class));
        assertEquals("3 فقره ", text(widgets.getViewFor(later), R.id.txtWidgetChequePaymentCount));

        // removing one widget keeps the refresh of the others
        widgets.getAppWidgetProviderFor(ids[0]).onReceive(G.context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        Due.payment("66", 100, 0);
        Due.fire(Due.alarm(MyWidgetProvider.class));
        assertEquals("4 فقره ", text(widgets.getViewFor(ids[1]), R.id.txtWidgetChequePaymentCount));
    }
}
