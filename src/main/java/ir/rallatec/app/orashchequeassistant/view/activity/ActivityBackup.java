/*
 * Writes a database backup file under a name the user can edit, then either keeps it in device
 * storage or uploads it to Dropbox and deletes the local copy. onCreate builds the form, and the
 * make-backup button checks the name and the storage permission before choosing makeBackup or
 * makeDropboxBackup. onRequestPermissionsResult re-clicks that button once permission is granted.
 * The Dropbox path goes through dropbox_uploadFile, whose asynchronous callbacks close the static
 * progressBar, clean up the local file and finish the activity. Success sets RESULT_OK for the
 * caller.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.v2.files.FileMetadata;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterSpinner;
import ir.rallatec.app.orashchequeassistant.database.DataBaseManager;
import ir.rallatec.app.orashchequeassistant.dropbox.DropBoxHelper;
import ir.rallatec.app.orashchequeassistant.dropbox.DropboxClient;
import ir.rallatec.app.orashchequeassistant.dropbox.UploadFileTask;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.dialog.MyCustomProgressDialog2;
import ir.rallatec.calendar.AbstractDate;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.customControls.CustomButton;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomSpinner;
import ir.rallatec.customControls.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;


public class ActivityBackup extends Activity {

    /**
     * Static, so it can be reached from outside this instance. dropbox_uploadFile replaces it on
     * every upload, and the callbacks dismiss whatever dialog it holds when they run.
     */
    public static MyCustomProgressDialog2 progressBar;
    ChequeTypes operationType;
    /**
     * Set in onCreate before any listener is attached. Every handler and
     * onRequestPermissionsResult reads views through it.
     */
    private Ui ui;

    /**
     * fileName is a bare file name inside G.DIR_BACKUP, not a full path. The dialog is not
     * cancelable, so the user cannot leave while the upload is running.
     */
    private void dropbox_uploadFile(String fileName) {
        // Create Dropbox client
        final String ACCESS_TOKEN = DropBoxHelper.getToken();

        progressBar = new MyCustomProgressDialog2(this);
        progressBar.setCancelable(false);
        progressBar.show();
        progressBar.setMessage("در حال ایجاد و ذخیره سازی فایل پشتیبان در DropBox ...");

        // The task gets G.DIR_BACKUP + fileName, while the callbacks use new File(G.DIR_BACKUP,
        // fileName). Both must name the same file, so G.DIR_BACKUP has to end with a path
        // separator.
        new UploadFileTask(DropboxClient.getClient(ACCESS_TOKEN), new UploadFileTask.Callback() {
            @Override
            public void onUploadComplete(FileMetadata result) {
                progressBar.dismiss();
                // After a successful upload the local file is removed, so the backup exists only
                // in Dropbox.
                new File(G.DIR_BACKUP, fileName).delete();
                MyLib.makeToast("ذخیره فایل پشتیبان در فضای ابری باموفقیت انجام شد.");

                // Gets the bare name, not G.DIR_BACKUP plus the name.
                DropBoxHelper.addOffline_ListFiles(fileName);

                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);

                finish();
            }

            @Override
            public void onError(Exception e) {
                progressBar.dismiss();

                Log.e(G.TAG, "Failed to upload file.", e);
                // On a token failure the callback returns early. The local file is kept, no result
                // is set and the activity stays open.
                if (e != null && e instanceof InvalidAccessTokenException) {
                    MyLib.makeToast("ارتباط شما با DropBox قطع شده است؛ لطفا مجدد ارتباط را برقرار کنید.");
                    return;
                }

                // Any other error removes the local copy before finishing, so a failed cloud
                // backup leaves no file on the device.
                File file = new File(G.DIR_BACKUP, fileName);
                if (file.exists())
                    file.delete();

                MyLib.makeToast("ذخیره فایل پشتیبان در فضای ابری ناموفق بود.");

                finish();
            }
        }).execute(G.DIR_BACKUP + fileName, "");

    }

    /**
     * The activity sets RESULT_OK and finishes even when DataBaseManager.backup returns false;
     * only a thrown exception keeps the form open. The success toast shows G.DIR_BACKUP so the
     * user can see where the file went.
     */
    private void makeBackup() {
        try {
            MyLib.makeToast(DataBaseManager.backup(ui.edtFileName.getText() + G.BACKUP_EXT) ? "فایل پشتیبان با موفقیت ایجاد گردید.\n" + G.DIR_BACKUP : "امکان ایجاد فایل پشتیبان وجود ندارد.");

            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            MyLib.makeToast("خطا در ایجاد فایل پشتیبان رخ داده است.\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            MyLib.makeToast("خطا در ایجاد فایل پشتیبان رخ داده است.\n" + e.getMessage());
        }
    }

    /**
     * The network check comes first, so nothing is written to disk when the device is offline. If
     * backup returns false, only a toast appears and the form stays open. If it succeeds,
     * finishing is left to the upload callbacks.
     */
    private void makeDropboxBackup() {
        try {
            if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
                MyLib.makeToast("ارتباط با اینترنت وجود ندارد.\nادامه عملیات امکان پذیر نیست.");
                return;
            }

            // The same name is used by backup and then by the upload, so both refer to the same
            // file in G.DIR_BACKUP.
            String filename = ui.edtFileName.getText() + G.BACKUP_EXT;
            if (DataBaseManager.backup(filename)) {
                dropbox_uploadFile(filename);
            } else {
                MyLib.makeToast("ذخیره فایل پشتیبان در فضای ابری ناموفق بود.");
            }

        } catch (IOException e) {
            e.printStackTrace();
            MyLib.makeToast("خطا در ایجاد فایل پشتیبان رخ داده است.\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            MyLib.makeToast("خطا در ایجاد فایل پشتیبان رخ داده است.\n" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_backup);

        // Stops an outside touch from closing the form. The window is made full width with content
        // height so it behaves like a dialog.
        this.setFinishOnTouchOutside(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ui = new Ui(getWindow().getDecorView());
        ui.txtTitle.setText(R.string.backup);

        List<String> list = new ArrayList<String>();
        // The spinner stays hidden unless Dropbox is connected. The Dropbox entry is added first,
        // so position 0 means Dropbox only when the list has two entries.
        ui.spnBackupType.setVisibility(View.GONE);
        if (DropBoxHelper.isDropBoxConnected()) {
            list.add("ذخیره در فضای ابری DropBox");
            ui.spnBackupType.setVisibility(View.VISIBLE);
        }
        list.add("ذخیره در حافظه داخلی دستگاه");

        AdapterSpinner dataAdapter = new AdapterSpinner(R.layout.adapter_spinner, list);
        ui.spnBackupType.setAdapter(dataAdapter);
        ui.spnBackupType.setPrompt("محل ذخیره سازی پشتیبان را مشخص کنید.");
        ui.spnBackupType.setFocusableInTouchMode(true);
        ui.spnBackupType.requestFocus();


        Calendar calendar = Calendar.getInstance();
        CivilDate gregorian = new CivilDate(); // Initialized with Now()
        AbstractDate persian = DateConverter.civilToPersian(gregorian);

        // %04d pads the Persian year to four digits and %02d pads month, day, hour and minute to
        // two, so month 5 and minute 7 become 05 and 07. The hour and minute come from Calendar,
        // while the day comes from the Persian conversion.
        String newFileName = String.format("RallatecDB_%04d_%02d_%02d-%02d_%02d", persian.getYear(), persian.getMonth(), persian.getDayOfMonth(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        ui.edtFileName.setText(newFileName);

        ui.btnMakeBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check trims the text, but the backup methods use the untrimmed
                // text for the file name.
                if (ui.edtFileName.getText().toString().trim().length() == 0) {
                    MyLib.makeToast("نام فایل را مشخص نمایید.");
                    return;
                }

                // G.PERMISSION_REQUEST_DIALOG must match the check in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(G.context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // The request is asynchronous, so this click ends here. The backup runs from
                    // onRequestPermissionsResult once the user grants permission.
                    ActivityCompat.requestPermissions(ActivityBackup.this, new String[]{WRITE_EXTERNAL_STORAGE}, G.PERMISSION_REQUEST_DIALOG);
                } else {
                    // Both conditions are needed because with one entry position 0 is device
                    // storage. A hidden spinner holds only that single entry.
                    if (ui.spnBackupType.getCount() == 2 && ui.spnBackupType.getSelectedItemPosition() == 0) {
                        makeDropboxBackup();
                    } else
                        makeBackup();

                }
            }
        });

        ui.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ui.imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A grant resumes with the backup the form chose.
        if (requestCode == G.PERMISSION_REQUEST_DIALOG) {
            // Only the first result is read because exactly one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // performClick reruns the whole handler, including the name check, the permission
                // check and the choice of destination.
                ui.btnMakeBackup.performClick();
            } else {
                MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
            }
        }
    }

    /**
     * Nothing here assigns these fields except the parseUi call made by the constructor with the
     * decor view from onCreate.
     */
    public class Ui extends HelperUi {
        public ImageView imgClose;
        public CustomTextView txtTitle;

        public CustomEditText edtFileName;
        public CustomSpinner spnBackupType;
        public CustomButton btnMakeBackup, btnCancel;

        public Ui(View window) {
            parseUi(window);
        }
    }
}
