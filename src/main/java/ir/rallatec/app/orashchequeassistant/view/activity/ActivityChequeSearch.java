/*
 * Shows a search dialog for cheque lists and turns what the user enters into a filter string for
 * the database list loaders. onCreate decides whether the dialog is for payments or receipts and
 * for the live or archive list. It then takes the matching saved search object from G and fills
 * the inputs from it. The search button calls getFilter. getFilter rebuilds the filter and writes
 * the entered values back into that object. The matching DataBaseHelper fill method then runs with
 * the filter and the dialog closes. Clear search resets the object, reloads with an empty filter
 * and closes.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeSearch;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomSpinner;
import ir.rallatec.customControls.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityChequeSearch extends FragmentActivity {

    private final static int BTN_FROMDATE = 1;
    private final static int BTN_TODATE = 2;

    /**
     * Chooses the cheque kind. It comes from the ordinal in the "type" extra, or is
     * ctChequePayment when no extras are passed. It decides the name label, the fifth status entry
     * and which G search object and loader are used.
     */
    private ChequeTypes operationType;
    /**
     * The search state being edited. It is taken from G at startup, so it is the same object G
     * holds, and getFilter changes it in place.
     */
    private StructChequeSearch chequeSearch;
    /**
     * True when the "FROM" extra equals "Archive". It selects the archive search objects and the
     * archive loaders instead of the live ones.
     */
    private boolean isArchive = false;

    /**
     * Holds the dialog's views. The constructor passes the root view to parseUi from HelperUi,
     * which sets these fields.
     */
    public class Ui extends HelperUi {
        public ImageView imgClose;
        public CustomTextView txtTitle;
        public CustomButton btnFromDate;
        public CheckBox chkFromDate;
        public CustomButton btnToDate;
        public CheckBox chkToDate;
        public CustomEditText edtBankName;
        public CustomEditText edtBankBranch;
        public CustomEditText edtBankAccount;
        public CustomEditText edtCity;
        public CustomEditText edtChequeSerial;
        public CustomEditText edtChequePrice;
        public CustomTextView txtToName;
        public CustomEditText edtToName;
        public CustomEditText edtDescription;
        public CustomSpinner spnChequeType;
        public CustomSpinner spnChequeStatus;
        public LinearLayout layoutChequeStatus;
        public CustomButton btnClearSearch;
        public CustomButton btnSearch;

        public Ui(View view) {
            parseUi(view);
        }
    }

    private Ui ui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cheque_search);

        // The dialog stays open on outside touches and spans the full width while its height
        // follows the content, so it closes only through its buttons or the close image.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Built after setContentView, so the decor view already holds the inflated layout.
        ui = new Ui(getWindow().getDecorView());

        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            operationType = ChequeTypes.ctChequePayment;
        } else {
            // Maps the int extra to an enum constant by ordinal. A value outside the enum's range
            // would throw here.
            operationType = ChequeTypes.values()[bundle.getInt("type")];
            isArchive = bundle.getString("FROM").equals("Archive");
        }

        ui.txtTitle.setText(R.string.search);
        // Spinner position 0 means no type filter. Positions 1 and 2 are mapped to column values
        // in getFilter.
        List<String> listChequeType = new ArrayList<String>();
        listChequeType.add("\u0647\u0645\u0647 \u0645\u0648\u0627\u0631\u062f");
        listChequeType.add("\u062b\u0628\u062a \u0634\u062f\u0647 \u062f\u0631 \u0686\u06a9 \u06cc\u0627\u0631");
        listChequeType.add("\u0627\u0646\u062a\u0642\u0627\u0644\u06cc \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0627\u0648\u0631\u0627\u0634 ");
        AdapterSpinner adapterChequeType = new AdapterSpinner(R.layout.adapter_spinner, listChequeType);
        ui.spnChequeType.setAdapter(adapterChequeType);
        ui.spnChequeType.setPrompt("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u0686\u06a9 \u0631\u0627 \u0645\u0634\u062e\u0635 \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        // Positions 1 to 4 map to status 0 to 3 in getFilter, and position 0 adds no status
        // condition.
        List<String> listChequeStatus = new ArrayList<String>();
        listChequeStatus.add("\u0647\u0645\u0647 \u0645\u0648\u0627\u0631\u062f");
        listChequeStatus.add("\u0648\u0635\u0648\u0644 \u0646\u0634\u062f\u0647");
        listChequeStatus.add("\u067e\u0627\u0633 \u0634\u062f\u0647");
        listChequeStatus.add("\u0628\u0631\u06af\u0634\u062a\u06cc");
        // The fifth entry exists only for receipts, so the status = 3 condition can only be chosen
        // in the receipt search.
        if(operationType== ChequeTypes.ctChequeReciept)
            listChequeStatus.add("\u062e\u0631\u062c \u0634\u062f\u0647");
        AdapterSpinner adapterChequeStatus = new AdapterSpinner(R.layout.adapter_spinner, listChequeStatus);
        ui.spnChequeStatus.setAdapter(adapterChequeStatus);
        ui.spnChequeStatus.setPrompt("\u0644\u0637\u0641\u0627 \u0648\u0636\u0639\u06cc\u062a \u0686\u06a9 \u0631\u0627 \u0645\u0634\u062e\u0635 \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        // Sets the label and hint of the name field for the cheque kind and picks the saved search
        // that matches both kind and archive mode.
        switch (operationType) {
            case ctChequePayment:
                ui.txtToName.setText(R.string.cheque_reciver);
                ui.edtToName.setHint(R.string.cheque_reciver);
                chequeSearch = isArchive ? G.chequePaymentSearch_archive : G.chequePaymentSearch;
                break;
            case ctChequeReciept:
                ui.txtToName.setText(R.string.cheque_payer);
                ui.edtToName.setHint(R.string.cheque_payer);
                chequeSearch = isArchive ? G.chequeRecieptSearch_archive : G.chequeRecieptSearch;
                break;
        }

        // Gives the serial field focus when the dialog opens.
        ui.edtChequeSerial.setFocusableInTouchMode(true);
        ui.edtChequeSerial.requestFocus();

        ui.edtChequePrice.setIsCurrency(true);

        // A saved from-date is restored and its checkbox ticked. The tag always keeps the stored
        // slash-separated date, and the button text follows G.appSettings.dateFormat: 0 shows the
        // PersianDate display form, 1 shows the raw string.
        if (chequeSearch.fromDate != null && (!chequeSearch.fromDate.isEmpty())) {
            ui.btnFromDate.setTag(chequeSearch.fromDate);
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnFromDate.setText(PersianDate.getDisplayDate(chequeSearch.fromDate));
                    break;
                case 1:
                    ui.btnFromDate.setText(chequeSearch.fromDate);
                    break;
            }

            ui.chkFromDate.setChecked(true);
        } else {
            // With no saved date the tag is still set to today, so the picker has a date to open
            // at. The unticked box keeps the date out of the filter.
            ui.btnFromDate.setTag(PersianDate.Now());
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnFromDate.setText(PersianDate.NowString());
                    break;
                case 1:
                    ui.btnFromDate.setText(PersianDate.Now());
                    break;
            }
            ui.chkFromDate.setChecked(false);
        }
        // The date button works only while its checkbox is ticked. The checkbox listeners below
        // keep the two in step.
        ui.btnFromDate.setEnabled(ui.chkFromDate.isChecked());

        // Same restore logic as the from-date, applied to the to-date.
        if (chequeSearch.toDate != null && (!chequeSearch.toDate.isEmpty())) {
            ui.btnToDate.setTag(chequeSearch.toDate);
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnToDate.setText(PersianDate.getDisplayDate(chequeSearch.toDate));
                    break;
                case 1:
                    ui.btnToDate.setText(chequeSearch.toDate);
                    break;
            }

            ui.chkToDate.setChecked(true);
        } else {
            ui.btnToDate.setTag(PersianDate.Now());
            switch (G.appSettings.dateFormat) {
                case 0:
                    ui.btnToDate.setText(PersianDate.NowString());
                    break;
                case 1:
                    ui.btnToDate.setText(PersianDate.Now());
                    break;
            }
            ui.chkToDate.setChecked(false);
        }
        ui.btnToDate.setEnabled(ui.chkToDate.isChecked());

        // Restores the text inputs from the saved search. getFilter stores the raw typed text,
        // including currency formatting for the price.
        ui.edtBankName.setText(chequeSearch.bankName);
        ui.edtBankBranch.setText(chequeSearch.bankBranch);
        ui.edtBankAccount.setText(chequeSearch.bankAccount);
        ui.edtCity.setText(chequeSearch.city);
        ui.edtChequePrice.setText(chequeSearch.price);
        ui.edtChequeSerial.setText(chequeSearch.serial);
        ui.edtDescription.setText(chequeSearch.description);
        ui.edtToName.setText(chequeSearch.toName);
        // type and status hold spinner positions, not column values, so they can be passed
        // straight to setSelection.
        ui.spnChequeType.setSelection(chequeSearch.type);
        ui.spnChequeStatus.setSelection(chequeSearch.status);

        // Formats the picked date with zero padding. For example, year 5, month 3 and day 9 give
        // "0005/03/09". MyLib.toStandardNumber then runs on the string. The result becomes the
        // tag, and MyLib.getDateWithFormat produces the button text.
        final CustomDatePickerDialog.OnDateSetListener mDateSetListener_FromDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                String date = String.format("%04d/%02d/%02d", year, monthOfYear, dayOfMonth);
                date = MyLib.toStandardNumber(date);
                Log.i("", date);
                ui.btnFromDate.setTag(date);
                ui.btnFromDate.setText(MyLib.getDateWithFormat(date));
            }
        };
        ui.btnFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splits the tag into year, month and day to open the picker there. The tag must
                // have three numeric parts or parseInt throws.
                String[] dateTag = ui.btnFromDate.getTag().toString().split("/");
                CustomDatePickerDialog dpd = CustomDatePickerDialog.newInstance(mDateSetListener_FromDate, Integer.parseInt(dateTag[0]), Integer.parseInt(dateTag[1]), Integer.parseInt(dateTag[2]));
                dpd.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());

            }
        });

        // Mirrors the from-date listener for the to-date button.
        final CustomDatePickerDialog.OnDateSetListener mDateSetListener_ToDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                String date = String.format("%04d/%02d/%02d", year, monthOfYear, dayOfMonth);
                date = MyLib.toStandardNumber(date);
                Log.i("", date);
                ui.btnToDate.setTag(date);
                ui.btnToDate.setText(MyLib.getDateWithFormat(date));
            }
        };
        ui.btnToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker at the to-date tag, with the same three-part format rule as the
                // from-date.
                String[] dateTag = ui.btnToDate.getTag().toString().split("/");
                CustomDatePickerDialog dpd = CustomDatePickerDialog.newInstance(mDateSetListener_ToDate, Integer.parseInt(dateTag[0]), Integer.parseInt(dateTag[1]), Integer.parseInt(dateTag[2]));
                dpd.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());

            }
        });

        ui.btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Follows the checkbox state so only ticked dates can be edited.
        ui.chkFromDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                ui.btnFromDate.setEnabled(ui.chkFromDate.isChecked());
            }
        });

        ui.chkToDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                ui.btnToDate.setEnabled(ui.chkToDate.isChecked());
            }
        });

        // Stores the search object back into the G field for the current kind and mode, then
        // reloads that list. The object stored is the one getFilter fills, so G ends up with the
        // values just applied.
        ui.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isArchive) {
                    switch (operationType) {
                        case ctChequePayment:
                            G.chequePaymentSearch = chequeSearch;
                            DataBaseHelper.fill_CheuqePayment(getFilter());
                            break;
                        case ctChequeReciept:
                            G.chequeRecieptSearch = chequeSearch;
                            DataBaseHelper.fill_ChequeReciept(getFilter());
                            break;
                    }
                } else {
                    switch (operationType) {
                        case ctChequePayment:
                            G.chequePaymentSearch_archive = chequeSearch;
                            DataBaseHelper.fill_CheuqePayment_Archive(getFilter());
                            break;
                        case ctChequeReciept:
                            G.chequeRecieptSearch_archive = chequeSearch;
                            DataBaseHelper.fill_ChequeReciept_Archive(getFilter());
                            break;
                    }
                }

                finish();
            }
        });

        // Resets every criterion, so a null text means blank and 0 means the first spinner entry.
        // It stores the object in G, reloads the list with an empty filter and closes.
        ui.btnClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chequeSearch.fromDate = null;
                chequeSearch.toDate = null;
                chequeSearch.serial = null;
                chequeSearch.price = null;
                chequeSearch.bankName = null;
                chequeSearch.bankBranch = null;
                chequeSearch.bankAccount = null;
                chequeSearch.city = null;
                chequeSearch.toName = null;
                chequeSearch.description = null;
                chequeSearch.type = 0;
                chequeSearch.status = 0;

                if (!isArchive) {
                    switch (operationType) {
                        case ctChequePayment:
                            G.chequePaymentSearch = chequeSearch;
                            DataBaseHelper.fill_CheuqePayment("");
                            break;
                        case ctChequeReciept:
                            G.chequeRecieptSearch = chequeSearch;
                            DataBaseHelper.fill_ChequeReciept("");
                            break;
                    }
                } else {
                    switch (operationType) {
                        case ctChequePayment:
                            G.chequePaymentSearch_archive = chequeSearch;
                            DataBaseHelper.fill_CheuqePayment_Archive("");
                            break;
                        case ctChequeReciept:
                            G.chequeRecieptSearch_archive = chequeSearch;
                            DataBaseHelper.fill_ChequeReciept_Archive("");
                            break;
                    }
                }

                finish();
            }
        });

        ui.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the filter from the visible inputs and records those inputs in chequeSearch. Every
     * field is first set to null or 0, so an input left empty leaves no stale value from an
     * earlier search. Each non-empty input adds one parenthesised condition through
     * MyLib.addFilter.
     */
    private String getFilter() {
        String filter = "";

        chequeSearch.fromDate = null;
        chequeSearch.toDate = null;
        chequeSearch.serial = null;
        chequeSearch.price = null;
        chequeSearch.bankName = null;
        chequeSearch.bankBranch = null;
        chequeSearch.bankAccount = null;
        chequeSearch.city = null;
        chequeSearch.toName = null;
        chequeSearch.description = null;
        chequeSearch.type = 0;
        chequeSearch.status = 0;

        // Dates are added only when their checkbox is ticked. The tag goes into a quoted literal,
        // so the match is a string comparison on the date column.
        if (ui.chkFromDate.isChecked()) {
            filter = MyLib.addFilter(filter, String.format("(date >= '%s')", ui.btnFromDate.getTag().toString()));
            chequeSearch.fromDate = ui.btnFromDate.getTag().toString();
        }
        if (ui.chkToDate.isChecked()) {
            filter = MyLib.addFilter(filter, String.format("(date <= '%s')", ui.btnToDate.getTag().toString()));
            chequeSearch.toDate = ui.btnToDate.getTag().toString();
        }

        // typed text goes into quoted SQL literals, so single quotes are doubled
        if (ui.edtChequeSerial.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(serial like '%%%s%%')", ui.edtChequeSerial.getText().toString().replace("'", "''")));
            chequeSearch.serial = ui.edtChequeSerial.getText().toString();
        }

        // The price is matched exactly and unquoted. The text goes through MyLib.RemoveComma
        // because the field is set up as a currency input. The stored value keeps the displayed
        // form.
        if (ui.edtChequePrice.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(price = %s)", MyLib.RemoveComma(ui.edtChequePrice.getText().toString())));
            chequeSearch.price = ui.edtChequePrice.getText().toString();
        }

        // Bank name, branch, account, city, name and description all use the same quote-doubled
        // substring match, each on its own column.
        if (ui.edtBankName.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(bank like '%%%s%%')", ui.edtBankName.getText().toString().replace("'", "''")));
            chequeSearch.bankName = ui.edtBankName.getText().toString();
        }

        if (ui.edtBankBranch.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(branch like '%%%s%%')", ui.edtBankBranch.getText().toString().replace("'", "''")));
            chequeSearch.bankBranch = ui.edtBankBranch.getText().toString();
        }

        if (ui.edtBankAccount.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(account like '%%%s%%')", ui.edtBankAccount.getText().toString().replace("'", "''")));
            chequeSearch.bankAccount = ui.edtBankAccount.getText().toString();
        }

        if (ui.edtCity.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(city like '%%%s%%')", ui.edtCity.getText().toString().replace("'", "''")));
            chequeSearch.city = ui.edtCity.getText().toString();
        }

        if (ui.edtToName.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(name like '%%%s%%')", ui.edtToName.getText().toString().replace("'", "''")));
            chequeSearch.toName = ui.edtToName.getText().toString();
        }

        if (ui.edtDescription.getText().length() > 0) {
            filter = MyLib.addFilter(filter, String.format("(description like '%%%s%%')", ui.edtDescription.getText().toString().replace("'", "''")));
            chequeSearch.description = ui.edtDescription.getText().toString();
        }

        // Position 1 filters type = 1 and position 2 filters type = 0. The position, not the
        // column value, is saved so setSelection can restore it.
        if (ui.spnChequeType.getSelectedItemPosition() != 0) {
            if (ui.spnChequeType.getSelectedItemPosition() == 1) {
                filter = MyLib.addFilter(filter, "(type = 1)");
            } else if (ui.spnChequeType.getSelectedItemPosition() == 2) {
                filter = MyLib.addFilter(filter, "(type = 0)");
            }
            chequeSearch.type = ui.spnChequeType.getSelectedItemPosition();
        }

        // Maps position n to status n minus 1 for positions 1 to 4. For example, position 3 adds
        // (status = 2). Position 0 adds nothing.
        if (ui.spnChequeStatus.getSelectedItemPosition() == 1) {
            filter = MyLib.addFilter(filter, "(status = 0)");
        } else if (ui.spnChequeStatus.getSelectedItemPosition() == 2)
            filter = MyLib.addFilter(filter, "(status = 1)");
        else if (ui.spnChequeStatus.getSelectedItemPosition() == 3)
            filter = MyLib.addFilter(filter, "(status = 2)");
        else if (ui.spnChequeStatus.getSelectedItemPosition() == 4)
            filter = MyLib.addFilter(filter, "(status = 3)");
        // Saved for every position, including 0, so reopening shows the same status choice.
        chequeSearch.status = ui.spnChequeStatus.getSelectedItemPosition();

        // This is an empty string when no input was set, the same value Clear search passes to the
        // loaders.
        return filter;
    }
}
