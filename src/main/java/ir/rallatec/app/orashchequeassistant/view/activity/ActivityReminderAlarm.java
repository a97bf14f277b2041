/*
 * Shows a dialog-style alarm screen listing cheques whose reminder falls due, and plays the alarm
 * sound. onCreate works out a cut-off date from the reminder-day setting, queries the database for
 * matching cheques and fills the list, then starts the sound. The close button stops the sound and
 * cancels the pending wake-up alarm. The snooze button stops the sound and reschedules the same
 * alarm fifteen minutes ahead. The ringtone field is shared between playSound and stopSound,
 * including the delayed stop posted on G.HANDLER.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterChequeAlarm;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAlarm;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ActivityReminderAlarm extends FragmentActivity
{
	private Ui ui;
	/**
	 * Assigned only in playSound; it stays null if playSound fails before getRingtone returns,
	 * which is why stopSound catches exceptions.
	 */
	private Ringtone ringtone;
	private ArrayAdapter adapter;

	/**
	 * Loads the alarm sound from MyLib on the alarm stream, then picks a behaviour. With
	 * silentAlarm on it plays and vibrates whatever the ringer mode is; otherwise the device
	 * ringer mode decides. Any failure is only printed, so the dialog still opens without sound.
	 */
	private void playSound()
	{
		try
		{
			Uri alert = MyLib.getAlarmSound();
			ringtone = RingtoneManager.getRingtone(getApplicationContext(), alert);
			ringtone.setStreamType(AudioManager.STREAM_ALARM);

			if (G.appSettings.silentAlarm)
			{
				ringtone.play();
				G.vibratorManager.vibrate(500);
				// Stops the ringtone on its own after 60 seconds (60 * 1000 = 60000 ms) if the
				// user has not closed or snoozed the dialog.
				G.HANDLER.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						stopSound();
					}
				}, TimeUnit.SECONDS.toMillis(60));
			} else
			{
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				// Silent mode gives no sound and no vibration, vibrate mode only vibrates, and
				// only normal mode plays the ringtone and schedules the auto-stop.
				switch (audio.getRingerMode())
				{
					case AudioManager.RINGER_MODE_SILENT:
						Log.i("MyApp", "Silent mode");
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						Log.i("MyApp", "Vibrate mode");
						G.vibratorManager.vibrate(500);
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						Log.i("MyApp", "Normal mode");

						ringtone.play();
						G.vibratorManager.vibrate(500);
						G.HANDLER.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								stopSound();
							}
						}, TimeUnit.SECONDS.toMillis(60));
						break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called from both buttons and from the delayed runnable, so it may run after the ringtone has
	 * already stopped or was never created.
	 */
	private void stopSound()
	{
		try
		{
			ringtone.stop();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// These window flags are added before super.onCreate so the dialog can appear over the
		// lock screen, turn the screen on and keep it on while the alarm is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reminder_alarm);
		this.setFinishOnTouchOutside(false);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ui = new Ui(getWindow().getDecorView());

		ui.txtSubject.setText("یادآوری سررسید چک ها");

		// Builds the cut-off as today at 00:00:00.000 plus reminderDay days; with reminderDay = 3
		// on the 10th, the cut-off is the 13th. The day is set to AM along with the hour so it
		// does not land on noon.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.add(Calendar.DATE, G.appSettings.reminderDay);

		CivilDate civilDate = new CivilDate(calendar);

		// Status 0 cheques whose own reminder is on, dated on or before the cut-off. The date is
		// compared as the Persian-calendar string from DateConverter.
		String conditionality = "(status = 0) and (activeAlarm = 1) and ";
		conditionality += "(date <= " + "'" + DateConverter.civilToPersian(civilDate).toString() + "'" + ")";
		// Without the reminder for old cheques, those due before today are left out.
		String[] args = {};
		if(!G.appSettings.activeReminderForOld)
		{
			conditionality += " and (date >= ?)";
			args = new String[]{PersianDate.Now()};
		}
		// Only the "date >= ?" part uses a bound argument; when old-cheque reminders are on, args
		// stays empty and the filter has no placeholder.
		final ArrayList<StructChequeAlarm> structChequeAlarms = DataBaseHelper.getReminderCheque(conditionality, args);

		adapter = new AdapterChequeAlarm(structChequeAlarms);
		ui.lstReminderCheque.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		ui.btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopSound();
				// Recreates the intent with the same target class and request code 0, so the
				// resulting PendingIntent matches the scheduled one and cancel() removes it.
				Intent i = new Intent(G.context, ActivityReminderAlarm.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent.getActivity(G.context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
				G.alarmManager.cancel(pi);

				Intent intent = new Intent();
				intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		ui.btnSnooze.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopSound();
				Intent i = new Intent(G.context, ActivityReminderAlarm.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent.getActivity(G.context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);

				// Snooze time is now plus 15 minutes; the old alarm is cancelled first so only the
				// new time stays scheduled.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, 15);

				G.alarmManager.cancel(pi);

				long time = calendar.getTimeInMillis();
				// Picks the most precise wake-up alarm the API level allows: one that also fires
				// in Doze on M+, exact on KitKat+, plain set() below.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					G.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					G.alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);
				else
					G.alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		});

		// The sound starts only after the list is filled and both listeners are set, so the
		// buttons can stop it straight away.
		playSound();
	}

	/**
	 * The fields are never assigned in this class, so they depend on the inherited parseUi working
	 * on the decor view that onCreate passes in.
	 */
	public class Ui extends HelperUi
	{
		public CustomButton btnClose;
		public CustomButton btnSnooze;
		public ListView lstReminderCheque;
		public CustomTextView txtSubject;

		public Ui(View view)
		{
			parseUi(view);
		}
	}
}
