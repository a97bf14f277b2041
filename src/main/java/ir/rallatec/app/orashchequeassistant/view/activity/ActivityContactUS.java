/*
 * Collects a contact message from a form, validates it and posts it, together with app and device
 * details, to a remote service. onCreate builds the `Ui` view holder and fills the recipient
 * spinner. It then either prefills the email from a device account or asks for the accounts
 * permission, whose answer arrives in onRequestPermissionsResult. The send button checks the
 * network, then the fields in a fixed order, and stops at the first failure. Only when every check
 * passes does it show the shared progress dialog and call send, whose listener dismisses that
 * dialog and closes the screen on a `status` of true.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.utils.C2D;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.dialog.MyCustomProgressDialog2;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityContactUS extends ActivityEnhanced {
    /**
     * Static, and created anew by each accepted send click before send runs. Both C2D callbacks
     * dismiss it, so send must not be reached while this is still null.
     */
    public static MyCustomProgressDialog2 progressBar = null;
    /**
     * Assigned in onCreate. send and onRequestPermissionsResult both read it, so they depend on
     * onCreate having run first.
     */
    private Ui ui;

    private String getEmailAccount() {
        String email = "";
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager am = AccountManager.get(G.context);
            Account[] accounts = am.getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    email = account.name;
                }
            }
        } catch (Exception ex) {
        }
        return email;
    }

    private void send() {
        // Pairs are added in groups: app identity first, then device details, then the method name
        // and the form fields.
        final ArrayList<NameValuePair> arguments = new ArrayList<NameValuePair>();
        arguments.add(new BasicNameValuePair("AppName", MyLib.getAppPackageName()));
        Log.i(G.TAG, MyLib.getAppPackageName());
        arguments.add(new BasicNameValuePair("AppVersion", MyLib.getAppVersion()));
        Log.i(G.TAG, MyLib.getAppVersion());
        // Appending "" turns the int into its decimal text, so a version code of 12 is sent as
        // "12".
        arguments.add(new BasicNameValuePair("AppVersionCode", MyLib.getAppVersionCode() + ""));
        Log.i(G.TAG, MyLib.getAppVersionCode() + "");

        arguments.add(new BasicNameValuePair("DeviceModel", Build.MODEL));
        Log.i(G.TAG, Build.MODEL);
        arguments.add(new BasicNameValuePair("DeviceManufacturer", Build.MANUFACTURER));
        Log.i(G.TAG, Build.MANUFACTURER);
        // The device IMEI goes into the request but, unlike the neighbouring values, is not
        // logged.
        arguments.add(new BasicNameValuePair("DeviceIMEI", MyLib.getDeviceIMEI()));
        arguments.add(new BasicNameValuePair("OsVersion", Build.VERSION.SDK_INT + ""));
        Log.i(G.TAG, Build.VERSION.SDK_INT + "");

        arguments.add(new BasicNameValuePair("MethodName", "ContactUS"));
        // Sends the selected item's text, which is one of the four strings added in onCreate, not
        // its position.
        arguments.add(new BasicNameValuePair("To", ui.spnTo.getSelectedItem().toString()));
        arguments.add(new BasicNameValuePair("SenderName", ui.edtName.getText().toString()));
        arguments.add(new BasicNameValuePair("SenderTel", ui.edtTel.getText().toString()));
        arguments.add(new BasicNameValuePair("SenderEmail", ui.edtEmail.getText().toString()));
        arguments.add(new BasicNameValuePair("Body", ui.edtBody.getText().toString()));

        // The request is configured with arguments, URL and listener, then started with startOnce.
        // Its outcome comes back through onDataReceive or onError below.
        new C2D().inputArguments(arguments)
                .url("https://app-services.example/MobileApp/Services.ashx").setListener(new C2D.Listener() {
            @Override
            public void onDataReceive(String data) {
                try {
                    // Dismissing before parsing means the dialog closes even when the reply is not
                    // valid JSON.
                    progressBar.dismiss();
                    Log.i("LOG", "onDataReceive " + data);

                    JSONObject jObject = new JSONObject(data);
                    // getBoolean throws JSONException when `status` is missing or not a boolean.
                    // That case lands in the catch below and shows the same error toast as a false
                    // status.
                    boolean result = jObject.getBoolean("status");
                    if (result == true) {
                        MyLib.makeToast("پیام شما با موفقیت به ثبت رسید.");
                        // Finishes the activity recorded in G.currentActivity by
                        // ActivityEnhanced.onResume, which is this screen while it is in front.
                        G.currentActivity.finish();
                    } else {
                        MyLib.makeToast("خطایی در ارسال اطلاعات رخ داده است!!!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLib.makeToast("خطایی در ارسال اطلاعات رخ داده است!!!");
                }

            }

            @Override
            public void onError(String error) {
                // A transport failure gets the same dismissal and error toast as a false status.
                progressBar.dismiss();
                MyLib.makeToast("خطایی در ارسال اطلاعات رخ داده است!!!");
            }
        })
                .startOnce();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(G.context.getResources().getString(R.string.contact_us));

        // Must come before the listeners and the permission branch below, because they all
        // dereference `ui`.
        ui = new Ui(getWindow().getDecorView());

        // init spn
        final List<String> items = new ArrayList<>();
        items.add("واحد پشتیبانی");
        items.add("واحد تولید و توسعه");
        items.add("روابط عمومی");
        items.add("شکایات و انتقادات");
        // The list order fixes the spinner positions; the first entry is selected by default.
        AdapterSpinner spAdapter = new AdapterSpinner(R.layout.adapter_spinner, items);
        ui.spnTo.setAdapter(spAdapter);

        ui.spnTo.setPrompt("لطفا گیرنده را انتخاب کنید.");
        ui.spnTo.setFocusableInTouchMode(true);
        // Focus starts on the recipient spinner, not on a text field.
        ui.spnTo.requestFocus();

        // The email is prefilled only when the permission is already held. Otherwise the result of
        // G.PERMISSION_REQUEST_DIALOG arrives in onRequestPermissionsResult, which fills it on grant.
        if (ContextCompat.checkSelfPermission(ActivityContactUS.this,
                Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(ActivityContactUS.this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    G.PERMISSION_REQUEST_DIALOG);
        } else {
            ui.edtEmail.setText(getEmailAccount());
        }


        ui.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
            }
        });

        ui.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check comes first, so offline no field is validated and nothing is
                // sent.
                if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED)
                    MyLib.makeToast("ارتباط با اینترنت وجود ندارد.\nادامه عملیات امکان پذیر نیست.");
                else {
                    // Each failed check moves focus to its field, where it can, and shows one
                    // toast. Only the first failing check is reported.
                    if (ui.edtName.isEmpty()) {
                        ui.edtName.setFocusableInTouchMode(true);
                        ui.edtName.requestFocus();
                        MyLib.makeToast("لطفا نام و نام خانوادگی را وارد نمایید.");
                    } else if (ui.edtTel.isEmpty()) {
                        ui.edtTel.setFocusableInTouchMode(true);
                        ui.edtTel.requestFocus();
                        MyLib.makeToast("لطفا تلفن همراه را وارد نمایید.");
                    } else if (!ui.edtTel.getText().toString().matches("(^09)\\d{9}$")) {
                        ui.edtTel.setFocusableInTouchMode(true);
                        ui.edtTel.requestFocus();
                        MyLib.makeToast("شماره تلفن همراه صحیح نیست.");
                    } else if (ui.edtEmail.getText().toString().trim().length() == 0) {
                        ui.edtEmail.setFocusableInTouchMode(true);
                        ui.edtEmail.requestFocus();
                        MyLib.makeToast("لطفا پست الکترونیک را وارد نمایید.");
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(ui.edtEmail.getText()).matches()) {
                        MyLib.makeToast("پست الکترونیک شما معتبر نیست.");
                    } else if (ui.edtBody.isEmpty()) {
                        ui.edtBody.setFocusableInTouchMode(true);
                        ui.edtBody.requestFocus();
                        MyLib.makeToast("لطفا متن پیام را وارد نمایید.");
                    } else {
                        // Not cancelable, so the user cannot close the dialog before a callback
                        // dismisses it.
                        progressBar = new MyCustomProgressDialog2(ActivityContactUS.this);
                        progressBar.setCancelable(false);
                        progressBar.show();
                        progressBar.setMessage("در حال ارسال اطلاعات ...");
                        send();
                    }
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case G.PERMISSION_REQUEST_DIALOG:
                // Only one permission was requested, so only the first result is read. An empty
                // array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    ui.edtEmail.setText(getEmailAccount());
                } else {
                    MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
                }
                break;
        }
    }

    /**
     * Holds the form's views. send reads their values and the click handlers validate them.
     */
    public class Ui extends HelperUi {
        public CustomEditText edtName;
        public CustomEditText edtTel;
        public EditText edtEmail;
        public CustomSpinner spnTo;
        public CustomEditText edtBody;
        public CustomButton btnSend;
        public CustomButton btnCancel;

        public Ui(View v) {
            parseUi(v);
        }
    }
}
