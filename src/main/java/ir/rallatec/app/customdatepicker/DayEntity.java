/*
 * A plain holder of one grid cell's date and its two display flags, filled by the constructor.
 */
package ir.rallatec.app.customdatepicker;

import ir.rallatec.calendar.PersianDate;

/**
 * One cell of a month grid: a day, or an empty cell (date null) before the first or after the
 * last day.
 */
public class DayEntity {
    public PersianDate date;
    public boolean isToday;
    /**
     * Comes from the cell's column, not from the date.
     */
    public boolean isFriday;

    public DayEntity(PersianDate date, boolean isToday, boolean isFriday) {
        this.date = date;
        this.isToday = isToday;
        this.isFriday = isFriday;
    }
}
