/*
 * A Gregorian day, built from a Calendar or from numbers, and turned back into a Calendar at
 * midnight UTC. DateConverter counts whole days by dividing millisecond gaps between two such
 * calendars. Months are 1-based here but 0-based in Calendar, so each crossing adds or subtracts
 * one.
 */
package ir.rallatec.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A Gregorian day.
 */
public class CivilDate extends AbstractDate {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** Today, by the device clock and time zone. */
    public CivilDate() {
        this(Calendar.getInstance());
    }

    /** The day of the calendar's date fields; the time of day is ignored. */
    public CivilDate(Calendar calendar) {
        // Calendar.MONTH is 0-based: January is 0 and becomes month 1.
        super(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CivilDate(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    /**
     * A new calendar at midnight UTC of this day, so two days always lie a whole number of
     * 24-hour days apart (no daylight saving). Callers may change it freely.
     */
    public Calendar getCalendar() {
        Calendar calendar = new GregorianCalendar(UTC);
        // A new calendar starts at the current instant; clearing it zeroes hour, minute, second
        // and millisecond before the date is set.
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, getDayOfMonth());
        return calendar;
    }

    /** Calendar.DAY_OF_WEEK of this day: 1 = Sunday ... 7 = Saturday. */
    public int getDayOfWeek() {
        return getCalendar().get(Calendar.DAY_OF_WEEK);
    }
}
