/*
 * Loads the font into a static field the first time getInstance runs, so yekanTypeFace stays null
 * until then. getDays builds a month from today's Persian date and DateConverter. It pads both
 * ends with empty cells, so the list always fills whole 7-cell rows.
 */
package ir.rallatec.app.customdatepicker;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared helpers of the date picker: the font, today, a month's day cells and the title pulse.
 */
public class Utils {
    public static Typeface yekanTypeFace;
    private static Utils instance;

    private Utils(Context context) {
        yekanTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/BYEKAN.TTF");
    }

    public static Utils getInstance(Context context) {
        // The application context is used so that the kept singleton holds no activity.
        if (instance == null)
            instance = new Utils(context.getApplicationContext());
        return instance;
    }

    /** A new object on each call, so callers may change it. */
    public PersianDate getToday() {
        return DateConverter.civilToPersian(new CivilDate());
    }

    /**
     * The cells of the month offset months before this one (negative = later months), in whole
     * weeks of 7. Weeks start on Saturday and each row is stored right to left, so that the grid,
     * filled left to right, reads Saturday at the right.
     */
    public List<DayEntity> getDays(int offset) {
        PersianDate today = getToday();
        // The same month arithmetic as MonthFragment.
        int month = today.getMonth() - offset - 1;
        // Java division truncates towards zero, so months past 12 carry into the year here, and
        // negative months are fixed below.
        int year = today.getYear() + month / 12;
        month %= 12;
        if (month < 0) {
            year--;
            month += 12;
        }
        month++;

        List<DayEntity> days = new ArrayList<>();
        // DAY_OF_WEEK % 7 gives Saturday 0, Sunday 1 ... Friday 6.
        int firstColumn = DateConverter.persianToCivil(new PersianDate(year, month, 1)).getDayOfWeek() % 7;
        for (int i = 0; i < firstColumn; i++)
            days.add(new DayEntity(null, false, false));
        int monthLength = DateConverter.getMonthLength(year, month);
        for (int day = 1; day <= monthLength; day++) {
            boolean isToday = year == today.getYear() && month == today.getMonth() && day == today.getDayOfMonth();
            // Column 6 before the row reversal is Friday, so the flag follows the cell's place,
            // not its date.
            days.add(new DayEntity(new PersianDate(year, month, day), isToday, days.size() % 7 == 6));
        }
        // Trailing empty cells complete the last row, which keeps every subList below exactly 7
        // long.
        while (days.size() % 7 != 0)
            days.add(new DayEntity(null, false, false));
        for (int i = 0; i < days.size(); i += 7)
            Collections.reverse(days.subList(i, i + 7));
        return days;
    }

    /** Shrinks the view to decreaseRatio, grows it to increaseRatio, then back to normal size. */
    public static ObjectAnimator getPulseAnimator(View view, float decreaseRatio, float increaseRatio) {
        // Keyframe fractions of the 544 ms run: the view is smallest at 27.5% and largest at 69%.
        Keyframe k0 = Keyframe.ofFloat(0f, 1f);
        Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
        Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
        Keyframe k3 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        pulseAnimator.setDuration(544);
        return pulseAnimator;
    }
}
