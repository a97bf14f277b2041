/*
 * Runs the Android form for entering, copying or editing a received cheque, backed by
 * DataBaseHelper and the shared lists in G. onCreate wires the widgets, then either fills them
 * from an existing cheque picked by list position and source, or fills them with defaults for a
 * new one. The Save button checks the serial for duplicates and calls save, which validates the
 * other fields and then either inserts a new record or updates the shared object in place and
 * refreshes the matching list fragment. A separate path reads a contact's phone numbers after the
 * contacts permission is granted.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept_Archive;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomAutoCompleteTextView;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-screen state lives in the fields below: onCreate sets the mode flags from the intent, and
 * the Save handler and save read them later, so they must not change between the two.
 */
public class ActivityGetChequeReciept extends ActivityEnhanced {

    /**
     * Request code passed to startActivityForResult; onActivityResult reacts only to this value.
     */
    static final int PICK_CONTACT = 1;
    private Ui ui;
    /**
     * True for a new record or a copy; false (the default) only when editing an existing cheque.
     */
    private boolean isInsert;
    /**
     * Chooses both the source list in onCreate and which list fragment save refreshes after an
     * update.
     */
    private boolean isArchive = false;
    /**
     * When true, save writes a fresh object instead of the listed one, and onCreate also forces
     * isInsert.
     */
    private boolean isCopy = false;
    /**
     * Index into G.chequeReciept or G.chequeReciept_Archive, depending on isArchive.
     */
    private int position;
    private int id;

    //region Contact
    private void getContact() {
        // Opens the system contact picker; the chosen contact's URI comes back in
        // onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(i, PICK_CONTACT);

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled pick leaves every field
        // untouched.
        if (reqCode == PICK_CONTACT)
            if (resultCode == RESULT_OK) {
                Cursor cursor = null;
                String phoneNo = "";
                List<String> phoneNumberList = new ArrayList<String>();

                try {
                    Uri contactData = data.getData();
                    // The last segment of the picked contact URI is its contact id, used to select
                    // that contact's phone rows.
                    String lastPathSeq = contactData.getLastPathSegment();
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{lastPathSeq}, null);
                    int phoneidx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    // The display name comes from the first row only, while the loop below walks
                    // every row to collect each phone number of the contact.
                    if (cursor != null && cursor.moveToFirst()) { // must check the result to prevent exception
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                        ui.edtToName.setText(name);

                        while (!cursor.isAfterLast()) {

                            // Normalizes each number, for example "+98 912 345 6789" becomes
                            // "+989123456789" after removing spaces, then "09123456789" once "+98"
                            // is replaced with "0".
                            phoneNo = cursor.getString(phoneidx).trim().replace(" ", "").replace("+98", "0").replace("+", "").replace("N", "");
                            phoneNumberList.add(phoneNo);

                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();

                    // This runs in finally, so the chooser is still built from whatever numbers
                    // were gathered if the query throws partway through.
                    final AdapterSpinner adp = new AdapterSpinner(R.layout.adapter_spinner, phoneNumberList);
                    // Dialog for choosing one of the contact's phone numbers
                    AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialog)
                            .setSingleChoiceItems(adp, -1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String phoneNo = phoneNumberList.get(which).toString();
                                            ui.edtTel.setText(phoneNo);
                                            dialog.cancel();
                                        }
                                    }
                            ).create();
                    View title = G.layoutInflater.inflate(R.layout.titlebar, null);
                    CustomTextView txtTitleBar = (CustomTextView) title.findViewById(R.id.txtTitleBar);
                    txtTitleBar.setText(R.string.titleDlgSelectPhoneNumber);
                    txtTitleBar.setTypeface(G.defaultTypeFace);
                    alertDialog.setCustomTitle(title);
                    // Only more than one number needs a choice. With exactly one, phoneNo still
                    // holds it from the loop and goes straight to edtTel with dashes stripped.
                    // With none, edtTel is set to the empty initial value.
                    if (phoneNumberList.size() > 1)
                        alertDialog.show();
                    else {
                        ui.edtTel.setText(phoneNo.replace("-", ""));
                    }
                }
            }

    }
    //endregion


    //region save
    private void save(StructChequeReciept cheque) {
        // The checks run in order (price, bank name, payee), and the first failing field gets
        // focus and a toast; nothing is written until all three pass.
        if (ui.edtChequePrice.isEmpty()) {
            ui.edtChequePrice.setFocusableInTouchMode(true);
            ui.edtChequePrice.requestFocus();
            MyLib.makeToast("لطفا مبلغ را وارد نمایید.");
            return;
        }
        if (ui.edtBankName.getText().toString().trim().length() == 0) {
            ui.edtBankName.setFocusableInTouchMode(true);
            ui.edtBankName.requestFocus();
            MyLib.makeToast("لطفا نام بانک را وارد نمایید.");
            return;
        }
        if (ui.edtToName.isEmpty()) {
            ui.edtToName.setFocusableInTouchMode(true);
            ui.edtToName.requestFocus();
            MyLib.makeToast("لطفا در وجه را وارد نمایید.");
            return;
        }

        // A copy is a new object with the original's status, so the list item it was taken from
        // keeps its own values.
        if (isCopy) {
            int status = cheque.status;
            cheque = new StructChequeReciept();
            cheque.status = status;
        }

        // Dates come from the button tags, not their text, because the tags always hold the
        // yyyy/MM/dd value while the text follows the display format setting.
        cheque.serial = ui.edtChequeSerial.getText().toString();
        cheque.registerDate = ui.btnRegisterDate.getTag().toString();
        cheque.date = ui.btnChequeDate.getTag().toString();
        cheque.toName = ui.edtToName.getText().toString();
        // The price text, after MyLib.RemoveComma, must parse as a long. Otherwise Long.parseLong
        // throws and nothing is saved.
        cheque.price = Long.parseLong(MyLib.RemoveComma(ui.edtChequePrice.getText().toString()));
        cheque.description = ui.edtDescription.getText().toString();
        cheque.tel = ui.edtTel.getText().toString();
        cheque.bankName = ui.edtBankName.getText().toString();
        cheque.bankBranch = ui.edtBankBranch.getText().toString();
        cheque.bankAccount = ui.edtBankAccount.getText().toString();
        cheque.city = ui.edtCity.getText().toString();
        // The alarm flag is stored as 1 or 0, matching the check in onCreate that ticks the switch
        // when activeAlarm == 1.
        cheque.activeAlarm = ui.chkActiveAlarm.isChecked() ? 1 : 0;
        cheque.operationDate = ui.btnOperationDate.getTag().toString();
        cheque.operationDescription = ui.edtOperationDescription.getText().toString();

        // New records and copies are always typed 1 and placed in the active, non-archived set.
        if (isInsert) {
            cheque.type = 1;
            cheque.archive = 0;
            // The id returned by the insert is kept on the object so that it matches its database
            // row once it is added to G.chequeReciept.
            cheque.id = DataBaseHelper.Insert_CheuqeReciept(cheque);
            G.chequeReciept.add(cheque);
            // The list is then reloaded from the database with an empty condition, after the
            // object was appended above.
            DataBaseHelper.fill_ChequeReciept("");
        } else {
            // In edit mode, cheque is the same object that sits in the shared list, so its fields
            // already changed above. notifyDataSetChanged only redraws the list, and the total is
            // recomputed from the database for the list's archive value.
            DataBaseHelper.Update_CheuqeReciept(cheque);
            if (!isArchive) {
                FragmentListChequeReciept.adapter.notifyDataSetChanged();
                FragmentListChequeReciept.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice) + " " + DataBaseHelper.sumChequeReciept("(archive = 0)"));
            } else {
                FragmentListChequeReciept_Archive.adapter.notifyDataSetChanged();
                FragmentListChequeReciept_Archive.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice) + " " + DataBaseHelper.sumChequeReciept("(archive = 1)"));
            }
        }
        // Closes whichever activity G tracks as current; this screen is expected to be it.
        G.currentActivity.finish();
    }
    //endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cheque_reciept);
        setTitle(G.context.getResources().getString(R.string.cheque_reciept));
        // Ui takes its widgets from the decor view, so this must follow setContentView.
        ui = new Ui(getWindow().getDecorView());
        //---------------------------------------------------------------- bank name
        String[] bankNameList = getResources().getStringArray(R.array.banksNameArray);
        TypedArray bank_icons = getResources().obtainTypedArray(R.array.banksIconArray);

        // Builds one map per bank, pairing a name with its icon resource id at the same index. The
        // two arrays must therefore have matching order and length, and getResourceId returns -1
        // for a missing icon.
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < bankNameList.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("txtItem", bankNameList[i]);
            hm.put("imgIcon", Integer.toString(bank_icons.getResourceId(i, -1)));
            aList.add(hm);
        }
        // The TypedArray is released once every icon id has been copied out as a string.
        bank_icons.recycle();
        // Maps keys to views by position: "imgIcon" to R.id.imgIcon and "txtItem" to R.id.txtItem.
        String[] from = {"imgIcon", "txtItem"};
        int[] to = {R.id.imgIcon, R.id.txtItem};
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.adapter_autocomplete, from, to);
        ui.edtBankName.setAdapter(adapter);
        // A threshold of 1 shows suggestions after the first typed character.
        ui.edtBankName.setThreshold(1);

        ui.multiAutoCompleteedtBankName.setAdapter(adapter);
        // The multi field shares the same adapter but splits its input at commas, so several bank
        // names can each be completed.
        ui.multiAutoCompleteedtBankName.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());


        final CustomDatePickerDialog.OnDateSetListener mDateSetListenerRegisterDate = new CustomDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {

                // The date is stored as zero-padded yyyy/MM/dd, for example 1402, 3, 7 becomes
                // "1402/03/07". The click handlers rely on this when they split the tag on "/"
                // into three integers.
                String textDate = String.format("%04d/%02d/%02d", year, month, day);
                textDate = MyLib.toStandardNumber(textDate);
                Log.i("", textDate);
                ui.btnRegisterDate.setTag(textDate);
                ui.btnRegisterDate.setText(MyLib.getDateWithFormat(textDate));
            }
        };
        ui.btnRegisterDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the picker at the date currently held in the tag; the tag must have been
                // set first, which onCreate does in both branches below.
                String[] RegisterDate = ui.btnRegisterDate.getTag().toString().split("/");
                CustomDatePickerDialog.newInstance(mDateSetListenerRegisterDate, Integer.parseInt(RegisterDate[0]), Integer.parseInt(RegisterDate[1]), Integer.parseInt(RegisterDate[2])).show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });


        // Gives the cheque date button initial focus instead of the first text field.
        ui.btnChequeDate.setFocusableInTouchMode(true);
        ui.btnChequeDate.requestFocus();
        final CustomDatePickerDialog.OnDateSetListener mDateSetListenerChequeDate = new CustomDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {

                String textDate = String.format("%04d/%02d/%02d", year, month, day);
                textDate = MyLib.toStandardNumber(textDate);
                Log.i("", textDate);
                ui.btnChequeDate.setTag(textDate);
                ui.btnChequeDate.setText(MyLib.getDateWithFormat(textDate));
            }
        };
        ui.btnChequeDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] date = ui.btnChequeDate.getTag().toString().split("/");
                CustomDatePickerDialog.newInstance(mDateSetListenerChequeDate, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])).show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });

        //region get phone number from contact
        ui.btnContact_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission is missing, the picker opens from onRequestPermissionsResult
                // rather than here.
                if (ContextCompat.checkSelfPermission(G.currentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    // G.PERMISSION_REQUEST_DIALOG must match the case in onRequestPermissionsResult, which
                    // opens the picker once permission is granted.
                    ActivityCompat.requestPermissions(G.currentActivity, new String[]{Manifest.permission.READ_CONTACTS}, G.PERMISSION_REQUEST_DIALOG);
                } else {
                    getContact();
                }

            }
        });
        //endregion

        final CustomDatePickerDialog.OnDateSetListener mDateSetListenerOperationDate = new CustomDatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {

                String textDate = String.format("%04d/%02d/%02d", year, month, day);
                textDate = MyLib.toStandardNumber(textDate);
                Log.i("", textDate);
                ui.btnOperationDate.setTag(textDate);
                ui.btnOperationDate.setText(MyLib.getDateWithFormat(textDate));
            }
        };
        ui.btnOperationDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] date = ui.btnOperationDate.getTag().toString().split("/");
                CustomDatePickerDialog.newInstance(mDateSetListenerOperationDate, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])).show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });

        ui.btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
            }
        });

        // In edit or copy mode this is the object from the shared list, not a copy, which is why
        // save's update path changes the list directly.
        StructChequeReciept cheque;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras are present, both "FROM" and "ACTION" must be set: "Archive" selects the
            // archive list and "Copy" selects copy mode.
            isArchive = (extras.getString("FROM").equals("Archive")) ? true : false;
            isCopy = (extras.getString("ACTION").equals("Copy")) ? true : false;
            position = extras.getInt("POSITION");
            if (!isArchive)
                cheque = G.chequeReciept.get(position);
            else
                cheque = G.chequeReciept_Archive.get(position);
            // The tag keeps the stored date, while the text follows G.appSettings.dateFormat: 0
            // shows PersianDate.getDisplayDate of it and 1 shows it raw. Any other value leaves
            // the text as the layout set it.
            ui.btnRegisterDate.setTag(cheque.registerDate);
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnRegisterDate.setText(PersianDate.getDisplayDate(cheque.registerDate));
                    break;
                case 1:
                    ui.btnRegisterDate.setText(cheque.registerDate);
                    break;
            }

            ui.btnChequeDate.setTag(cheque.date);
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnChequeDate.setText(PersianDate.getDisplayDate(cheque.date));
                    break;
                case 1:
                    ui.btnChequeDate.setText(cheque.date);
                    break;
            }
            // Currency mode is turned on before the price is set so that the stored number goes in
            // under the currency setting.
            ui.edtChequePrice.setIsCurrency(true);
            ui.edtChequeSerial.setText(cheque.serial);
            ui.edtChequePrice.setText(cheque.price + "");
            ui.edtToName.setText(cheque.toName);
            ui.edtBankName.setText(cheque.bankName);
            ui.edtBankBranch.setText(cheque.bankBranch);
            ui.edtBankAccount.setText(cheque.bankAccount);
            ui.edtCity.setText(cheque.city);
            ui.edtTel.setText(cheque.tel);
            ui.edtDescription.setText(cheque.description);
            ui.chkActiveAlarm.setChecked(cheque.activeAlarm == 1);
            // Operation date defaults to today and is replaced below only when the cheque already
            // has a non-zero status.
            ui.btnOperationDate.setText(PersianDate.NowString());
            ui.btnOperationDate.setTag(PersianDate.Now());
            // The operation section appears only for a cheque whose status is not 0; a status of 0
            // keeps it hidden and leaves the operation date at today.
            if (cheque.status != 0) {
                ui.layoutOperation.setVisibility(View.VISIBLE);
                ui.txtCurrentStatus.setText(MyLib.getChequeStatus(cheque.status));
                ui.btnOperationDate.setTag(cheque.operationDate);
                switch (G.appSettings.dateFormat) {
                    case 0:
                        ui.btnOperationDate.setText(PersianDate.getDisplayDate(cheque.operationDate));
                        break;
                    case 1:
                        ui.btnOperationDate.setText(cheque.operationDate);
                        break;
                }

                ui.edtOperationDescription.setText(cheque.operationDescription);
            } else {
                ui.layoutOperation.setVisibility(View.GONE);
            }
            // A copy is saved as a new record, so the same pre-filled form is treated as an
            // insert.
            if (isCopy)
                isInsert = true;
        } else {
            // Without extras this is a new cheque: both dates default to today, the price to "0",
            // the alarm is on and the operation section is hidden.
            cheque = new StructChequeReciept();
            ui.btnRegisterDate.setTag(PersianDate.Now());
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnRegisterDate.setText(PersianDate.NowString());
                    break;
                case 1:
                    ui.btnRegisterDate.setText(PersianDate.Now());
                    break;
            }
            ui.btnChequeDate.setTag(PersianDate.Now());
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnChequeDate.setText(PersianDate.NowString());
                    break;
                case 1:
                    ui.btnChequeDate.setText(PersianDate.Now());
                    break;
            }
            ui.edtChequePrice.setIsCurrency(true);
            ui.edtChequeSerial.setText("");
            ui.edtChequePrice.setText("0");
            ui.edtToName.setText("");
            ui.edtBankName.setText("");
            ui.edtBankBranch.setText("");
            ui.edtBankAccount.setText("");
            ui.edtCity.setText("");
            ui.edtTel.setText("");
            ui.edtDescription.setText("");
            ui.chkActiveAlarm.setChecked(true);
            //--------------------------layout Operation
            ui.layoutOperation.setVisibility(View.GONE);
            ui.btnOperationDate.setText(PersianDate.NowString());
            ui.btnOperationDate.setTag(PersianDate.Now());
            ui.edtOperationDescription.setText("");
            // Marks the new-record path, so save will insert rather than update.
            isInsert = true;
        }
        // The listener needs a final reference, and it always passes this same object to save,
        // which swaps in a fresh one for copies.
        final StructChequeReciept finalCheque = cheque;
        ui.btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The serial is required here, before the duplicate check, because the check
                // queries by it.
                if (ui.edtChequeSerial.isEmpty()) {
                    ui.edtChequeSerial.setFocusableInTouchMode(true);
                    ui.edtChequeSerial.requestFocus();
                    MyLib.makeToast("لطفا شماره سریال را وارد نمایید.");
                    return;
                }
                // The serial is quoted through DatabaseUtils.sqlEscapeString before it goes into
                // the condition.
                boolean exists = DataBaseHelper.isExistsChequeReciept(" serial = " + DatabaseUtils.sqlEscapeString(ui.edtChequeSerial.getText().toString()));
                // Asks for confirmation when the serial already exists, either for a new record or
                // when an edit changes the serial. An edit that keeps the serial, for example
                // "123" stays "123", matches its own row and saves directly.
                if ((exists && isInsert) ||
                        (exists && !isInsert && !(finalCheque.serial.equals(ui.edtChequeSerial.getText().toString())))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(G.currentActivity, R.style.AppAlertDialog);
                    builder.setTitle(R.string.message);
                    builder.setMessage("این شماره چک قبلا به ثبت رسیده است، آیا ادامه ثبت را تایید می کنید؟");
                    builder.setNegativeButton(R.string.no, null);
                    builder.setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            save(finalCheque);
                        }
                    });
                    builder.show();
                } else {
                    save(finalCheque);
                }
            }
        });
        ui.txtMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the extra-info panel between visible and gone and switches the
                // caption text and colour to match.
                if (ui.layoutMoreInfoContent.getVisibility() == View.GONE) {
                    ui.layoutMoreInfoContent.setVisibility(View.VISIBLE);
                    ui.txtMoreInfo.setText("اطلاعات تکمیلی");
                    ui.txtMoreInfo.setTextColor(G.context.getResources().getColor(R.color.Caption_Text_Color));
                } else {
                    ui.layoutMoreInfoContent.setVisibility(View.GONE);
                    ui.txtMoreInfo.setText("وارد کردن اطلاعات تکمیلی ...");
                    ui.txtMoreInfo.setTextColor(Color.parseColor("#0000FF"));
                }
            }
        });
    }

    /**
     * Completes the contacts request from btnContact_select: when the first result is a grant the
     * picker opens, and any denial or empty result only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case G.PERMISSION_REQUEST_DIALOG: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                } else {
                    MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
                }
            }
        }
    }

    /**
     * Groups the form's widgets as public fields used throughout the activity; onCreate builds it
     * once from the window's decor view.
     */
    public class Ui extends HelperUi {
        public CustomAutoCompleteTextView edtBankName;
        public MultiAutoCompleteTextView multiAutoCompleteedtBankName;
        public CustomEditText edtChequeSerial;
        public CustomEditText edtToName;
        public CustomEditText edtChequePrice;
        public CustomEditText edtTel;
        public CustomEditText edtCity;
        public CustomEditText edtBankBranch;
        public CustomEditText edtBankAccount;
        public CustomEditText edtDescription;
        public CustomEditText edtOperationDescription;
        public SwitchCompat chkActiveAlarm;
        public LinearLayout layoutMoreInfoContent;
        public ImageButton btnContact_select;
        public CustomButton btnRegisterDate;
        public CustomButton btnChequeDate;
        public CustomButton btnOperationDate;
        public CustomButton btnSave;
        public CustomButton btnCancel;
        public CustomTextView txtMoreInfo;
        public CustomTextView txtCurrentStatus;
        public LinearLayout layoutOperation;

        /**
         * Passes the root view to parseUi from HelperUi, which is expected to set these fields
         * before onCreate reads them.
         */
        public Ui(View v) {
            parseUi(v);
        }

    }
}
