/*
 * Lets the user create, edit or copy one payment cheque record in a single form. onCreate builds
 * bank-name suggestions and wires three date buttons whose tags hold yyyy/mm/dd strings. It then
 * fills the form from an item of a shared list chosen by the intent extras, or with defaults for a
 * new record. The save button checks the serial and asks before keeping a duplicate; save then
 * checks the other fields, writes them into the cheque, and inserts or updates it through
 * DataBaseHelper before finishing. A contact picker, opened after a READ_CONTACTS request, fills
 * the to-name and phone fields.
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
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomAutoCompleteTextView;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The isArchive, isCopy and isInsert flags are set once in onCreate and read later by the save
 * click and by save, so they must be set before any click can happen.
 */
public class ActivityGetChequePayment extends ActivityEnhanced {

    private Ui ui;
    /**
     * Index into whichever list isArchive selects; it is read from the POSITION extra and used
     * only while the form is being filled.
     */
    private int position;
    private int id;
    private boolean isArchive = false;
    private boolean isCopy = false;
    /**
     * True for a new record or a copy, and false when an existing record is edited in place; save
     * uses it to choose between insert and update.
     */
    private boolean isInsert;

    /**
     * Order matters here: the date tags are set before any click handler can run, because each
     * handler parses its button's tag. The cheque is fixed before the save listener captures it as
     * a final local.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cheque_payment);
        setTitle(G.context.getResources().getString(R.string.cheque_payment));
        ui = new Ui(getWindow().getDecorView());

        // Names and icons come from two parallel resource arrays and are matched by index, so
        // entry i of each array describes the same bank.
        String[] name = getResources().getStringArray(R.array.banksNameArray);
        TypedArray icons = getResources().obtainTypedArray(R.array.banksIconArray);
        List list = new ArrayList();


        for (int i = 0; i < name.length; i++) {
            HashMap hashMap = new HashMap();
            hashMap.put("txtItem", name[i]);
            // SimpleAdapter accepts an image value as a String, parses it as a resource id and
            // sets that image; a missing icon entry gives -1.
            hashMap.put("imgIcon", Integer.toString(icons.getResourceId(i, -1)));
            list.add(hashMap);
        }
        // The TypedArray can be recycled right after the loop because every id has already been
        // copied into a string.
        icons.recycle();
        String[] from = {"imgIcon", "txtItem"};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), list,
                R.layout.adapter_autocomplete, from,
                new int[]{R.id.imgIcon, R.id.txtItem});
        ui.edtBankName.setAdapter(simpleAdapter);
        // With a threshold of 1, suggestions appear after the first typed character.
        ui.edtBankName.setThreshold(1);

        ui.multiAutoCompleteedtBankName.setAdapter(simpleAdapter);
        // The comma tokenizer makes the multi-field suggest again after each comma, so several
        // bank names can be typed in one field.
        ui.multiAutoCompleteedtBankName.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // All three date listeners format the picked date the same way: a four-digit year, month 7
        // and day 5 give "yyyy/07/05". The result is stored as the button's tag, which save reads,
        // while the button's text gets the display form.
        CustomDatePickerDialog.OnDateSetListener mDateSetListenerRegisterDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {
                String date = MyLib.toStandardNumber(String.format("%04d/%02d/%02d", year, month, day));
                Log.i("", date);
                ui.btnRegisterDate.setTag(date);
                ui.btnRegisterDate.setText(MyLib.getDateWithFormat(date));
            }
        };


        ui.btnRegisterDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must already be a yyyy/mm/dd string. Splitting on "/" gives three parts,
                // and Integer.parseInt turns "07" into 7, so the picker opens on the current
                // value.
                String selectedDate = ui.btnRegisterDate.getTag().toString();
                String[] date = selectedDate.split("/");
                CustomDatePickerDialog datePickerDialog = CustomDatePickerDialog.newInstance(mDateSetListenerRegisterDate, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                datePickerDialog.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());

            }
        });

        // Makes the cheque-date button focusable in touch mode and gives it the initial focus.
        ui.btnChequeDate.setFocusableInTouchMode(true);
        ui.btnChequeDate.requestFocus();

        CustomDatePickerDialog.OnDateSetListener mDateSetListenerChequeDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {
                String date = MyLib.toStandardNumber(String.format("%04d/%02d/%02d", year, month, day));
                Log.i("", date);
                ui.btnChequeDate.setTag(date);
                ui.btnChequeDate.setText(MyLib.getDateWithFormat(date));
            }
        };

        // Same parse-and-open pattern as the register date, but bound to the cheque-date listener.
        ui.btnChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedDate = ui.btnChequeDate.getTag().toString();
                String[] date = selectedDate.split("/");
                CustomDatePickerDialog datePickerDialog = CustomDatePickerDialog.newInstance(mDateSetListenerChequeDate, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                datePickerDialog.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });

        CustomDatePickerDialog.OnDateSetListener mDateSetListenerOperationDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {
                String date = MyLib.toStandardNumber(String.format("%04d/%02d/%02d", year, month, day));
                Log.i("", date);
                ui.btnOperationDate.setTag(date);
                ui.btnOperationDate.setText(MyLib.getDateWithFormat(date));
            }
        };

        // Operation date uses the same pattern; its tag is always set in onCreate, even when the
        // operation layout is hidden.
        ui.btnOperationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedDate = ui.btnOperationDate.getTag().toString();
                String[] date = selectedDate.split("/");
                CustomDatePickerDialog datePickerDialog = CustomDatePickerDialog.newInstance(mDateSetListenerOperationDate, Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                datePickerDialog.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }

        });


        ui.btnContact_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // READ_CONTACTS is requested at runtime. G.PERMISSION_REQUEST_DIALOG is matched in
                // onRequestPermissionsResult, which opens the picker once permission is granted.
                if (ContextCompat.checkSelfPermission(G.currentActivity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(G.currentActivity, new String[]{Manifest.permission.READ_CONTACTS}, G.PERMISSION_REQUEST_DIALOG);
                } else {
                    getContact();
                }
            }


        });


        // Closes the form without writing anything.
        ui.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
            }
        });

        // With no extras the form starts a new record. When extras exist, both the FROM and ACTION
        // strings must be present, because equals is called on each result.
        Bundle extras = getIntent().getExtras();
        final StructChequePayment cheque;

        if (extras != null) {
            isArchive = extras.getString("FROM").equals("Archive");
            isCopy = extras.getString("ACTION").equals("Copy");
            position = extras.getInt("POSITION");
            // The cheque is the object held in the list, not a copy, so an edit in save changes
            // that list item directly.
            List<StructChequePayment> items = isArchive ? G.chequePayment_Archive : G.chequePayment;
            cheque = items.get(position);
            ui.btnRegisterDate.setTag(cheque.registerDate);

            // Date format 0 shows the stored date through PersianDate.getDisplayDate, and 1 shows
            // the raw stored string. Any other value leaves the button text as the layout set it,
            // though the tag is still set.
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


            // Currency mode is switched on before the price text is set, in both branches.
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

            // Defaults the operation date to now. If the status is 0 this value stays, and save
            // stores it as operationDate.
            ui.btnOperationDate.setText(PersianDate.NowString());
            ui.btnOperationDate.setTag(PersianDate.Now());

            // Status 0 hides the operation section. Any other status shows it and loads the stored
            // operation date and description.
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
            } else ui.layoutOperation.setVisibility(View.GONE);

            // A copy is saved as a new row; a plain edit leaves isInsert false.
            if (isCopy) isInsert = true;
        } else {
            // A new record gets an empty struct; register and cheque dates are tagged with
            // PersianDate.Now() whatever the date format.
            cheque = new StructChequePayment();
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

            ui.layoutOperation.setVisibility(View.GONE);
            ui.btnOperationDate.setText(PersianDate.NowString());
            ui.btnOperationDate.setTag(PersianDate.Now());
            ui.edtOperationDescription.setText("");

            isInsert = true;
        }

        // Only the serial is checked here; the other fields are checked in save, which also runs
        // after the duplicate dialog, so a failed check there still saves nothing.
        ui.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ui.edtChequeSerial.isEmpty()) {
                    ui.edtChequeSerial.setFocusableInTouchMode(true);
                    ui.edtChequeSerial.requestFocus();
                    MyLib.makeToast("لطفا شماره سریال را وارد نمایید.");
                    return;
                }

                // sqlEscapeString quotes the serial and doubles any quote inside it, so a serial
                // typed as AB'1 reaches the condition as 'AB''1'.
                boolean isExists = DataBaseHelper.isExistsChequePayment(" serial = " + DatabaseUtils.sqlEscapeString(ui.edtChequeSerial.getText().toString()));

                // A warning is shown when the serial exists and this is an insert or copy, or this
                // is an edit that changed the serial. Editing a record without changing its serial
                // matches the record itself, so it saves straight away.
                if ((isExists && isInsert) || (isExists && !isInsert && !cheque.serial.equals(ui.edtChequeSerial.getText().toString()))) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(G.currentActivity, R.style.AppAlertDialog);

                    adb.setTitle(R.string.message);
                    adb.setMessage("این شماره چک قبلا به ثبت رسیده است، آیا ادامه ثبت را تایید می کنید؟");
                    adb.setNegativeButton(R.string.no, null);

                    adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            save(cheque);
                        }
                    });
                    adb.show();

                } else {
                    save(cheque);
                }
            }
        });

        // Toggles the extra-info section and swaps the label: collapsed shows a blue prompt, and
        // expanded shows the caption color.
        ui.txtMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * pick contact from contact book
     */
    static final int PICK_CONTACT = 1;

    /**
     * Opens the system contact list; the chosen contact comes back in onActivityResult under
     * PICK_CONTACT.
     */
    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * An empty grantResults array, which happens when the request is interrupted, is treated like
     * a denial and shows the no-permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case G.PERMISSION_REQUEST_DIALOG:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getContact();


                } else {
                    MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
                }

                break;
        }
    }

    /**
     * Only a successful PICK_CONTACT result is handled; every other result is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        String no = "";

        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Cursor cursor = null;
            List<String> numbers = new ArrayList<>();

            try {
                String phoneNo;
                // The last path segment of the returned contact URI is used as the CONTACT_ID to
                // select that contact's phone rows.
                String id = data.getData().getLastPathSegment();
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

                int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                if (cursor != null && cursor.moveToFirst()) {
                    // The name is read from the first phone row; a contact with no phone rows
                    // leaves the to-name field unchanged.
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    ui.edtToName.setText(name);
                    while (!cursor.isAfterLast()) {
                        phoneNo = cursor.getString(phoneIdx);
                        // Each number is cleaned in this order: trim, remove spaces, turn +98 into
                        // 0, drop any other plus sign, then drop N. For example "+98 21 1234 5678"
                        // becomes "+982112345678" and then "02112345678".
                        phoneNo = phoneNo.trim();
                        phoneNo = phoneNo.replace(" ", "");
                        phoneNo = phoneNo.replace("+98", "0");
                        phoneNo = phoneNo.replace("+", "");
                        phoneNo = phoneNo.replace("N", "");

                        numbers.add(phoneNo);
                        cursor.moveToNext();
                        // After the loop, no holds the last number read, which is the only one
                        // used when there is exactly one.
                        no = phoneNo;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The picker is built in finally, so it runs even after an exception, with
                // whatever numbers were collected.
                if (cursor != null) cursor.close();

                // Let the user choose when the contact has several numbers
                AdapterSpinner adp = new AdapterSpinner(R.layout.adapter_spinner, numbers);
                // No item is preselected (-1); tapping a number puts it in the phone field as
                // listed, dashes included, and closes the dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(ActivityGetChequePayment.this, R.style.AppAlertDialog).setSingleChoiceItems(adp, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String number = numbers.get(which).toString();
                        ui.edtTel.setText(number);
                        dialog.cancel();
                    }
                }).create();

                View dialogTitle = G.layoutInflater.inflate(R.layout.titlebar, null);
                CustomTextView txtTitleBar = (CustomTextView) dialogTitle.findViewById(R.id.txtTitleBar);
                txtTitleBar.setText(R.string.titleDlgSelectPhoneNumber);
                txtTitleBar.setTypeface(G.defaultTypeFace);
                alertDialog.setCustomTitle(dialogTitle);

                // Several numbers open the chooser. One number is used directly with its dashes
                // removed, and zero numbers leave no empty, so the phone field is cleared.
                if (numbers.size() > 1) {
                    alertDialog.show();
                } else {
                    no = no.toString().replace("-", "");
                    ui.edtTel.setText(no);
                }
            }

        }
    }

    /**
     * The cheque passed in is the list item on edit, a new struct on insert, or the source item on
     * copy. Checks run in a fixed order: price, then bank name, then to-name. The first empty
     * field gets focus and a toast, and nothing is saved.
     */
    private void save(StructChequePayment cheque) {
        if (ui.edtChequePrice.isEmpty()) {
            ui.edtChequePrice.setFocusableInTouchMode(true);
            ui.edtChequePrice.requestFocus();
            MyLib.makeToast("لطفا مبلغ را وارد نمایید.");
            return;
        }

        // Trimming means a bank name made only of spaces is rejected.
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
            cheque = new StructChequePayment();
            cheque.status = status;
        }

        // Dates are taken from the button tags, not the displayed text, so the stored form stays
        // yyyy/mm/dd whatever the display format.
        cheque.serial = ui.edtChequeSerial.getText().toString();
        cheque.registerDate = ui.btnRegisterDate.getTag().toString();
        cheque.date = ui.btnChequeDate.getTag().toString();
        cheque.toName = ui.edtToName.getText().toString();
        // The price field holds currency-formatted text, and the result of MyLib.RemoveComma must
        // parse as a long.
        cheque.price = Long.parseLong(MyLib.RemoveComma(ui.edtChequePrice.getText().toString()));
        cheque.description = ui.edtDescription.getText().toString();

        cheque.tel = ui.edtTel.getText().toString();
        cheque.bankName = ui.edtBankName.getText().toString();
        cheque.bankBranch = ui.edtBankBranch.getText().toString();
        cheque.bankAccount = ui.edtBankAccount.getText().toString();
        cheque.city = ui.edtCity.getText().toString();

        cheque.activeAlarm = ui.chkActiveAlarm.isChecked() ? 1 : 0;
        cheque.operationDate = ui.btnOperationDate.getTag().toString();
        cheque.operationDescription = ui.edtOperationDescription.getText().toString();

        // Insert sets type 1 and archive 0, stores the id returned by the database on the struct,
        // appends the struct to G.chequePayment and then calls fill_CheuqePayment with an empty
        // string.
        if (isInsert) {
            cheque.type = 1;
            cheque.archive = 0;
            cheque.id = DataBaseHelper.Insert_CheuqePayment(cheque);

            G.chequePayment.add(cheque);
            DataBaseHelper.fill_CheuqePayment("");
        } else {
            // Update writes the mutated object. Because that object is the list item itself,
            // refreshing the matching fragment's adapter shows the new values, and the total is
            // recomputed for archive 0 or 1.
            DataBaseHelper.Update_CheuqePayment(cheque);

            if (!isArchive) {
                FragmentListChequePayment.adapter.notifyDataSetChanged();
                FragmentListChequePayment.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice) + " " + DataBaseHelper.sumChequePayment("(archive = 0)"));
            } else {
                FragmentListChequePayment_Archive.adapter.notifyDataSetChanged();
                FragmentListChequePayment_Archive.ui.txtSumPrice.setText(G.context.getResources().getString(R.string.totalPrice) + " " + DataBaseHelper.sumChequePayment("(archive = 1)"));
            }
        }
        // The form closes only after a successful insert or update; each failed check above
        // returns before this line.
        G.currentActivity.finish();
    }


    /**
     * Holds the form's views for the activity; it is constructed once in onCreate from the
     * window's decor view.
     */
    public class Ui extends HelperUi {

        public CustomButton btnRegisterDate;
        public CustomButton btnChequeDate;
        public CustomEditText edtChequeSerial;
        public CustomEditText edtChequePrice;
        public CustomEditText edtToName;

        public CustomAutoCompleteTextView edtBankName;
        public MultiAutoCompleteTextView multiAutoCompleteedtBankName;
        public CustomEditText edtBankBranch;
        public ImageButton btnContact_select;
        public CustomEditText edtDescription;
        public CustomEditText edtCity;

        public CustomTextView txtMoreInfo;
        public LinearLayout layoutMoreInfoContent;
        public CustomEditText edtBankAccount;
        public CustomEditText edtTel;

        public SwitchCompat chkActiveAlarm;
        public LinearLayout layoutOperation;
        public CustomTextView txtCurrentStatus;
        public CustomButton btnOperationDate;
        public CustomEditText edtOperationDescription;

        public CustomButton btnSave;
        public CustomButton btnCancel;

        /**
         * The constructor only hands the root view to the inherited parseUi.
         */
        public Ui(View parent) {
            parseUi(parent);
        }
    }

}
