/*
 * Sets up process-wide static state at startup: the context, system services, typefaces, loaded
 * settings, storage directories and the database, and then schedules the app's alarms. Other
 * classes read these statics directly, so they are only valid after onCreate has run. appSettings
 * exists from class load but holds field defaults until loadSettings runs. The cheque,
 * notification and average lists and the four search objects are shared mutable holders. The order
 * in onCreate matters: settings need context, the default typeface needs settings, and the
 * database folder receives any migrated old file before the database is created.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.reciver.AlarmReceiver;
import ir.rallatec.app.orashchequeassistant.reciver.PushNotificationReceiver;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAvarage;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeSearch;
import ir.rallatec.app.orashchequeassistant.struct.StructNotification;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class G extends Application {

    public static final int MIN_SCREEN_WIDTH = 480;

    public static final int PERMISSION_REQUEST_DIALOG = 100;

    public static final int MEDIUM_FONT_SIZE = 14;
    public static final int SMALL_FONT_SIZE = 10;

    /**
     * Access to common application objects: context, system services,
     * resources and typefaces.
     **/
    public static Context context;
    /**
     * Not assigned in this class. SlideMenu loads its animations from it, so it must be set before
     * a menu toggles.
     */
    public static Activity currentActivity;
    public static LayoutInflater layoutInflater;
    public static AlarmManager alarmManager;
    public static NotificationManager notificationManager;
    public static TelephonyManager telephonyManager;
    public static Vibrator vibratorManager;
    /**
     * Default shared preferences, a different file from the "AppSettings" one that
     * ApplicationSetting uses.
     */
    public static SharedPreferences preferences;
    public static Resources resources;
    public static String packageName;
    public static Typeface yekanTypeFace;
    public static Typeface nazaninTypeFace;
    public static Typeface trafficTypeFace;
    public static Typeface zarTypeFace;
    public static Typeface royaTypeFace;
    public static Typeface droidNaskhTypeFace;
    public static Typeface iranSansTypeFace;
    /**
     * Chosen in onCreate from appSettings.fontType.
     */
    public static Typeface defaultTypeFace;

    /**
     * Firebase
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String SHARED_PREF = "ah_firebase";
    public static final String TOPIC_GLOBAL = "global";

    public static final String DATEPICKER = "DatePickerDialog";
    public static final String TIMEPICKER = "TimePickerDialog";

    /**
     * Created during class loading, so it posts to the looper of the thread that first loads G.
     */
    public static final Handler HANDLER = new Handler();
    /**
     * Computed once at class load; onCreate decides separately whether to use it as the storage
     * root.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String TAG = "ChequeAssistant";

    /**
     * Built with new rather than by the system, so it serves only as a holder of fields; its
     * values are loaded in onCreate.
     */
    public static ApplicationSetting appSettings = new ApplicationSetting();

    public static ArrayList<StructChequePayment> chequePayment = new ArrayList<>();
    public static ArrayList<StructChequeReciept> chequeReciept = new ArrayList<>();
    public static ArrayList<StructChequePayment> chequePayment_Archive = new ArrayList<>();
    public static ArrayList<StructChequeReciept> chequeReciept_Archive = new ArrayList<>();
    public static ArrayList<StructNotification> notification = new ArrayList<>();
    public static ArrayList<StructChequeAvarage> chequeAvarage = new ArrayList<>();
    public static StructChequeSearch chequePaymentSearch = new StructChequeSearch();
    public static StructChequeSearch chequeRecieptSearch = new StructChequeSearch();
    public static StructChequeSearch chequePaymentSearch_archive = new StructChequeSearch();
    public static StructChequeSearch chequeRecieptSearch_archive = new StructChequeSearch();
    /**
     * Fixed internal database folder. Unlike the DIR_* paths below, it is not rebased in onCreate.
     */
    public static String DIR_DATABASE = "/data/data/ir.rallatec.app.orashchequeassistant/databases/";
    /**
     * Relative defaults; onCreate prefixes each one with the chosen storage root.
     */
    public static String DIR_DATABASE_OLD = "/Rallatec/ChequeAssistant/";
    public static String DIR_BACKUP = "/Rallatec/ChequeAssistant/Backup/";
    public static String DIR_LOG = "/Rallatec/ChequeAssistant/Log/";
    public static String DIR_Export = "/Rallatec/ChequeAssistant/Export/";
    public static String BACKUP_EXT = ".sqlite";
    public static String IOS_BACKUP_EXT = ".bak";

    public static long selected_id;
    public static int selected_pos;
    public static int selected_count = 0;

    /**
     * Distinct request codes keep the PendingIntents of the push-notification service, the alarm
     * receiver and the widget refresh from replacing each other.
     */
    public final static int PushNotificationService_RequestCode = 3000;
    public final static int MyAlarmReceiver_RequestCode = 1000;
    public final static int MyWidgetProvider_RequestCode = 2000;

    public static int GENERAL_TRACKER = 0;

    public static Point displaySize = new Point();

    /**
     * Default server port, which ApplicationSetting.loadSettings uses when no ServerPort is
     * stored.
     */
    public static final int PORT = 3310;

    /**
     * Storage root picked in onCreate: external storage when it is mounted, otherwise the app's
     * internal files folder.
     */
    String Path = null;

    //enum for google
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because loadSettings, the typeface loading and the file paths below all
        // depend on it.
        context = getApplicationContext();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        vibratorManager = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        resources = getResources();
        packageName = getPackageName();

        // All seven faces are loaded up front, so the switch below only has to pick one.
        yekanTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BYEKAN.TTF");
        nazaninTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BNAZANIN.TTF");
        trafficTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BTraffic.TTF");
        zarTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BZar.TTF");
        royaTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BROYA.TTF");
        droidNaskhTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskh.TTF");
        iranSansTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.TTF");

        // Load app settings
        appSettings.loadSettings();

        // Setting the default typeface of the application from G.appSettings.fontType.
        switch (appSettings.fontType) {
            // Values 0 to 6 each select one face. Any other value skips the assignment and leaves
            // defaultTypeFace null on first start.
            case 0:
                defaultTypeFace = iranSansTypeFace;
                break;
            case 1:
                defaultTypeFace = yekanTypeFace;
                break;
            case 2:
                defaultTypeFace = trafficTypeFace;
                break;
            case 3:
                defaultTypeFace = nazaninTypeFace;
                break;
            case 4:
                defaultTypeFace = zarTypeFace;
                break;
            case 5:
                defaultTypeFace = royaTypeFace;
                break;
            case 6:
                defaultTypeFace = droidNaskhTypeFace;
                break;
            default:
                break;
        }


        // Any unexpected exception while resolving paths or migrating is logged, and startup
        // continues with whatever paths were already set.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Path = DIR_SDCARD;
                Log.i(TAG, "SD MOUNTED : " + Path);
            } else {
                Path = getFilesDir().toString();
                Log.i(TAG, "SD NOT MOUNTED : " + Path);
            }
            // With a root of "/storage/emulated/0", DIR_BACKUP becomes
            // "/storage/emulated/0/Rallatec/ChequeAssistant/Backup/".
            DIR_DATABASE_OLD = Path + "/Rallatec/ChequeAssistant/";
            DIR_BACKUP = Path + "/Rallatec/ChequeAssistant/Backup/";
            DIR_LOG = Path + "/Rallatec/ChequeAssistant/Log/";
            DIR_Export = Path + "/Rallatec/ChequeAssistant/Export/";

            //To detect and import old database from external storage, if exist.
            File oldDataBase = new File(DIR_DATABASE_OLD, "db.sqlite");
            // Moves a database left in the old external folder into internal storage.
            if (oldDataBase.exists()) {
                File newDbSql3 = new File(DIR_DATABASE, "db.sqlite");
                try {
                    // On a fresh install the database folder doesn't exist yet.
                    newDbSql3.getParentFile().mkdirs();
                    MyLib.CopyFile(oldDataBase, newDbSql3);
                    // The old file is deleted only after CopyFile returns. An IOException skips
                    // the delete, so the copy is tried again on the next start.
                    oldDataBase.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //create internal database
        DataBaseHelper.create_database(DIR_DATABASE);

        // Fills displaySize in pixels. On failure it only logs, and displaySize stays at 0,0.
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(displaySize);
            Log.i("Screen Size", "x : " + displaySize.x);
            Log.i("Screen Size", "y : " + displaySize.y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh Configuration with only the locale set switches the app's resources to US
        // English, and the JVM default locale is set to match. Locale-dependent formatting
        // therefore ignores the device language.
        Configuration config = new Configuration();
        config.locale = Locale.US;
        Locale.setDefault(Locale.US);
        // This local shadows the static resources field, which keeps the object fetched earlier.
        Resources resources = getApplicationContext().getResources();
        resources.updateConfiguration(config,
                resources.getDisplayMetrics());

        // Both alarms are scheduled last, once settings and the database are ready.
        AlarmReceiver.setAlarm(100);
       PushNotificationReceiver.setAlarm(100);

    }

}
