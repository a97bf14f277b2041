/*
 * Stand-in for the Persian material date/time picker library (its time dialog), not the real
 * library: only the members this app calls, written from the app's calls.
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** Two number pickers, hour (0 to 23) and minute, side by side as "HH : mm". */
public class RadialPickerLayout extends LinearLayout {

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;

    public RadialPickerLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        mHourPicker = new NumberPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        TextView txtColon = new TextView(context);
        txtColon.setText(":");
        addView(mHourPicker);
        addView(txtColon);
        addView(mMinutePicker);
    }

    public void setTime(int hourOfDay, int minute) {
        mHourPicker.setValue(hourOfDay);
        mMinutePicker.setValue(minute);
    }

    public int getHours() {
        return mHourPicker.getValue();
    }

    public int getMinutes() {
        return mMinutePicker.getValue();
    }
}
