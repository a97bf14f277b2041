/*
 * Holds user preferences as public fields that are filled from, and written back to, the private
 * "AppSettings" SharedPreferences file. G creates one instance with new and calls loadSettings in
 * its onCreate, after G.context is set. The fields are public, and saveSettings persists whatever
 * values they hold at the time. Both loading and saving go through G.context, so neither works
 * before that field is assigned.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class ApplicationSetting extends Application {
    public String pin;
    public boolean activePin, activeReminder, activeReminderForOld;
    public int reminderDay, reminderHours, reminderMinute;
    public boolean silentAlarm;
    public int sortType;
    public int currencyUnit;
    public int dateFormat;
    public String serverIP;
    public int serverPort;
    public int version;
    public int fontType = 0;
    public String notificationSound;
    public boolean storeRateClicked;
    public int mainMenuPieChart;
    public boolean changeStatusArchive;

    private SharedPreferences settings;

    /**
     * Maps currencyUnit to a label: 0 gives the R.string.rls text and any other value gives
     * R.string.tomans. It reads G.appSettings, not the instance it is called on.
     */
    public static String getCurrencyUnit() {
        String unit;
        if (G.appSettings.currencyUnit == 0)
            unit = G.context.getResources().getString(R.string.rls);
        else
            unit = G.context.getResources().getString(R.string.tomans);

        return unit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each missing key falls back to the default given here. For example, a fresh install gets
     * reminders on, due 4 days ahead at 10:00, silent alarm on, and serverPort G.PORT (3310).
     */
    public void loadSettings() {
        // Load saved settings
        settings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        pin = settings.getString("PIN", "");
        activePin = settings.getBoolean("ActivePin", false);
        // The PIN lock counts as active only when the stored PIN is exactly four characters, so
        // the empty default PIN keeps it off.
        activePin = activePin && pin.length() == 4;

        activeReminder = settings.getBoolean("ActiveReminder", true);
        activeReminderForOld = settings.getBoolean("ActiveReminderForOld", true);
        reminderDay = settings.getInt("ReminderDay", 4);
        reminderHours = settings.getInt("ReminderHours", 10);
        reminderMinute = settings.getInt("ReminderMinute", 0);
        silentAlarm = settings.getBoolean("SilentAlarm", true);
        sortType = settings.getInt("SortType", 0);

        currencyUnit = settings.getInt("CurrencyUnit", 0);
        dateFormat = settings.getInt("DateFormat", 0);
        serverIP = settings.getString("ServerIP", "");
        serverPort = settings.getInt("ServerPort", G.PORT);

        // getInt throws ClassCastException if "Version" was stored as another type, and the catch
        // treats that as version 0.
        try {
            version = settings.getInt("Version", 0);
        } catch (Exception e) {
            version = 0;
        }

        fontType = settings.getInt("FontType", 0);
        notificationSound = settings.getString("NotificationSound", "");
        storeRateClicked = settings.getBoolean("StoreRateClicked", false);
        mainMenuPieChart = settings.getInt("MainMenuPieChart", 2);
        changeStatusArchive = settings.getBoolean("ChangeStatusArchive", false);
    }

    /**
     * Writes every field except serverIP and serverPort, and resets "PatternFailed" to 0 on each
     * save. commit writes synchronously on the calling thread.
     */
    public void saveSettings() {
        // Save settings
        settings = G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PatternFailed", 0);
        editor.putBoolean("ActivePin", activePin);
        editor.putString("PIN", pin);
        editor.putBoolean("ActiveReminder", activeReminder);
        editor.putBoolean("ActiveReminderForOld",activeReminderForOld);
        editor.putInt("ReminderDay", reminderDay);
        editor.putInt("ReminderHours", reminderHours);
        editor.putInt("ReminderMinute", reminderMinute);
        editor.putBoolean("SilentAlarm", silentAlarm);
        editor.putInt("SortType", sortType);
        editor.putInt("CurrencyUnit", currencyUnit);
        editor.putInt("DateFormat", dateFormat);
        editor.putInt("Version", version);
        editor.putInt("FontType", fontType);
        editor.putString("NotificationSound", notificationSound);
        editor.putBoolean("StoreRateClicked", storeRateClicked);
        editor.putInt("MainMenuPieChart", mainMenuPieChart);
        editor.putBoolean("ChangeStatusArchive", changeStatusArchive);
        editor.commit();
    }
}
