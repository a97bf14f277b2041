package ir.rallatec.app.orashchequeassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;

import java.util.Calendar;

/**
 * Home-screen widget that shows the count and total of unpaid cheques due within reminderDay days.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "MyWidgetProvider";
    private static AlarmManager alarmManager;
    private static PendingIntent pendingRefresh;
    RemoteViews remoteViews;
    AlarmManager am;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every placed widget is rebuilt, also one placed after the refresh alarm took its ids.
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
        final int N = appWidgetIds.length;

        // Each widget id gets its own RemoteViews, built from the same query.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = buildUpdate(context, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private RemoteViews buildUpdate(final Context context, int appWidgetId) {
        Log.i(TAG, "RemoteViews");
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_reminder_alarm);

        // HOUR 0 together with AM gives 00:00 local time. reminderDay is then added. For
        // example, with reminderDay 4 on the 10th, the cutoff is 00:00 on the 14th.
        Calendar toDate = Calendar.getInstance();
        toDate.set(Calendar.HOUR, 0);
        toDate.set(Calendar.MINUTE, 0);
        toDate.set(Calendar.SECOND, 0);
        toDate.set(Calendar.MILLISECOND, 0);
        toDate.set(Calendar.AM_PM, Calendar.AM);
        toDate.add(Calendar.DATE, G.appSettings.reminderDay);

        CivilDate cvd = new CivilDate(toDate);

        // The cutoff is compared as text in SQL. This holds only if the stored date column uses
        // the same Persian date string format, so that string order equals date order.
        String date = DateConverter.civilToPersian(cvd).toString();
        Log.i(TAG, date);

        // unpaid cheques due up to the computed date
        String condition = "(status = 0)" +
                " and (date <= '" + date + "')";

        // Both counts and both sums use the same condition, so the widget's figures always agree
        // with one another.
        int cpCount = DataBaseHelper.getCount_CheuqePayment(condition);
        int crCount = DataBaseHelper.getCount_CheuqeReciept(condition);

        remoteViews.setTextViewText(R.id.txtWidgetSubject, "لیست چک های موعد سررسید تا " + date);
        remoteViews.setTextViewText(R.id.txtWidgetChequePaymentCount, cpCount + " فقره ");
        remoteViews.setTextViewText(R.id.txtWidgetChequeRecieptCount, crCount + " فقره ");

        String totalPrice = DataBaseHelper.sumChequePayment(condition);
        remoteViews.setTextViewText(R.id.txtWidgetChequePaymentPrice, totalPrice);

        totalPrice = DataBaseHelper.sumChequeReciept(condition);
        remoteViews.setTextViewText(R.id.txtWidgetChequeRecieptPrice, totalPrice);

        // Tapping any text or the layout opens ActivityMain.
        Intent startActivityIntent = new Intent(context, ActivityMain.class);

        PendingIntent pi = PendingIntent.getActivity(context, 0, startActivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.txtWidgetSubject, pi);
        remoteViews.setOnClickPendingIntent(R.id.txtWidgetChequePaymentCount, pi);
        remoteViews.setOnClickPendingIntent(R.id.txtWidgetChequeRecieptCount, pi);
        remoteViews.setOnClickPendingIntent(R.id.txtWidgetChequePaymentPrice, pi);
        remoteViews.setOnClickPendingIntent(R.id.txtWidgetChequeRecieptPrice, pi);
        remoteViews.setOnClickPendingIntent(R.id.lyoutWidget, pi);

        return remoteViews;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Cancels the refresh alarm that startAutomaticRefresh stored and sets it again for the
        // widgets that remain; onDisabled cancels it when the last one goes.
        if (alarmManager != null) {
            alarmManager.cancel(pendingRefresh);
        }
        alarmManager = null;
        pendingRefresh = null;
        startAutomaticRefresh(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        if (alarmManager != null) {
            alarmManager.cancel(pendingRefresh);
        }
        alarmManager = null;
        pendingRefresh = null;

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        startAutomaticRefresh(context);
    }

    private void startAutomaticRefresh(Context context) {
        Log.i(TAG, "startAutomaticRefresh");
        // The null check stops the alarm being scheduled twice within one process.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, MyWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The periodic broadcast carries the ids of the placed widgets, so onUpdate rebuilds each.
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            // FLAG_UPDATE_CURRENT with this request code reuses one PendingIntent and replaces its
            // extras. It repeats every fifteen minutes, starting now. RTC does not
            // wake the device, so refreshes wait until it is awake.
            pendingRefresh = PendingIntent.getBroadcast(context, G.MyWidgetProvider_RequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // refresh every 15 minutes
            alarmManager.setRepeating(AlarmManager.RTC,
                    Calendar.getInstance().getTimeInMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    pendingRefresh);
        }
    }


}
