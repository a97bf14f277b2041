/*
 * Drives the settings screen the way a user would: it picks values in the spinners, sets the
 * reminder time in the time dialog and toggles the silent-alarm box. It also returns a sound from
 * the ringtone picker and saves. It then rebuilds G.appSettings as a fresh process would. It
 * checks that the main list order, the sum text, the date column and the scheduled alarm follow
 * the saved values, and that the reopened screen shows them. The second test checks that cancel
 * writes nothing to the AppSettings preferences, and that saving after toggling the
 * active-reminder box removes the AlarmReceiver alarm.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;

import ir.rallatec.app.orashchequeassistant.reciver.AlarmReceiver;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Settings saved survive a restart and take effect.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Each test starts on an empty database, so cheques from earlier tests cannot change the
        // list order, the sums or the alarms.
        TestApp.newDatabase();
    }

    /**
     * Positions index the spinner's adapter. Position 3 of spnSort is the sort label asserted in
     * the first test.
     */
    private static void select(Activity settings, String spinner, int position) {
        ((Spinner) TestApp.view(settings, spinner)).setSelection(position);
    }

    @Test
    public void savedSettingsSurviveRestartAndTakeEffect() {
        // Payment 2 has the larger amount, 300. Its third argument, 3, matches Due.date(3), which
        // the top row's date is checked against. So the saved sort is what puts it first.
        Due.payment("1", 100, 2);
        Due.payment("2", 300, 3);
        Activity settings = LockTest.openSettings(TestApp.start());
        select(settings, "spnSort", 3);
        assertEquals("مبلغ (نزولی)", ((Spinner) TestApp.view(settings, "spnSort")).getSelectedItem());
        select(settings, "spnCurrencyUnit", 1);
        select(settings, "spnDateFormat", 1);
        select(settings, "spnFontType", 1);
        select(settings, "spnReminderDay", 7);
        TestApp.click(TestApp.view(settings, "btnSelectTime"));
        // The time dialog is the latest dialog shown, and its content view is the radial picker,
        // so setTime then the positive button stores 8:30.
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadialPickerLayout) Shadows.shadowOf(time).getView()).setTime(8, 30);
        TestApp.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        TestApp.click(TestApp.view(settings, "chkSilentAlarm"));
        TestApp.click(TestApp.view(settings, "btnSelectSound"));
        // The sound picker is started for a result. receiveResult plays the picker's answer back
        // with the picked URI under EXTRA_RINGTONE_PICKED_URI.
        Intent picker = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri sound = Due.sound();
        Shadows.shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        TestApp.click(TestApp.view(settings, "btnSave"));
        // Font position 1 is expected to make G.defaultTypeFace the very same object as
        // G.yekanTypeFace. assertSame checks identity, not equality.
        assertSame(G.yekanTypeFace, G.defaultTypeFace);

        // A new process reads its settings afresh.
        G.appSettings = new ApplicationSetting();
        // loadSettings must run before start(), so the main list is built with the reloaded sort,
        // currency unit and date format.
        G.appSettings.loadSettings();
        Activity main = TestApp.start();
        StructChequePayment first = (StructChequePayment) FragmentListChequePayment.adapter.getItem(0);
        assertEquals(300, first.price);
        // Currency unit position 1 is expected to put the tomans string into the sum text.
        assertTrue(FragmentListChequePayment.ui.txtSumPrice.getText().toString().contains(G.context.getString(R.string.tomans)));
        // With a null convertView, the adapter inflates a fresh row, so its date text uses the
        // date format now in force.
        TextView row = (TextView) FragmentListChequePayment.adapter.getView(0, null, FragmentListChequePayment.ui.lstChequePayment).findViewById(R.id.txtDate);
        assertEquals(Due.date(3), row.getText().toString());
        Calendar at = Calendar.getInstance();
        // Due.alarm gives the scheduled AlarmReceiver alarm. Its trigger time must carry the hour
        // and minute chosen in the dialog.
        at.setTimeInMillis(Due.alarm(AlarmReceiver.class).triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        settings = LockTest.openSettings(main);
        assertEquals(7, ((Spinner) TestApp.view(settings, "spnReminderDay")).getSelectedItemPosition());
        assertEquals(1, ((Spinner) TestApp.view(settings, "spnFontType")).getSelectedItemPosition());
        // The time button shows the saved time zero-padded, so 8:30 reads 08:30.
        assertEquals("08:30", ((TextView) TestApp.view(settings, "btnSelectTime")).getText().toString());
        assertFalse(((CompoundButton) TestApp.view(settings, "chkSilentAlarm")).isChecked());
        // The chosen sound is kept as the button's tag, compared as the URI's string form.
        assertEquals(sound.toString(), TestApp.view(settings, "btnSelectSound").getTag());
    }

    @Test
    public void cancelKeepsOldSettingsAndRemindersOffCancelTheAlarm() {
        Activity settings = LockTest.openSettings(TestApp.start());
        select(settings, "spnSort", 3);
        TestApp.click(TestApp.view(settings, "btnCancel"));
        assertTrue(settings.isFinishing());
        // Reading SortType straight from the AppSettings preferences, with default 0, shows that
        // cancel stored nothing, although position 3 was selected.
        assertEquals(0, G.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getInt("SortType", 0));

        // A fresh start already has an AlarmReceiver alarm scheduled. The save below with the
        // reminder box toggled must remove it.
        assertTrue(Due.alarm(AlarmReceiver.class) != null);
        settings = LockTest.openSettings(TestApp.start());
        TestApp.click(TestApp.view(settings, "chkActiveReminder"));
        TestApp.click(TestApp.view(settings, "btnSave"));
        assertNull(Due.alarm(AlarmReceiver.class));
    }
}
