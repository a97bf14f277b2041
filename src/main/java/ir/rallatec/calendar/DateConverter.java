/*
 * Both directions count days from the base day, 21 March 1921 at midnight UTC. civilToPersian
 * turns the millisecond gap into a day count, walks whole Persian years backward or forward, then
 * whole months, and what remains is the 0-based day. persianToCivil goes the other way. It sums
 * the days of earlier months and of the years between the base and the target year, then adds that
 * count to the base calendar.
 */
package ir.rallatec.calendar;

import java.util.Calendar;

/**
 * Converts between Gregorian and Persian (Jalali) days by counting days from 1 Farvardin 1300,
 * which is 21 March 1921. Leap years follow the 33-year cycle, which agrees with the official
 * calendar from 1210 to 1634.
 */
public class DateConverter {
    private static final int BASE_YEAR = 1300;
    private static final long DAY_MILLIS = 86400000L;

    public static PersianDate civilToPersian(CivilDate civilDate) {
        // Both calendars are at midnight UTC, so the gap divides exactly. For example, 22 March
        // 1921 gives 1, and any earlier day than the base gives a negative count.
        long days = (civilDate.getCalendar().getTimeInMillis() - baseCalendar().getTimeInMillis()) / DAY_MILLIS;
        int year = BASE_YEAR;
        // For a day before the base: step back one year and add its length until the count is no
        // longer negative.
        while (days < 0) {
            year--;
            days += getYearLength(year);
        }
        while (days >= getYearLength(year)) {
            days -= getYearLength(year);
            year++;
        }
        int month = 1;
        // Example: 40 days into a year passes month 1 (31 days) and leaves 9, which is day 10 of
        // Ordibehesht.
        while (days >= getMonthLength(year, month)) {
            days -= getMonthLength(year, month);
            month++;
        }
        return new PersianDate(year, month, (int) days + 1);
    }

    public static CivilDate persianToCivil(PersianDate persianDate) {
        int days = persianDate.getDayOfMonth() - 1;
        // Adds the days of the months before the target month, using the target year's month
        // lengths.
        for (int month = 1; month < persianDate.getMonth(); month++)
            days += getMonthLength(persianDate.getYear(), month);
        for (int year = BASE_YEAR; year < persianDate.getYear(); year++)
            days += getYearLength(year);
        // Runs only for years before the base: subtracting the lengths of the target year up to
        // 1299 gives a negative count that moves back from the base day.
        for (int year = persianDate.getYear(); year < BASE_YEAR; year++)
            days -= getYearLength(year);
        Calendar calendar = baseCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new CivilDate(calendar);
    }

    /** Years whose remainder in the 33-year cycle is 1, 5, 9, 13, 17, 22, 26 or 30, e.g. 1399, 1403, 1408. */
    public static boolean isLeapYear(int year) {
        // Example: for 1403, 25 * 1403 + 11 = 35086, and 35086 % 33 = 7, which is below 8, so 1403
        // is a leap year.
        return (25 * year + 11) % 33 < 8;
    }

    /** Months 1-6 have 31 days, 7-11 have 30, Esfand has 29, or 30 in a leap year. */
    public static int getMonthLength(int year, int month) {
        if (month <= 6)
            return 31;
        // Month is not range-checked, so any month above 12 is measured like Esfand.
        if (month <= 11 || isLeapYear(year))
            return 30;
        return 29;
    }

    private static int getYearLength(int year) {
        return isLeapYear(year) ? 366 : 365;
    }

    private static Calendar baseCalendar() {
        // A new calendar on every call, because persianToCivil moves the one it receives with add.
        return new CivilDate(1921, 3, 21).getCalendar();
    }
}
