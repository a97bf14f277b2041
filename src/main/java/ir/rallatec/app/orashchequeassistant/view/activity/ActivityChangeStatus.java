/*
 * Records a status change (pass, return, spend or another status) for one payment or received
 * cheque, shown as a dialog-style form. onCreate reads the operation, cheque type, database id and
 * list position from the intent extras. It shows the cheque's date, price and bank from
 * G.chequePayment or G.chequeReciept at that position, so the position must index the list
 * currently held in G. The chosen operation date lives in btnOperationDate's tag, which the date
 * picker both reads and replaces. Saving writes the status, the date and description, and
 * optionally the archive flag, then reloads the list, refreshes the fragment adapter and stores
 * the archive switch in settings.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.ApplicationSetting;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.enums.ChequeStatus;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomTextView;

public class ActivityChangeStatus extends AppCompatActivity {

    private Ui ui;
    private ChequeTypes type;
    private long cheque_id;
    private ChequeStatus operation;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_status);

        this.setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ui = new Ui(getWindow().getDecorView());
        // The switch starts from the choice saved at the last save, which keeps the archive
        // preference across uses.
        ui.chkArchive.setChecked(G.appSettings.changeStatusArchive);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras carry enum ordinals, and values()[n] maps them back, so the constant
            // order in ChequeStatus and ChequeTypes must match what the sender used. A missing int
            // reads as 0 and maps to the first constant.
            operation = ChequeStatus.values()[extras.getInt("OPERATION")];
            type = ChequeTypes.values()[extras.getInt("TYPE")];

            cheque_id = extras.getLong("CHEQUE_ID");
            position = extras.getInt("POSITION");
        }

        switch (operation) {
            case csPass:
                ui.txtTitle.setText("ثبت وصولی چک");
                break;

            case csReturn:
                ui.txtTitle.setText("ثبت برگشتی چک");
                break;

            case csSpend:
                ui.txtTitle.setText("ثبت خرج چک");
                break;

            default:
                ui.txtTitle.setText(R.string.cheque_changeStatus);
        }

        // A type other than these two leaves the date, price and bank fields empty.
        if (type == ChequeTypes.ctChequePayment)
        {
            ui.txtChequeDate.setText(MyLib.getDateWithFormat(G.chequePayment.get(position).date));
            ui.txtPrice.setText(MyLib.AddComma(G.chequePayment.get(position).price) + " " + ApplicationSetting.getCurrencyUnit());
            ui.txtBankName.setText(G.chequePayment.get(position).bankName);
        }
        else if (type == ChequeTypes.ctChequeReciept) {
            ui.txtChequeDate.setText(MyLib.getDateWithFormat(G.chequeReciept.get(position).date));
            ui.txtPrice.setText(MyLib.AddComma(G.chequeReciept.get(position).price) + " " + ApplicationSetting.getCurrencyUnit());
            ui.txtBankName.setText(G.chequeReciept.get(position).bankName);
        }

        // The tag holds the operation date that is saved. The click handler splits its toString on
        // "/" into year, month and day, so both this initial value and the picker's string need
        // that three-part shape.
        ui.btnOperationDate.setTag(PersianDate.Now());
        ui.btnOperationDate.setText(MyLib.getDateWithFormat(PersianDate.Now()));
        ui.edtOperationDescription.setText("");

        final CustomDatePickerDialog.OnDateSetListener mDateSetListenerOperationDate = new CustomDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(CustomDatePickerDialog view, int year, int month, int day) {
                // Padding yields four-digit years and two-digit months and days, so month 3 and
                // day 9 become 03 and 09. The result goes through MyLib.toStandardNumber before it
                // becomes the tag.
                final String selectedDate = MyLib.toStandardNumber(String.format("%04d/%02d/%02d", year, month, day));
                Log.i("",selectedDate);

                ui.btnOperationDate.setTag(selectedDate);
                ui.btnOperationDate.setText(MyLib.getDateWithFormat(selectedDate));
            }
        };

        ui.btnOperationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dt = ui.btnOperationDate.getTag().toString();
                final String[] dateSplit = dt.split("/");

                // The picker opens at the date currently in the tag, so reopening it starts from
                // the last selection.
                CustomDatePickerDialog c = CustomDatePickerDialog.newInstance(mDateSetListenerOperationDate, Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]), Integer.parseInt(dateSplit[2]));
                c.show(getSupportFragmentManager(), CustomDatePickerDialog.class.getName());
            }
        });

        ui.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == ChequeTypes.ctChequePayment) {
                    // The status is written as the enum ordinal. The overload on the next line
                    // stores the operation date and description separately.
                    DataBaseHelper.Update_CheuqePayment_Status(cheque_id, operation.ordinal());
                    DataBaseHelper.Update_CheuqePayment_Status(cheque_id, ui.btnOperationDate.getTag().toString(), ui.edtOperationDescription.getText().toString());

                    // The archive flag is only set to 1 when the switch is on. An unchecked switch
                    // leaves any existing archive value unchanged.
                    if (ui.chkArchive.isChecked())
                        DataBaseHelper.Update_CheuqePayment_Archive(cheque_id, 1);

                    // The list is reloaded after the updates and before the static adapter is
                    // notified, so the fragment displays the new status. The adapter must already
                    // exist when this runs.
                    DataBaseHelper.fill_CheuqePayment("");
                    FragmentListChequePayment.adapter.notifyDataSetChanged();
                } else if (type == ChequeTypes.ctChequeReciept) {
                    DataBaseHelper.Update_CheuqeReciept_Status(cheque_id, operation.ordinal());
                    DataBaseHelper.Update_CheuqeReciept_Status(cheque_id, ui.btnOperationDate.getTag().toString(), ui.edtOperationDescription.getText().toString());

                    if (ui.chkArchive.isChecked())
                        DataBaseHelper.Update_CheuqeReciept_Archive(cheque_id, 1);

                    // The same reload-then-notify order applies to received cheques, using the
                    // receipt fragment's static adapter.
                    DataBaseHelper.fill_ChequeReciept("");
                    FragmentListChequeReciept.adapter.notifyDataSetChanged();
                }

                // The switch state is saved for either cheque type, so the next form starts with
                // it.
                G.appSettings.changeStatusArchive = ui.chkArchive.isChecked();
                G.appSettings.saveSettings();


                ActivityChangeStatus.this.finish();
            }
        });

        ui.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityChangeStatus.this.finish();
            }
        });

        ui.imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityChangeStatus.this.finish();
            }
        });

    }

    /**
     * The fields are filled only through the parseUi call made by the constructor with the decor
     * view from onCreate; nothing else here assigns them.
     */
    public class Ui extends HelperUi {
        public ImageView imgClose;
        public CustomTextView txtTitle;

        public CustomTextView txtChequeDate;
        public CustomTextView txtPrice;
        public CustomTextView txtBankName;
        public CustomButton btnOperationDate;
        public CustomEditText edtOperationDescription;
        public SwitchCompat chkArchive;

        public CustomButton btnSave, btnCancel;

        public Ui(View window) {
            parseUi(window);
        }
    }
}
