/*
 * Lists backup files from the device's backup folder and from a cached list of DropBox file names,
 * and lets the user delete, restore or send the selected one. onCreate wires up the list, the
 * DropBox connect button, the action-bar cloud and refresh buttons, a floating button that opens
 * ActivityBackup, and a slide menu. Tapping an item stores its position in G.selected_pos, and
 * each menu action reads backupList at that position and branches on its backupType. refreshList
 * rebuilds the shared static backupList after a permission grant, a DropBox state change, a sync,
 * a delete, or a successful return from ActivityBackup. DropBox work runs in async tasks whose
 * callbacks dismiss the shared progress dialog, and an invalid token in any of them switches the
 * screen to disconnected.
 */
package ir.rallatec.app.orashchequeassistant.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.github.clans.fab.FloatingActionButton;

import ir.rallatec.app.orashchequeassistant.G;
import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.app.orashchequeassistant.SlideMenu;
import ir.rallatec.app.orashchequeassistant.adapter.AdapterBackup;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.database.DataBaseManager;
import ir.rallatec.app.orashchequeassistant.dropbox.DeleteFileTask;
import ir.rallatec.app.orashchequeassistant.dropbox.DownloadFileTask;
import ir.rallatec.app.orashchequeassistant.dropbox.DropBoxHelper;
import ir.rallatec.app.orashchequeassistant.dropbox.DropboxClient;
import ir.rallatec.app.orashchequeassistant.dropbox.ListFolderTask;
import ir.rallatec.app.orashchequeassistant.enums.BackupTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructBackupFile;
import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.dialog.MyCustomProgressDialog2;
import ir.rallatec.customControls.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityBackupList extends ActivityEnhanced {

    private Ui ui;

    /**
     * Static, so one list is shared across instances and can be reached from other classes.
     * refreshList replaces it with a new list rather than clearing it, and list positions index
     * into it directly, with storage entries first.
     */
    public static ArrayList<StructBackupFile> backupList = new ArrayList<StructBackupFile>();
    /**
     * Recreated on every refreshList around the current backupList.
     */
    private ArrayAdapter adapter;
    /**
     * Replaced at the start of each DropBox operation and dismissed in both the success and the
     * error callback of its task. It is built non-cancelable, so only those callbacks close it.
     */
    public static MyCustomProgressDialog2 progressBar;
    private SlideMenu slideMenu;
    /**
     * Set just before the OAuth flow starts and cleared in getAccessToken, so onResume reads the
     * token only on the first resume after a connect attempt.
     */
    private boolean requestForDropBoxConnect = false;
    /**
     * The Dropbox download offered to the share chooser; deleted when the chooser returns.
     */
    private File sentFile;

    /**
     * The constructor passes the root view to the inherited parseUi. onCreate builds it from the
     * window's decor view before any listener touches these fields.
     */
    public class Ui extends HelperUi {
        public ListView lstBackup;
        public CustomTextView txtEmpty;
        public Button btnDropBox;
        public CustomTextView lblDropBox;

        public Ui(View viewRoot) {
            parseUi(viewRoot);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_backup);

        setTitle(G.context.getResources().getString(R.string.backupList));
        ui = new Ui(getWindow().getDecorView());
        boolean permissionCheck = false;

        // G.PERMISSION_REQUEST_DIALOG must match the check in onRequestPermissionsResult. Without the
        // permission, the list is built there once it is granted, and also by refreshUiDropBox
        // below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissionCheck = false;
        } else {
            permissionCheck = true;
        }
        if (!permissionCheck) { // Setup Permission in Runtime Write_External_Storage (it brings read too; Dropbox downloads write here)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, G.PERMISSION_REQUEST_DIALOG);
        } else {
            // With the permission already held, the list is built at once; refreshUiDropBox
            // further down rebuilds it again in either case.
            refreshList();
        }

        // The empty-view text shows whenever the adapter has no items, including when the folder
        // and the DropBox cache are both empty.
        ui.lstBackup.setEmptyView(ui.txtEmpty);

        ui.lstBackup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored globally before the menu opens. Delete, restore and send
                // later read backupList at G.selected_pos, so they rely on the list still being
                // the one shown when the item was tapped.
                view.setSelected(true);
                G.selected_id = id;
                G.selected_pos = position;
                // Storage items open the menu directly. DropBox items open it only when DropBox is
                // connected and the network is not reported disconnected; otherwise a toast names
                // the missing link and the menu stays closed.
                switch (backupList.get(position).backupType) {
                    case btStorage:
                        slideMenu.toggle();
                        break;
                    case btDropBox:
                        String message = "";
                        if (DropBoxHelper.isDropBoxConnected()) {
                            if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
                                message = "ارتباط با اینترنت برقرار نیست.";
                                MyLib.makeToast(message);
                            } else {
                                slideMenu.toggle();
                            }
                        } else {
                            message = "ارتباط با سرویس DropBox برقرار نیست.";
                            MyLib.makeToast(message);
                        }
                        break;
                }
                Log.i("OnItemClickListener", "id : " + id);
            }
        });

        // The initial state comes from DropBoxHelper. When it is false, refreshUiDropBox also
        // saves an empty token, and in both cases it ends by rebuilding the list.
        boolean isConnected = DropBoxHelper.isDropBoxConnected();
        ui.btnDropBox.setTypeface(G.defaultTypeFace, Typeface.BOLD);
        refreshUiDropBox(isConnected);

        ui.btnDropBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored token counts as disconnected, so the button starts the OAuth
                // flow and sets requestForDropBoxConnect for onResume. Otherwise the button acts
                // as disconnect, because refreshUiDropBox(false) saves an empty token and hides
                // the refresh button.
                String token = DropBoxHelper.getToken();
                if (token.equals("")) {
                    requestForDropBoxConnect = true;
                    Auth.startOAuth2Authentication(getApplicationContext(), getString(R.string.DropBox_APP_KEY));
                } else {
                    refreshUiDropBox(false);
                }
            }
        });
        // Only one of the two cloud buttons is visible at a time, as chosen by refreshUiDropBox.
        // Each shows the network state read at click time plus a fixed DropBox status line that
        // matches its button.
        actionBarUi.btnAvailableCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBackupList.this, R.style.AppAlertDialog);
                builder.setTitle(R.string.status);
                String s = "";
                s += (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) ? "اینترنت قطع می باشد." : "اینترنت متصل است.";
                s += "\n";
                s += "ارتباط با سرویس DropBox برقرار می باشد.";
                builder.setMessage(s);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
        });
        actionBarUi.btnUnavailableCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBackupList.this, R.style.AppAlertDialog);
                builder.setTitle(R.string.status);
                String s = "";
                s += (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) ? "اینترنت قطع می باشد." : "اینترنت متصل است.";
                s += "\n";
                s += "ارتباط با سرویس DropBox برقرار نمی باشد.";
                builder.setMessage(s);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
        });
        // Syncs the DropBox file list. After a network check, a ListFolderTask runs with the
        // stored token. On success the entries are saved offline, and refreshList reads them back
        // through DropBoxHelper.loadListFiles, so the list shows the last saved listing rather
        // than a live one.
        actionBarUi.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
                    String str = "ارتباط با اینترنت وجود ندارد.\n";
                    str += "ادامه عملیات امکان پذیر نیست.";
                    MyLib.makeToast(str);
                    return;
                }
                String accessToken = DropBoxHelper.getToken();

                progressBar = new MyCustomProgressDialog2(ActivityBackupList.this);
                // Non-cancelable, so the dialog stays up until a task callback dismisses it.
                progressBar.setCancelable(false);
                progressBar.show();
                progressBar.setMessage("در حال دریافت اطلاعات از DropBox ...");

                new ListFolderTask(DropboxClient.getClient(accessToken), new ListFolderTask.Callback() {
                    @Override
                    public void onDataLoaded(ListFolderResult result) {
                        progressBar.dismiss();
                        Log.d(G.TAG, "Success List To Folder");
                        Log.d(G.TAG, result.getEntries().toString());
                        DropBoxHelper.saveOffline_ListFiles(result.getEntries());
                        refreshList();
                        MyLib.makeToast("همگام سازی اطلاعات باموفقیت انجام شد.");
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.dismiss();
                        Log.e(G.TAG, "Failed to list folder.", e);
                        String errorMsg = "";
                        // An invalid token switches the UI to disconnected, which also clears the
                        // token, hides the refresh button and rebuilds the list. Any other error
                        // only shows a toast and keeps the cached list.
                        if (e != null && e instanceof InvalidAccessTokenException) {
                            errorMsg = "ارتباط شما با DropBox قطع شده است؛ لطفا مجدد ارتباط را برقرار کنید.";
                            MyLib.makeToast(errorMsg);
                            refreshUiDropBox(false);
                        } else {
                            errorMsg = "همگام سازی اطلاعات با خطا مواجه شد.";
                            MyLib.makeToast(errorMsg);
                        }
                    }
                }).execute("");
            }
        });

        // slideMenu is created only here, so the item click handler above relies on onCreate
        // having finished before the first tap.
        floatingActionButtonInit();
        leftSlideMenuInit();
    }

    /**
     * Builds the slide menu with its delete, restore and send actions. Delete and restore ask for
     * confirmation first, and each action branches on the backupType of the entry at
     * G.selected_pos and closes the menu right after showing its dialog or starting its work.
     */
    private void leftSlideMenuInit() {
        slideMenu = new SlideMenu(this);

        View layoutMenu = G.layoutInflater.inflate(R.layout.left_menu_backuplist, null);
        slideMenu.setMenu(layoutMenu);

        // ************************************** EVENT_CLICK
        // *********************************************************

        layoutMenu.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("POSITION", "selected_pos : " + G.selected_pos);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBackupList.this, R.style.AppAlertDialog);
                builder.setTitle(R.string.delete);
                builder.setMessage("آیا مایل به حذف فایل انتخابی هستید؟");
                builder.setNegativeButton(R.string.no, null);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A local file is deleted from G.DIR_BACKUP, and the list refreshes with a
                        // toast only when File.delete returns true; a failed delete shows nothing.
                        // A DropBox file goes through deleteFile_DropBox, which also updates the
                        // offline cache.
                        switch (backupList.get(G.selected_pos).backupType) {
                            case btStorage:
                                File path = new File(G.DIR_BACKUP, backupList.get(G.selected_pos).fileName);
                                if (path.delete()) {
                                    refreshList();
                                    MyLib.makeToast("فایل انتخابی با موفقیت حذف گردید.");
                                }
                                break;
                            case btDropBox:
                                deleteFile_DropBox(backupList.get(G.selected_pos).fileName);
                                break;
                        }
                    }
                });
                builder.show();

                slideMenu.toggle();
            }
        });

        layoutMenu.findViewById(R.id.layout_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("OnItemClickListener", "id : " + G.selected_id);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBackupList.this, R.style.AppAlertDialog);
                builder.setTitle("بازیابی");
                builder.setMessage("از بازیابی اطلاعات فایل انتخابی مطمئن هستید؟");
                builder.setNegativeButton(R.string.no, null);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (backupList.get(G.selected_pos).backupType) {
                            case btStorage:
                                try {
                                    // The open database is closed before restore runs. The finally
                                    // block recreates it and refills both cheque lists whether
                                    // restore returned true, returned false or threw, so the
                                    // database is reopened after every attempt.
                                    DataBaseHelper.database.close();
                                    boolean result = DataBaseManager.restore(backupList.get(G.selected_pos).fileName);
                                    MyLib.makeToast((result) ? "بازیابی فایل پشتیبان با موفقیت انجام شد." : "امکان بازیابی فایل پشتیبان وجود ندارد.");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    MyLib.makeToast(String.format("خطا در ایجاد بازیابی پشتیبان رخ داده است.\n%s", e.getMessage()));
                                } finally {
                                    DataBaseHelper.create_database(G.DIR_DATABASE);
                                    DataBaseHelper.fill_CheuqePayment("");
                                    DataBaseHelper.fill_ChequeReciept("");
                                }
                                break;
                            case btDropBox:
                                downloadFile_DropBox_Restore(backupList.get(G.selected_pos).fileName);
                                break;
                        }
                    }
                });
                builder.show();

                slideMenu.toggle();
            }
        });

        layoutMenu.findViewById(R.id.layout_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("OnItemClickListener", "id : " + G.selected_pos);

                Intent sendIntent;
                // A local file is shared directly by a file Uri through a chooser started without
                // a result. A DropBox file must be downloaded first, so its chooser opens from the
                // download callback instead.
                switch (backupList.get(G.selected_pos).backupType) {
                    case btStorage:
                        File path = new File(G.DIR_BACKUP, backupList.get(G.selected_pos).fileName);
                        sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sendIntent.setType("vnd.android.cursor.dir/email");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "پشتیبان چک یار اوراش");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
                        try {
                            startActivity(Intent.createChooser(sendIntent, "ارسال پشتیبان چک یار اوراش..."));
                        } catch (ActivityNotFoundException ex) {
                            MyLib.makeToast("هیچ برنامه پیام رسانی نصب نیست");
                        }
                        break;
                    case btDropBox:
                        downloadFile_DropBox_Send(backupList.get(G.selected_pos).fileName);
                        break;
                }

                slideMenu.toggle();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requestForDropBoxConnect) { // Must be after Auth.startOAuth2Authentication command
            getAccessToken();
        }
    }

    private void floatingActionButtonInit() {
        // The button starts hidden without animation and appears with animation 500 ms later,
        // through a Handler bound to the thread running onCreate.
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show(true);
            }
        }, 500);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is matched in onActivityResult. Because the call goes through
                // G.currentActivity, this activity receives the result only when it is that
                // activity.
                Intent intent = new Intent(G.currentActivity, ActivityBackup.class);
                G.currentActivity.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event (repeat count 0) is handled here. If the slide menu is open,
        // it is closed and the event is consumed; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (slideMenu.isMenuShowing()) {
                slideMenu.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 is the return from ActivityBackup, and the list is refreshed only on RESULT_OK.
        // Code 1 is the chooser opened by downloadFile_DropBox_Send, after which the downloaded
        // copy is removed whatever the result code.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            refreshList();
        } else if (requestCode == 1) {
            sentFile.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == G.PERMISSION_REQUEST_DIALOG) { // Request Permission to Read_External_Storage at Runtime
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before the first entry is read.
            boolean check = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (check)
                refreshList();
            else
                MyLib.makeToast(G.context.getResources().getString(R.string.noPermission));
        }
    }

    /**
     * Local entries come first, then DropBox names, and positions follow that order. For example,
     * 2 local backups and 3 cached DropBox names give positions 0 and 1 as btStorage and 2 to 4 as
     * btDropBox. A new adapter is set on every call instead of updating the old one.
     */
    private void refreshList() {
        backupList = getBackupList();
        for (StructBackupFile file : getDropBoxBackupList())
            backupList.add(file);

        adapter = new AdapterBackup(backupList);
        ui.lstBackup.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private ArrayList<StructBackupFile> getBackupList() {
        ArrayList<StructBackupFile> localDataList = new ArrayList<StructBackupFile>();
        try {
            File path = new File(G.DIR_BACKUP);
            // Creates the backup folder when it is missing. Any exception in this block is caught,
            // and the entries collected so far, possibly none, are returned.
            if (!path.exists() || !path.isDirectory()) path.mkdirs();

            File[] files = new File(G.DIR_BACKUP).listFiles();
            localDataList.clear();

            StructBackupFile backupItem;
            for (int i = 0; i < files.length; i++) {
                // Matching uses the lowercased full path, so a name ending in G.BACKUP_EXT counts
                // in any letter case, provided the constant itself is lower case.
                if (!files[i].toString().toLowerCase().endsWith(G.BACKUP_EXT))
                    continue;
                backupItem = new StructBackupFile();
                backupItem.fileName = files[i].getName();
                backupItem.backupType = BackupTypes.btStorage;
                localDataList.add(backupItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localDataList;
    }

    private ArrayList<StructBackupFile> getDropBoxBackupList() {
        ArrayList<StructBackupFile> remoteDataList = new ArrayList<StructBackupFile>();
        remoteDataList.clear();

        try {
            ArrayList<String> fileNames = DropBoxHelper.loadListFiles();
            StructBackupFile backupItem;
            for (int i = 0; i < fileNames.size(); i++) {
                // A remote name passes only if it is non-blank and ends, in lower case, in either
                // G.BACKUP_EXT or G.IOS_BACKUP_EXT. Any exception while loading or filtering
                // returns the names accepted so far.
                if (fileNames.get(i).toString().trim().equals("") ||
                        (!fileNames.get(i).toString().toLowerCase().endsWith(G.BACKUP_EXT) &&
                                !fileNames.get(i).toString().toLowerCase().endsWith(G.IOS_BACKUP_EXT)))
                    continue;

                backupItem = new StructBackupFile();
                backupItem.fileName = fileNames.get(i).toString();
                backupItem.backupType = BackupTypes.btDropBox;
                remoteDataList.add(backupItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteDataList;
    }

    /**
     * Switches the label, the button text and the action-bar buttons between connected and
     * disconnected. The disconnected branch also saves an empty token, which the disconnect button
     * and the invalid-token handlers rely on. Every call ends with refreshList, so each state
     * change rebuilds the list.
     */
    private void refreshUiDropBox(boolean isConnected) {
        String uiText = "";
        if (isConnected) {
            uiText = "ارتباط برقرار است";
            ui.lblDropBox.setText(uiText);
            uiText = "قطع ارتباط";
            ui.btnDropBox.setText(uiText);
            actionBarUi.btnAvailableCloud.setVisibility(View.VISIBLE);
            actionBarUi.btnRefresh.setVisibility(View.VISIBLE);
            actionBarUi.btnUnavailableCloud.setVisibility(View.GONE);
        } else {
            DropBoxHelper.saveToken("");
            uiText = "ارتباط برقرار نیست";
            ui.lblDropBox.setText(uiText);
            uiText = "برقراری ارتباط";
            ui.btnDropBox.setText(uiText);
            actionBarUi.btnUnavailableCloud.setVisibility(View.VISIBLE);
            actionBarUi.btnAvailableCloud.setVisibility(View.GONE);
            actionBarUi.btnRefresh.setVisibility(View.GONE);
        }

        refreshList();
    }

    /**
     * The pending flag is cleared first so later resumes do not repeat the check. When
     * Auth.getOAuth2Token gives null because no new token was received, the UI stays as it was.
     */
    public void getAccessToken() {
        requestForDropBoxConnect = false;

        String accessToken = Auth.getOAuth2Token();
        if (accessToken != null) {
            DropBoxHelper.saveToken(accessToken);
            refreshUiDropBox(true);
        }
    }

    /**
     * Deletes the named file from DropBox with the stored token. On success the name is also
     * removed from the offline cache before refreshList, so the entry disappears without a new
     * sync.
     */
    private void deleteFile_DropBox(final String fileName) {
        // check if users have access to the Internet
        if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
            String str = "ارتباط با اینترنت وجود ندارد.\n";
            str += "ادامه عملیات امکان پذیر نیست.";
            MyLib.makeToast(str);
            return;
        }
        String accessToken = DropBoxHelper.getToken();
        Log.d(G.TAG, "File" + fileName);

        progressBar = new MyCustomProgressDialog2(ActivityBackupList.this);
        progressBar.setCancelable(false);
        progressBar.show();
        progressBar.setMessage("در حال حذف فایل انتخابی از DropBox ...");

        new DeleteFileTask(DropboxClient.getClient(accessToken), new DeleteFileTask.Callback() {
            @Override
            public void onDataLoaded(Metadata result) {
                progressBar.dismiss();
                Log.d(G.TAG, "Success Delete File" + result.toString());
                MyLib.makeToast("فایل انتخابی با موفقیت حذف گردید.");
                DropBoxHelper.deleteOffline_ListFiles(fileName);
                refreshList();
            }

            @Override
            public void onError(Exception e) {
                progressBar.dismiss();
                Log.e(G.TAG, "Failed to delete file.", e);
                String errorMsg = "";
                if (e != null && e instanceof InvalidAccessTokenException) {
                    errorMsg = "ارتباط شما با DropBox قطع شده است؛ لطفا مجدد ارتباط را برقرار کنید.";
                    MyLib.makeToast(errorMsg);
                    refreshUiDropBox(false);
                } else {
                    errorMsg = "حذف فایل با خطا مواجه شد.";
                    MyLib.makeToast(errorMsg);
                }
            }
        }).execute(fileName, "/");
    }

    /**
     * Downloads the remote file and offers it to a share chooser; the downloaded copy is deleted
     * when the chooser returns.
     */
    private void downloadFile_DropBox_Send(final String fileName) {
        // check if users have access to the Internet
        if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
            String str = "ارتباط با اینترنت وجود ندارد.\n";
            str += "ادامه عملیات امکان پذیر نیست.";
            MyLib.makeToast(str);
            return;
        }
        String accessToken = DropBoxHelper.getToken();
        Log.d(G.TAG, "File" + fileName);

        progressBar = new MyCustomProgressDialog2(ActivityBackupList.this);
        progressBar.setCancelable(false);
        progressBar.show();
        progressBar.setMessage("در حال دانلود فایل انتخابی از DropBox ...");

        new DownloadFileTask(DropboxClient.getClient(accessToken), new DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                // The progress dialog is dismissed before the chooser opens, so it does not cover
                // the chooser.
                progressBar.dismiss();

                Log.d(G.TAG, "Success Download File" + result.getPath());
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("vnd.android.cursor.dir/email");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "پشتیبان چک یار اوراش");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
                // Stored before the chooser starts so that onActivityResult with request code 1
                // can delete it. If no chooser can start, the file is deleted here instead.
                sentFile = result;
                try {
                    startActivityForResult(Intent.createChooser(sendIntent, "ارسال پشتیبان چک یار اوراش..."), 1);
                } catch (ActivityNotFoundException ex) {
                    MyLib.makeToast("هیچ برنامه پیام رسانی نصب نیست");
                    result.delete();
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.dismiss();
                Log.e(G.TAG, "Failed to download file.", e);
                String errorMsg = "";
                if (e != null && e instanceof InvalidAccessTokenException) {
                    errorMsg = "ارتباط شما با DropBox قطع شده است؛ لطفا مجدد ارتباط را برقرار کنید.";
                    MyLib.makeToast(errorMsg);
                    refreshUiDropBox(false);
                } else {
                    errorMsg = "دانلود و بازیابی فایل با خطا مواجه شد.";
                    // On any error except an invalid token, a partial copy named after the remote
                    // file is removed from the backup folder's DropBox folder.
                    File path = new File(G.DIR_BACKUP + "DropBox", fileName);
                    if (path.exists())
                        path.delete();
                    MyLib.makeToast(errorMsg);
                }
            }
        }).execute(fileName, "/");
    }

    /**
     * Downloads the remote backup and restores the database from it, using the same close, restore
     * and reopen sequence as a local restore.
     */
    private void downloadFile_DropBox_Restore(final String fileName) {
        // check if users have access to the Internet
        if (MyLib.readNetworkStatus() == MyLib.DISCONNECTED) {
            String str = "ارتباط با اینترنت وجود ندارد.\n";
            str += "ادامه عملیات امکان پذیر نیست.";
            MyLib.makeToast(str);
            return;
        }
        String accessToken = DropBoxHelper.getToken();
        Log.d(G.TAG, "File" + fileName);

        progressBar = new MyCustomProgressDialog2(ActivityBackupList.this);
        progressBar.setCancelable(false);
        progressBar.show();
        progressBar.setMessage("در حال دانلود فایل انتخابی از DropBox ...");

        new DownloadFileTask(DropboxClient.getClient(accessToken), new DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                progressBar.dismiss();

                Log.d(G.TAG, "Success Download File" + result.getPath());
                try {
                    // As in the local restore, the database is reopened in finally whatever the
                    // outcome. The downloaded copy is deleted only when restore returns without
                    // throwing, so it stays in place after an IOException.
                    DataBaseHelper.database.close();
                    // restore takes a file name in the backup folder, as in the local case, so the
                    // downloaded file is named inside its DropBox folder.
                    boolean result2 = DataBaseManager.restore("DropBox/" + Uri.fromFile(result).getLastPathSegment());
                    MyLib.makeToast((result2) ? "بازیابی فایل پشتیبان با موفقیت انجام شد." : "امکان بازیابی فایل پشتیبان وجود ندارد.");
                    result.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLib.makeToast(String.format("خطا در ایجاد بازیابی پشتیبان رخ داده است.\n%s", e.getMessage()));
                } finally {
                    DataBaseHelper.create_database(G.DIR_DATABASE);
                    DataBaseHelper.fill_CheuqePayment("");
                    DataBaseHelper.fill_ChequeReciept("");
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.dismiss();
                Log.e(G.TAG, "Failed to download file.", e);
                String errorMsg = "";
                if (e != null && e instanceof InvalidAccessTokenException) {
                    errorMsg = "ارتباط شما با DropBox قطع شده است؛ لطفا مجدد ارتباط را برقرار کنید.";
                    MyLib.makeToast(errorMsg);
                    refreshUiDropBox(false);
                } else {
                    errorMsg = "دانلود و بازیابی فایل با خطا مواجه شد.";
                    // On any error except an invalid token, a partial copy named after the remote
                    // file is removed from the backup folder's DropBox folder.
                    File path = new File(G.DIR_BACKUP + "DropBox", fileName);
                    if (path.exists())
                        path.delete();
                    MyLib.makeToast(errorMsg);
                }
            }
        }).execute(fileName, "/");
    }
}
