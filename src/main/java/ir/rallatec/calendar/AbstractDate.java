/*
 * Holds a day as three plain ints that each subclass reads in its own calendar. Neither the
 * constructor nor the setters check ranges, so a month of 13 or a day of 0 is stored as given.
 * toString gives the zero-padded stored form: year 1400, month 1, day 9 gives "1400/01/09".
 * PersianDate's String constructor parses that form back.
 */
package ir.rallatec.calendar;

import java.util.Locale;

/**
 * A day as year, 1-based month and day of month, in whatever calendar the subclass means.
 * toString gives the stored form "yyyy/MM/dd" with ASCII digits.
 */
public abstract class AbstractDate {
    private int year;
    private int month;
    private int dayOfMonth;

    /**
     * Goes through setDate, so a subclass that overrides setDate also sees the values given at
     * construction.
     */
    public AbstractDate(int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits ASCII even when the device language is Persian.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, dayOfMonth);
    }
}
