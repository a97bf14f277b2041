/*
 * Static helpers used across the app: number formatting with grouping separators, file copying,
 * joining query filters, app and device details, bank logo lookup, cheque status labels, Persian
 * date arithmetic and relative-time text, toast styling, and network state. Most helpers read the
 * shared G.context, G.appSettings or G.telephonyManager, so these must be set before the helpers
 * are called. The date helpers build on each other: the one-argument getElapsedDays and
 * getElapsedDaysText both call the two-argument getElapsedDays against today's Persian date. The
 * class keeps no mutable state of its own.
 */
package ir.rallatec.app.orashchequeassistant.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyLib {

    /**
     * Codes returned by readNetworkStatus; any connection that is neither Wi-Fi nor mobile is also
     * reported as DISCONNECTED.
     */
    public static final int DISCONNECTED = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    private static final int TOAST_VIEW_TEXT_SIZE_SP = 12;

    //region Utilities

    public static String AddComma(long sample) {
        // Uses the default locale's grouping separator, so 1234567 becomes "1,234,567" where that
        // separator is a comma; RemoveComma strips the same separator.
        return (new DecimalFormat("#,###")).format(sample);
    }

    public static String AddComma(String sample) {
        // A string that is not a plain long, for example one that already has separators or
        // Persian digits, makes parseLong throw NumberFormatException.
        return AddComma(Long.parseLong(sample));
    }

    public static void CopyFile(File src, File dst) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws; an existing
        // destination file is truncated and overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read reports end of stream with -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static String RemoveComma(String sample) {
        // Takes the separator from the default locale's symbols so it matches what AddComma
        // inserts; only grouping separators are removed, and decimal separators are kept.
        DecimalFormatSymbols dfs = (new DecimalFormat("#,###.##")).getDecimalFormatSymbols();
        String groupingSeparator = String.valueOf(dfs.getGroupingSeparator());

        return sample.replace(groupingSeparator, "");
    }

    //endregion

    //region Functions

    public static String addFilter(String filter, String andFilter) {
        String result;
        // An empty filter yields andFilter alone, so ("a=1", "b=2") gives "a=1 and b=2" and ("",
        // "b=2") gives "b=2"; a null filter throws.
        if (filter.length() > 0)
            result = String.format("%s and %s", filter, andFilter);
        else
            result = andFilter;
        return result;
    }

    //endregion

    //region App Details

    public static Uri getAlarmSound() {
        Uri alert;
        // An empty setting means no sound was chosen, so the system alarm tone is used, then the
        // ringtone; the result can still be null if neither exists.
        if ("".equals(G.appSettings.notificationSound)) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        } else {
            alert = Uri.parse(G.appSettings.notificationSound);
        }
        return alert;
    }

    public static String getAppPackageName() {
        try {
            String packageName = G.context.getPackageName();
            PackageInfo packageInfo = G.context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // "?" is returned when the package cannot be found; getAppVersion does the same, and
        // getAppVersionCode returns 0.
        return "?";
    }

    public static String getAppVersion() {
        try {
            return G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "?";
    }

    public static int getAppVersionCode() {
        try {
            return G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    //endregion

    //region Bank

    public static int getBankLogo(String bankName) {
        // Normalizes the name before matching: strips the generic bank word, unifies spelling
        // variants, and maps names that contain certain keywords onto one canonical entry of the
        // names array.
        bankName = bankName.replace("بانک", "");
        bankName = bankName.replace("\u0622\u06cc\u0646\u062f\u0647", "\u0627\u06cc\u0646\u062f\u0647");
        bankName = bankName.replace("کارافرین", "کارآفرین");
        if (bankName.contains("رسالت"))
            bankName = "قرض الحسنه رسالت";
        if (bankName.contains("پست"))
            bankName = "پست بانک";
        // The keyword order matters: a name that contains both keywords maps to one entry, and one
        // that contains only the second keyword maps to another.
        if (bankName.contains("قرض")) {
            if (bankName.contains("مهر"))
                bankName = "قرض الحسنه مهر ایران";
        } else if (bankName.contains("مهر"))
            bankName = "مهر اقتصاد";
        if (bankName.contains("حکمت"))
            bankName = "حکمت ایرانیان";
        // After stripping, a name shorter than two characters cannot be matched reliably, so 0
        // means no logo.
        if (bankName.length() < 2)
            return 0;

        String[] banks = G.context.getResources().getStringArray(R.array.banksNameArray);
        TypedArray bankIcons = G.context.getResources().obtainTypedArray(R.array.banksIconArray);
        int counter = 0;
        // The names array and the icons array are parallel, so the same index picks the icon; the
        // first entry that equals or is contained in the name wins, and -1 comes back when that
        // icon slot holds no resource.
        for (String currentBankName : banks) {
            if (bankName.equals(currentBankName))
                return bankIcons.getResourceId(counter, -1);
            if (bankName.contains(currentBankName))
                return bankIcons.getResourceId(counter, -1);
            counter++;
        }
        return 0;
    }

    public static String getChequeStatus(int chequeStatus) {
        String result = "";
        // Only codes 0 to 3 have labels; any other code yields an empty string.
        switch (chequeStatus) {
            case 0:
                result = "ثبت شده";
                break;
            case 1:
                result = "پاس شده";
                break;
            case 2:
                result = "برگشتی";
                break;
            case 3:
                result = "خرج شده";
                break;
        }
        return result;
    }

    //endregion

    //region Calendar & Time

    public static String getDateWithFormat(String date) {
        String result;
        // Format 0 renders the stored date through PersianDate; every other setting shows the
        // stored string unchanged.
        switch (G.appSettings.dateFormat) {
            case 0:
                result = PersianDate.getDisplayDate(date);
                break;
            default:
                result = date;
                break;
        }
        return result;
    }

    public static long getElapsedDays(String date) {
        return getElapsedDays(date, PersianDate.Now());
    }

    /**
     * Returns date1 minus date2 in whole days, so it is positive when date1 is later; for example,
     * date1 one day after date2 gives 1.
     */
    public static long getElapsedDays(String date1, String date2) {
        long result = 0;
        try {
            Calendar persianCalendar1 = DateConverter.persianToCivil(new PersianDate(date1)).getCalendar();
            // Both calendars are moved to the start of their day so that time of day does not
            // shift the day count.
            persianCalendar1.set(Calendar.HOUR_OF_DAY, 0);
            persianCalendar1.set(Calendar.MINUTE, 0);
            persianCalendar1.set(Calendar.MILLISECOND, 0);
            Calendar persianCalendar2 = DateConverter.persianToCivil(new PersianDate(date2)).getCalendar();
            persianCalendar2.set(Calendar.HOUR_OF_DAY, 0);
            persianCalendar2.set(Calendar.MINUTE, 0);
            persianCalendar2.set(Calendar.MILLISECOND, 0);
            result = (persianCalendar1.getTimeInMillis() - persianCalendar2.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getElapsedDaysText(String date) {
        long elapsedDay = getElapsedDays(date, PersianDate.Now());
        String result;
        // For example, 1 gives the tomorrow label, -1 the yesterday label, -3 the form with 3 days
        // ago, 5 the form with 5 days from now, and 0 the today label.
        if (elapsedDay == 1)
            result = "(فردا)";
        else if (elapsedDay == -1)
            result = "(دیروز)";
        else if (elapsedDay < 0)
            result = String.format("(%d روز پیش)", Math.abs(elapsedDay));
        else if (elapsedDay > 0)
            result = String.format("(%d روز دیگر)", elapsedDay);
        else
            result = "(امروز)";
        return result;
    }

    public static String getElapsedTime(long elapsedTime) {
        Calendar c = Calendar.getInstance();
        long systemCurrentTime = c.getTimeInMillis();
        // Takes a past epoch-millisecond timestamp and turns it into the age of that timestamp; a
        // future timestamp gives negative parts.
        elapsedTime = systemCurrentTime - elapsedTime;

        c.setTimeInMillis(elapsedTime);

        int day = (int) TimeUnit.MILLISECONDS.toDays(elapsedTime);
        // Hours and minutes are remainders after whole days and whole hours; for example, 90
        // minutes gives day 0, hours 1, minutes 30.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(elapsedTime) - TimeUnit.DAYS.toHours(day));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(elapsedTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTime)));

        // Only the largest nonzero unit is shown, so 90 minutes reads as 1 hour and 26 hours reads
        // as 1 day.
        if (day == 0) {
            if (hours == 0)
                return minutes + " دقیقه پیش ";
            else
                return hours + " ساعت پیش ";
        } else {
            return day + " روز پیش ";
        }
    }

    //endregion

    //region System

    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The app counts as installed when the package manager can resolve the package name;
            // no activity data is used.
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void makeToast(String text) {

        Toast toast = Toast.makeText(G.context, text, Toast.LENGTH_LONG);

        // Assumes the toast's default view is a LinearLayout whose first child is its TextView;
        // the text is then right-aligned, bold and 12sp.
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastView.getChildAt(0);
        toastTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        toastTV.setTypeface(G.defaultTypeFace, Typeface.BOLD);
        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, TOAST_VIEW_TEXT_SIZE_SP);
        toast.show();
    }

    public static int readNetworkStatus() {
        int result = DISCONNECTED;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected.
            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (!isConnected) {
                return result;
            }
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                result = WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                result = MOBILE;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String toStandardNumber(String number) {
        // Maps each Persian digit to its ASCII digit and the Arabic decimal separator to a dot, so
        // parsing code can read numbers typed in Persian.
        return number
                .replace("۰", "0")
                .replace("۱", "1")
                .replace("۲", "2")
                .replace("۳", "3")
                .replace("۴", "4")
                .replace("۵", "5")
                .replace("۶", "6")
                .replace("۷", "7")
                .replace("۸", "8")
                .replace("۹", "9")
                .replace("٫", ".");
    }

    public static String getDeviceIMEI() {

        String deviceUniqueIdentifier = null;
        // There are three outcomes: the marker "PERMISSION_DENIED" without the phone-state
        // permission, the device id on success, or an empty string if getDeviceId throws.
        if (ContextCompat.checkSelfPermission(G.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceUniqueIdentifier = "";
            try {
                deviceUniqueIdentifier = G.telephonyManager.getDeviceId();
                Log.i(G.TAG, G.telephonyManager.getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            deviceUniqueIdentifier = "PERMISSION_DENIED";

        return deviceUniqueIdentifier;
    }

    //endregion

    public static int getColorWithAlpha(int color, float ratio) {
        int transColor;
        // Scales the existing alpha and keeps the colour channels; for example, opaque alpha 255
        // with ratio 0.5 gives round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        transColor = Color.argb(alpha, r, g, b);
        return transColor;
    }
}
