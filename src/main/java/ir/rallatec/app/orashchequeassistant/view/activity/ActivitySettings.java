/*
 * Shows and edits the app settings held on G.appSettings. onCreate fills the spinners, then calls
 * loadSettings to copy the stored values into the widgets and remember the old sort, currency and
 * date-format choices, and only then attaches the listeners. The PIN and the notification sound
 * come back through onActivityResult, told apart by request code. Save writes the widgets back
 * through saveSettings, then either redraws or rebuilds the cheque lists depending on which
 * remembered values changed, switches the default typeface, calls AlarmReceiver.setAlarm and
 * closes the screen.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.reciver.AlarmReceiver;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeSearch;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class ActivitySettings extends ActivityEnhanced {

    /**
     * Request codes that tell the two onActivityResult branches apart: one for the lock screen
     * that creates a PIN, one for the system ringtone picker.
     */
    private static final int REQ_CREATE_PIN = 1;
    private static final int REQ_SELECT_SOUND = 2;

    private Ui ui;
    /**
     * Working copy of the PIN: taken from settings in loadSettings, replaced in onActivityResult,
     * and written back only when saveSettings runs.
     */
    private String pin = null;
    /**
     * Values captured at the end of loadSettings and compared with the spinners on save, to choose
     * between redrawing the lists and rebuilding them.
     */
    private int oldSortType;
    private int oldCurrencyUnit;
    private int oldDateFormat;

    private boolean oldStatus;

    /**
     * Runs before any listener is attached, so setChecked on the PIN switch here does not open the
     * lock screen, and the reminder layouts need their visibility set by hand below.
     */
    private void loadSettings() {
        pin = G.appSettings.pin;
        ui.chkActivePin.setChecked(G.appSettings.activePin);
        ui.chkActiveReminder.setChecked(G.appSettings.activeReminder);
        ui.chkActiveReminderForOld.setChecked(G.appSettings.activeReminderForOld);
        ui.spnReminderDay.setSelection(G.appSettings.reminderDay);
        // Pads both parts to two digits, e.g. 7 and 5 give "07:05", the form that saveSettings and
        // the time button later split on ":".
        ui.btnSelectTime.setText(String.format("%02d", G.appSettings.reminderHours) + ":" + String.format("%02d", G.appSettings.reminderMinute));
        ui.chkSilentAlarm.setChecked(G.appSettings.silentAlarm);
        ui.spnSort.setSelection(G.appSettings.sortType);
        ui.spnCurrencyUnit.setSelection(G.appSettings.currencyUnit);
        ui.spnDateFormat.setSelection(G.appSettings.dateFormat);
        ui.spnFontType.setSelection(G.appSettings.fontType);
        // Mirrors the reminder switch, because the switch listener that normally does this is not
        // attached yet.
        if (G.appSettings.activeReminder) {
            ui.layoutReminderTime.setVisibility(View.VISIBLE);
            ui.layoutReminderSound.setVisibility(View.VISIBLE);
            ui.layoutActiveReminderForOld.setVisibility(View.VISIBLE);
            ui.layoutSilentAlarm.setVisibility(View.VISIBLE);
        } else {
            ui.layoutReminderTime.setVisibility(View.GONE);
            ui.layoutReminderSound.setVisibility(View.GONE);
            ui.layoutActiveReminderForOld.setVisibility(View.GONE);
            ui.layoutSilentAlarm.setVisibility(View.GONE);
        }
        // An empty sound setting shows the default label with an empty tag; otherwise the tag
        // holds the URI string and the label shows that ringtone's title. The tag, not the label,
        // is what saveSettings stores.
        if ("".equals(G.appSettings.notificationSound)) {
            ui.btnSelectSound.setTag("");
            ui.btnSelectSound.setText("پیش فرض");
        } else {
            ui.btnSelectSound.setTag(G.appSettings.notificationSound);
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(G.appSettings.notificationSound));
            ui.btnSelectSound.setText(ringtone.getTitle(this));
        }
        // Snapshot taken after the spinners are set, so it matches what the user sees before
        // editing.
        oldSortType = G.appSettings.sortType;
        oldCurrencyUnit = G.appSettings.currencyUnit;
        oldDateFormat = G.appSettings.dateFormat;
    }

    /**
     * Reads every widget back into G.appSettings and calls its saveSettings only after all fields
     * are assigned. Spinner choices are stored as positions, so the list order built in onCreate
     * defines the stored numbers.
     */
    private void saveSettings() {
        G.appSettings.pin = pin;
        G.appSettings.activePin = ui.chkActivePin.isChecked();
        G.appSettings.activeReminder = ui.chkActiveReminder.isChecked();
        G.appSettings.activeReminderForOld = ui.chkActiveReminderForOld.isChecked();
        G.appSettings.reminderDay = ui.spnReminderDay.getSelectedItemPosition();
        // Relies on the button text always being "HH:MM" as written by loadSettings or onTimeSet,
        // e.g. "07:05" gives hours 7 and minute 5.
        String[] time = ui.btnSelectTime.getText().toString().split(":");
        G.appSettings.reminderHours = Integer.parseInt(time[0]);
        G.appSettings.reminderMinute = Integer.parseInt(time[1]);
        G.appSettings.sortType = ui.spnSort.getSelectedItemPosition();
        G.appSettings.silentAlarm = ui.chkSilentAlarm.isChecked();
        G.appSettings.currencyUnit = ui.spnCurrencyUnit.getSelectedItemPosition();
        G.appSettings.dateFormat = ui.spnDateFormat.getSelectedItemPosition();
        G.appSettings.fontType = ui.spnFontType.getSelectedItemPosition();
        G.appSettings.notificationSound = ui.btnSelectSound.getTag().toString();
        G.appSettings.saveSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CREATE_PIN:
                // The PIN is cleared first, so a cancelled lock screen leaves it empty and turns
                // the switch off. That uncheck does not reopen the lock screen, because the
                // listener only acts when the switch becomes checked.
                pin = "";
                if (resultCode == RESULT_OK) {
                    pin = new String(data.getStringExtra("PIN"));
                    Log.i("LOG", "pin selected");
                } else {
                    ui.chkActivePin.setChecked(false);
                }
                break;
            case REQ_SELECT_SOUND:
                if (resultCode == RESULT_OK) {
                    // A null URI leaves the previously chosen sound in place.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        ui.btnSelectSound.setTag(uri.toString());
                        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                        ui.btnSelectSound.setText(ringtone.getTitle(this));
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(G.context.getResources().getString(R.string.settings));
        ui = new Ui(getWindow().getDecorView());

        // 32 entries, 0 to 31, so each position equals the number it shows and reminderDay can be
        // stored as the position.
        List<String> lstDays = new ArrayList<>();
        for (int i = 0; i <= 31; i++) {
            lstDays.add("" + i);
        }
        AdapterSpinner adptDays = new AdapterSpinner(R.layout.adapter_spinner, lstDays);
        ui.spnReminderDay.setAdapter(adptDays);
        ui.spnReminderDay.setPrompt("فاصله زمانی را مشخص کنید.");

        // The order of these eight entries defines the stored sortType, 0 to 7.
        List<String> lstSort = new ArrayList<>();
        lstSort.add("تاریخ سررسید (صعودی)");
        lstSort.add("تاریخ سررسید (نزولی)");
        lstSort.add("مبلغ (صعودی)");
        lstSort.add("مبلغ (نزولی)");
        lstSort.add("سریال چک (صعودی)");
        lstSort.add("سریال چک (نزولی)");
        lstSort.add("بانک (صعودی)");
        lstSort.add("بانک (نزولی)");
        AdapterSpinner adptSort = new AdapterSpinner(R.layout.adapter_spinner, lstSort);
        ui.spnSort.setAdapter(adptSort);
        ui.spnSort.setPrompt("لطفا شیوه مرتب سازی را مشخص نمایید.");

        List<String> lstCurrency = new ArrayList<>();
        lstCurrency.add("ریال");
        lstCurrency.add("تومان");
        AdapterSpinner adptCurrency = new AdapterSpinner(R.layout.adapter_spinner, lstCurrency);
        ui.spnCurrencyUnit.setAdapter(adptCurrency);
        ui.spnCurrencyUnit.setPrompt("لطفا واحد نمایش پول را مشخص نمایید.");

        // Position 0 shows today in display form and position 1 the raw value from
        // PersianDate.Now(); dateFormat stores that position.
        List<String> lstDate = new ArrayList<>();
        lstDate.add(PersianDate.getDisplayDate(PersianDate.Now()));
        lstDate.add(PersianDate.Now());
        AdapterSpinner adptDate = new AdapterSpinner(R.layout.adapter_spinner, lstDate);
        ui.spnDateFormat.setAdapter(adptDate);
        ui.spnDateFormat.setPrompt("لطفا الگو نمایش تاریخ را مشخص نمایید.");

        // Order must match the font switch in the save handler: position 0 maps to the first
        // typeface there, up to 6.
        List<String> lstFont = new ArrayList<>();
        lstFont.add("ایران سن سریف");
        lstFont.add("یکان");
        lstFont.add("ترافیک");
        lstFont.add("نازنین");
        lstFont.add("زر");
        lstFont.add("رویا");
        lstFont.add("نسخ");
        AdapterSpinner adptFont = new AdapterSpinner(R.layout.adapter_spinner, lstFont);
        ui.spnFontType.setAdapter(adptFont);
        ui.spnFontType.setPrompt("لطفا نوع قلم را مشخص نمایید.");

        // Called after the adapters are set so setSelection has items to select, and before the
        // listeners so loading fires none of them.
        loadSettings();

        ui.chkActivePin.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Only switching on opens the lock screen; switching off just saves activePin as
                // false and leaves the PIN value as it is.
                if (isChecked) {
                    Intent intent = new Intent(getApplicationContext(), ActivitySetLock.class);
                    startActivityForResult(intent, REQ_CREATE_PIN);
                }
            }
        });

        ui.chkActiveReminder.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                int vis = View.GONE;
                if (isChecked) {
                    vis = View.VISIBLE;
                }
                ui.layoutReminderTime.setVisibility(vis);
                ui.layoutReminderSound.setVisibility(vis);
                ui.layoutActiveReminderForOld.setVisibility(vis);
                ui.layoutSilentAlarm.setVisibility(vis);
            }
        });

        // Writes the chosen time back as zero-padded "HH:MM", keeping the format the save and
        // click handlers parse.
        TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {

                String text = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                ui.btnSelectTime.setText(text);
                Log.i("", text);
            }
        };

        ui.btnSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker preset to the time currently shown on the button.
                String[] time = ui.btnSelectTime.getText().toString().split(":");
                TimePickerDialog.newInstance(mTimeSetListener, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show(getFragmentManager(), "TimePickerDialog");
            }
        });

        ui.btnSelectSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // Lists both ringtone and alarm sounds and hides the silent and default entries.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_ALARM);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "زنگ هشدار یادآوری");
                startActivityForResult(intent, REQ_SELECT_SOUND);
            }
        });

        ui.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes without calling saveSettings, so all edits on this screen are dropped.
                G.currentActivity.finish();
            }
        });

        ui.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //--------save Settings--------------------------------------------------------------------------------------------------------------------------
                saveSettings();

                // If sort and currency are unchanged, the lists are only redrawn, and only when
                // the date format changed. E.g. changing just the date format redraws both
                // adapters, while changing the currency reloads both lists from the database with
                // an empty filter and resets both search states. With nothing changed, neither
                // happens.
                if (ui.spnSort.getSelectedItemPosition() == oldSortType && ui.spnCurrencyUnit.getSelectedItemPosition() == oldCurrencyUnit) {
                    if (ui.spnDateFormat.getSelectedItemPosition() != oldDateFormat) {
                        //--------refresh lists--------------------------------------------------------------------------------------------------------------------
                        FragmentListChequeReciept.adapter.notifyDataSetChanged();
                        FragmentListChequePayment.adapter.notifyDataSetChanged();
                    }
                } else {
                    //--------create cheque list--------------------------------------------------------------------------------------------------------------------
                    DataBaseHelper.fill_CheuqePayment("");
                    DataBaseHelper.fill_ChequeReciept("");
                    G.chequePaymentSearch = new StructChequeSearch();
                    G.chequeRecieptSearch = new StructChequeSearch();
                }
                //--------change font settings-----------------------------------------------------------------------------------------------------------------
                G.appSettings.loadSettings();
                // A fontType outside 0 to 6 matches no case and leaves the current typeface
                // unchanged.
                switch (G.appSettings.fontType) {
                    case 0:
                        G.defaultTypeFace = G.iranSansTypeFace;
                        break;
                    case 1:
                        G.defaultTypeFace = G.yekanTypeFace;
                        break;
                    case 2:
                        G.defaultTypeFace = G.trafficTypeFace;
                        break;
                    case 3:
                        G.defaultTypeFace = G.nazaninTypeFace;
                        break;
                    case 4:
                        G.defaultTypeFace = G.zarTypeFace;
                        break;
                    case 5:
                        G.defaultTypeFace = G.royaTypeFace;
                        break;
                    case 6:
                        G.defaultTypeFace = G.droidNaskhTypeFace;
                        break;
                }

                //--------set alarm------------------------------------------------------------------------------------------------------------------------------
                AlarmReceiver.setAlarm(100);

                // Reached after AlarmReceiver.setAlarm(100) has been called with the new settings
                // already saved; confirms with a toast and closes the screen.
                MyLib.makeToast("تنظیمات با موفقیت به ثبت رسید.");
                G.currentActivity.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Holds the screen's widgets; the constructor passes the root view to the inherited parseUi,
     * and onCreate builds it from the decor view after setContentView, when the layout already
     * exists.
     */
    public class Ui extends HelperUi {
        public SwitchCompat     chkActivePin;
        public SwitchCompat     chkActiveReminder;
        public SwitchCompat     chkActiveReminderForOld;
        public LinearLayout     layoutReminderTime;
        public LinearLayout     layoutReminderSound;
        public LinearLayout     layoutActiveReminderForOld;
        public LinearLayout     layoutSilentAlarm;
        public CustomSpinner    spnReminderDay;
        public CustomButton     btnSelectTime;
        public CustomButton     btnSelectSound;
        public SwitchCompat     chkSilentAlarm;
        public CustomSpinner    spnSort;
        public CustomSpinner    spnCurrencyUnit;
        public CustomSpinner    spnDateFormat;
        public CustomSpinner    spnFontType;
        public CustomButton     btnCancel;
        public CustomButton     btnSave;

        public Ui(View view) {

            parseUi(view);
        }
    }
}
