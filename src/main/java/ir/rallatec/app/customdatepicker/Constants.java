package ir.rallatec.app.customdatepicker;

import ir.rallatec.calendar.PersianDate;

/**
 * Names shown by the date picker.
 */
public class Constants {
    /** Indexed by the 1-based Persian month; [0] is unused. */
    public static String[] persianMonthName = PersianDate.monthNames;
    /** Indexed by CivilDate.getDayOfWeek(), 1 = Sunday ... 7 = Saturday; [0] is unused. */
    public static String[] dayOfWeekName = PersianDate.dayNames;
}
