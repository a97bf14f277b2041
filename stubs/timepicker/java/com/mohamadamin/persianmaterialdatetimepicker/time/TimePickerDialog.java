/*
 * Stand-in for the Persian material date/time picker library (its time dialog), not the real
 * library: only the members this app calls, written from the app's calls.
 */
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** A dialog to pick hour and minute; OK hands them to the OnTimeSetListener. */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;
    private int mInitialHourOfDay;
    private int mInitialMinute;

    /** The picker always shows hours 0 to 23, so is24HourMode changes nothing. */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mInitialHourOfDay = hourOfDay;
        dialog.mInitialMinute = minute;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout timePicker = new RadialPickerLayout(getActivity());
        timePicker.setTime(mInitialHourOfDay, mInitialMinute);
        // This stub wraps the picker in a plain AlertDialog that has only a confirm button,
        // whereas the library draws its own dialog layout.
        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null)
                            mCallback.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                    }
                })
                .create();
    }
}
