/*
 * A Persian day with a parser for the stored "yyyy/MM/dd" form and static helpers built on it. Now
 * converts today's device date through DateConverter and formats it with toString. NowString
 * parses that text again into the readable form. NowStringComplete puts the weekday name in front
 * of it. Month and weekday names come from arrays indexed from 1.
 */
package ir.rallatec.calendar;

/**
 * A Persian (Jalali) day. The statics give today and the display forms used by the screens:
 * Now() is the stored form "yyyy/MM/dd", getDisplayDate the readable one ("9 فروردین 1400").
 */
public class PersianDate extends AbstractDate {
    /** Indexed by the 1-based month; [0] is unused. */
    public static final String[] monthNames = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Indexed by CivilDate.getDayOfWeek(), 1 = Sunday ... 7 = Saturday; [0] is unused. */
    public static final String[] dayNames = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    public PersianDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    /** @param date "yyyy/MM/dd" */
    public PersianDate(String date) {
        // A well-formed string splits into three parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        this(date.split("/"));
    }

    private PersianDate(String[] parts) {
        super(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** Today as "yyyy/MM/dd". */
    public static String Now() {
        return DateConverter.civilToPersian(new CivilDate()).toString();
    }

    /** Today in display form, e.g. "9 فروردین 1400". */
    public static String NowString() {
        return getDisplayDate(Now());
    }

    /** Today in display form after the weekday, e.g. "دوشنبه 9 فروردین 1400". */
    public static String NowStringComplete() {
        // The weekday comes from the Gregorian date, which is the same day, and indexes dayNames
        // directly.
        return dayNames[new CivilDate().getDayOfWeek()] + " " + NowString();
    }

    /** "1400/01/09" gives "9 فروردین 1400". */
    public static String getDisplayDate(String date) {
        PersianDate persianDate = new PersianDate(date);
        // Numbers are not padded, so day 9 shows as "9".
        return persianDate.getDayOfMonth() + " " + getMonthName(persianDate.getMonth()) + " " + persianDate.getYear();
    }

    /** @param month 1 = Farvardin ... 12 = Esfand */
    public static String getMonthName(int month) {
        // A month outside 0 to 12 throws ArrayIndexOutOfBoundsException; 0 gives the empty string.
        return monthNames[month];
    }
}
