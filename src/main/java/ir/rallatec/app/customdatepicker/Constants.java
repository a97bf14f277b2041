package ir.rallatec.app.customdatepicker;

/**
 * Names shown by the date picker.
 */
public class Constants {
    /** Indexed by the 1-based Persian month; [0] is unused. */
    public static String[] persianMonthName = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Indexed by CivilDate.getDayOfWeek(), 1 = Sunday ... 7 = Saturday; [0] is unused. */
    public static String[] dayOfWeekName = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
}
