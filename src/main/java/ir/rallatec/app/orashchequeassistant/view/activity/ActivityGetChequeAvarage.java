/*
 * Lets the user add a new cheque entry or edit an existing one in the shared list G.chequeAvarage,
 * shown as a window with no title bar. When the launching intent carries extras, the entry at the
 * POSITION index is loaded and edited in place. Otherwise a fresh StructChequeAvarage starts with
 * today's Persian date and a price of 0, and it is appended on save. The date button keeps the
 * chosen date as a slash-separated string in its tag, which the picker reads to open and the save
 * handler stores. Saving sets RESULT_OK so the caller can read the updated shared list.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeAvarage;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;

public class ActivityGetChequeAvarage extends AppCompatActivity {
    static final int PICK_CONTACT = 1;
    private Ui ui;
    /**
     * Set only when no extras arrive; it decides whether saving appends the cheque or relies on
     * having already changed the listed object in place.
     */
    private boolean isInsert;
    /**
     * Index into G.chequeAvarage of the cheque being edited, read from the POSITION extra.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_cheque_avarage);
        // Keeps a touch outside the window from dismissing the form and losing the values entered.
        setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ui = new Ui(getWindow().getDecorView());
        // Giving the date button focus first keeps the price field from being focused when the
        // form opens.
        ui.btnChequeDate.setFocusableInTouchMode(true);
        ui.btnChequeDate.requestFocus();
        ui.edtChequePrice.setIsCurrency(true);
        CustomDatePickerDialog.OnDateSetListener mDateSetListener = new CustomDatePickerDialog.OnDateSetListener() {
            public void onDateSet(CustomDatePickerDialog view, int y,
                                  int m, int d) {

                // Zero-pads the picked parts, so 1398, 3, 7 gives 1398/03/07, then passes the
                // result through MyLib.toStandardNumber; this form is what the click handler
                // splits and the save handler stores.
                String date = MyLib.toStandardNumber(String.format("%04d/%02d/%02d", y, m, d));
                Log.i("", date);
                Log.i("", MyLib.toStandardNumber(date));
                // The tag holds the raw date for later parsing, while the text shows the formatted
                // version.
                ui.btnChequeDate.setTag(date);
                ui.btnChequeDate.setText(MyLib.getDateWithFormat(date));
            }
        };
        ui.btnChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date in the tag, split at slashes into year, month and
                // day; a tag without three numeric parts would make the indexing or parseInt
                // throw.
                String date[] = ui.btnChequeDate.getTag().toString().split("/");
                CustomDatePickerDialog
                        .newInstance(mDateSetListener,
                                Integer.parseInt(date[0]),
                                Integer.parseInt(date[1]),
                                Integer.parseInt(date[2])).show(getSupportFragmentManager(),
                        CustomDatePickerDialog.class.getName());
            }


        });
        ui.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        ui.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        // Captured by the save listener below, so the same object is written to whether it came
        // from the list or was newly built.
        StructChequeAvarage cheque;
        Bundle b = getIntent().getExtras();

        if (b != null) {
            position = b.getInt("POSITION");

            // Edits act on the object held in the shared list, so the field writes in the save
            // handler change the list entry directly.
            cheque = G.chequeAvarage.get(position);
            ui.btnChequeDate.setTag(cheque.date);
            ui.btnChequeDate.setText(MyLib.getDateWithFormat(cheque.date));
            ui.edtChequePrice.setText(cheque.price+"");
        } else {
            cheque=new StructChequeAvarage();
            ui.btnChequeDate.setTag(PersianDate.Now());
            ui.btnChequeDate.setText(PersianDate.NowString());
            ui.edtChequePrice.setText("0");
            isInsert = true;
        }

        ui.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty price stops the save, moves focus to the field and shows a Persian
                // toast asking for the amount.
                if (ui.edtChequePrice.isEmpty()) {
                    ui.edtChequePrice.setFocusableInTouchMode(true);
                    ui.edtChequePrice.requestFocus();
                    MyLib.makeToast("لطفا مبلغ را وارد نمایید.");
                    return;
                }


                cheque.date=ui.btnChequeDate.getTag().toString();
                // The text passes through MyLib.RemoveComma before Long.parseLong; anything left
                // that is not a plain integer makes parseLong throw NumberFormatException.
                cheque.price=Long.parseLong(MyLib.RemoveComma(ui.edtChequePrice.getText().toString()));

                // Only new cheques are appended, because edited ones already sit in the list.
                if (isInsert) {
                    G.chequeAvarage.add(cheque);
                }



                Intent i = new Intent();
                // The intent carries no data; the caller learns of the change from RESULT_OK and
                // reads G.chequeAvarage itself.
                setResult(RESULT_OK, i);
                finish();




            }


        });

    }

    /**
     * Form widgets, filled in by HelperUi.parseUi from the window's decor view.
     */
    public class Ui extends HelperUi {
        public Ui(View v) {
            parseUi(v);
        }

        public CustomEditText edtChequePrice;
        public CustomButton btnChequeDate;
        public CustomButton btnSave;
        public CustomButton btnCancel;
        public ImageView imgClose;


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
