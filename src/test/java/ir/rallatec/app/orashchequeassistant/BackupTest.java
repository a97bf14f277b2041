/*
 * Exercises the backup list and the backup form end to end. Each test starts with a new database
 * holding one payment with serial 111, an emptied backup folder, storage permissions granted, and
 * DropboxApiStandIn serving the temp directory box as the remote folder over TLS. Local results
 * are checked on disk and Dropbox results in box, while list rows are compared as
 * fileName:backupType strings. App work done in AsyncTasks is awaited with waitForTasks, and
 * sign-in is simulated by handing AuthActivity a result intent between a pause and a resume.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dropbox.core.android.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;

import dropboxapi.DropboxApiStandIn;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.database.DataBaseManager;
import ir.rallatec.app.orashchequeassistant.dropbox.DropBoxHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructBackupFile;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityBackup;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityBackupList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Backups on the device and on Dropbox, from the main screen's menu, with the Dropbox
 * API stand-in on port 443 (host names mapped to this machine by the build).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * DropboxApiStandIn serves this directory as the account's files: uploads land here, and files
     * placed here are what refresh lists.
     */
    File box;
    /**
     * Closed after each test so that the next test can bind port 443 again.
     */
    SSLServerSocket dropbox;

    @Before
    public void setUp() throws Exception {
        TestApp.newDatabase();
        // Every backup holds this one cheque, and restored serials are compared against it.
        payment("111");
        // listFiles returns null when the folder does not exist yet, hence the empty-array
        // fallback. Without this cleanup, earlier tests' backups would show up as rows.
        File[] old = new File(G.DIR_BACKUP).listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
        box = Files.createTempDirectory("dropbox").toFile();
        // Retries every 500 ms and rethrows the BindException on the 241st failure, after about
        // two minutes of waiting.
        for (int tries = 0; dropbox == null; tries++) {
            try {
                dropbox = DropboxApiStandIn.start(443, box);
            } catch (BindException e) { // another run on this machine holds port 443 for a while
                if (tries == 240) throw e;
                Thread.sleep(500);
            }
        }
        // AuthActivity.result is static, so clearing it keeps an earlier test's token from
        // connecting this one.
        AuthActivity.result = null;
        // Granted up front; the later-grant test revokes WRITE itself to reach the permission
        // request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        dropbox.close();
    }

    @Test
    public void listShowsLocalSqliteAndStoredDropboxNames() throws Exception {
        new File(G.DIR_BACKUP).mkdirs();
        // Locally only .sqlite files are listed, so notes.txt is left out. Of the stored Dropbox
        // names, .sqlite and .bak are kept and .txt is dropped, and local rows come before Dropbox
        // rows.
        new File(G.DIR_BACKUP, "a.sqlite").createNewFile();
        new File(G.DIR_BACKUP, "notes.txt").createNewFile();
        for (String name : new String[]{"b.sqlite", "c.bak", "d.txt"})
            DropBoxHelper.addOffline_ListFiles(name);
        Activity list = openList();
        assertEquals(Arrays.asList("a.sqlite:btStorage", "b.sqlite:btDropBox", "c.bak:btDropBox"), rows());
        // No token is stored, so the label shows the same text as after a disconnect, even though
        // names were stored offline.
        assertEquals("ارتباط برقرار نیست", ((TextView) TestApp.view(list, "lblDropBox")).getText().toString());
    }

    @Test
    public void backupToDeviceWritesTheFile() throws Exception {
        Activity list = openList();
        Activity form = backupForm(list, "mine");
        TestApp.click(TestApp.view(form, "btnMakeBackup"));
        // Success closes the form, and the backup is a byte-for-byte copy of db.sqlite named after
        // the entered name plus .sqlite.
        assertTrue(form.isFinishing());
        assertArrayEquals(Files.readAllBytes(new File(G.DIR_DATABASE, "db.sqlite").toPath()), Files.readAllBytes(new File(G.DIR_BACKUP, "mine.sqlite").toPath()));
        // The list shows the new row only after TestApp.returnResult passes the form's result back
        // to it.
        TestApp.returnResult(list, form);
        assertEquals(Arrays.asList("mine.sqlite:btStorage"), rows());
    }

    @Test
    public void emptyFileNameIsRefused() throws Exception {
        // A name made only of spaces is refused like an empty one: a toast appears, the form stays
        // open and no file is written.
        Activity form = backupForm(openList(), "  ");
        TestApp.click(TestApp.view(form, "btnMakeBackup"));
        assertEquals("نام فایل را مشخص نمایید.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, new File(G.DIR_BACKUP).list().length);
    }

    @Test
    public void restoreBringsBackedUpChequesBack() throws Exception {
        Activity list = openList();
        Activity form = backupForm(list, "before");
        TestApp.click(TestApp.view(form, "btnMakeBackup"));
        TestApp.returnResult(list, form);
        // A second payment added after the backup is what the restore must remove.
        // fill_CheuqePayment("") reloads G.chequePayment so that both serials show beforehand.
        payment("222");
        DataBaseHelper.fill_CheuqePayment("");
        assertEquals(Arrays.asList("111", "222"), serials());
        // Row 0 is the only backup. The title check proves that the dialog being answered is the
        // restore confirmation.
        menu(list, 0, "layout_restore");
        assertEquals("بازیابی", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        yes();
        assertEquals("بازیابی فایل پشتیبان با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
        // The restore replaced the database and reloaded the list, so 222 is gone.
        assertEquals(Arrays.asList("111"), serials());
    }

    @Test
    public void deleteRemovesTheLocalFile() throws Exception {
        new File(G.DIR_BACKUP).mkdirs();
        new File(G.DIR_BACKUP, "a.sqlite").createNewFile();
        Activity list = openList();
        menu(list, 0, "layout_delete");
        yes();
        assertFalse(new File(G.DIR_BACKUP, "a.sqlite").exists());
        assertEquals(0, rows().size());
    }

    @Test
    public void sendSharesTheLocalFile() throws Exception {
        new File(G.DIR_BACKUP).mkdirs();
        new File(G.DIR_BACKUP, "a.sqlite").createNewFile();
        Activity list = openList();
        menu(list, 0, "layout_send");
        // Send opens a chooser around ACTION_SEND whose stream is the file URI of the local backup
        // itself.
        assertEquals(Uri.fromFile(new File(G.DIR_BACKUP, "a.sqlite")), shared(list));
    }

    @Test
    public void connectStoresTheSignInTokenAndDisconnectRemovesIt() throws Exception {
        Activity list = openList();
        // The stored token is the EXTRA_ACCESS_SECRET value given in connect; pressing the same
        // button again disconnects.
        connect(list);
        assertEquals("token-1", DropBoxHelper.getToken());
        assertEquals("ارتباط برقرار است", ((TextView) TestApp.view(list, "lblDropBox")).getText().toString());
        TestApp.click(TestApp.view(list, "btnDropBox"));
        assertFalse(DropBoxHelper.isDropBoxConnected());
        assertEquals("ارتباط برقرار نیست", ((TextView) TestApp.view(list, "lblDropBox")).getText().toString());
    }

    @Test
    public void backupToDropboxLandsInItsFolder() throws Exception {
        Activity list = openList();
        connect(list);
        Activity form = backupForm(list, "cloud");
        // Once connected, the type spinner offers two choices. Without any selection the backup
        // goes to Dropbox and leaves no local copy, as the asserts below show.
        assertEquals(2, ((Spinner) TestApp.view(form, "spnBackupType")).getCount());
        TestApp.click(TestApp.view(form, "btnMakeBackup"));
        // The upload runs in an AsyncTask, so the file appears in box only after waitForTasks.
        waitForTasks();
        assertArrayEquals(Files.readAllBytes(new File(G.DIR_DATABASE, "db.sqlite").toPath()), Files.readAllBytes(new File(box, "cloud.sqlite").toPath()));
        assertFalse(new File(G.DIR_BACKUP, "cloud.sqlite").exists());
        TestApp.returnResult(list, form);
        assertEquals(Arrays.asList("cloud.sqlite:btDropBox"), rows());
    }

    @Test
    public void permissionGrantedLaterStillMakesTheChosenDropboxBackup() throws Exception {
        Activity list = openList();
        connect(list);
        // With write permission revoked, the click asks for it under G.PERMISSION_REQUEST_DIALOG
        // instead of backing up. The grant callback must then carry out the Dropbox backup that
        // was chosen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Activity form = backupForm(list, "later");
        TestApp.click(TestApp.view(form, "btnMakeBackup"));
        assertEquals(G.PERMISSION_REQUEST_DIALOG, Shadows.shadowOf(form).getLastRequestedPermission().requestCode);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant reaches the form only through this direct call; the shadow grant just before
        // it keeps any later permission check passing.
        form.onRequestPermissionsResult(G.PERMISSION_REQUEST_DIALOG, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForTasks();
        assertTrue(new File(box, "later.sqlite").exists());
    }

    @Test
    public void refreshListsWhatDropboxHolds() throws Exception {
        // A file put in box is listed only after refresh queries the server.
        new File(box, "b.sqlite").createNewFile();
        Activity list = openList();
        connect(list);
        refresh(list);
        assertEquals(Arrays.asList("b.sqlite:btDropBox"), rows());
    }

    @Test
    public void restoreFromDropboxBringsItsChequesBack() throws Exception {
        // The remote backup is copied while only 111 exists; 222 is added afterwards, so the
        // restore must drop it.
        Files.copy(new File(G.DIR_DATABASE, "db.sqlite").toPath(), new File(box, "b.sqlite").toPath());
        payment("222");
        Activity list = openList();
        connect(list);
        refresh(list);
        menu(list, 0, "layout_restore");
        yes();
        waitForTasks();
        assertEquals(Arrays.asList("111"), serials());
        // The copy downloaded under DIR_BACKUP + "DropBox" is removed after the restore.
        assertFalse(new File(G.DIR_BACKUP + "DropBox", "b.sqlite").exists());
    }

    @Test
    public void deleteRemovesItFromDropbox() throws Exception {
        new File(box, "b.sqlite").createNewFile();
        Activity list = openList();
        connect(list);
        refresh(list);
        menu(list, 0, "layout_delete");
        yes();
        waitForTasks();
        // The delete runs as a task; it removes the file from box and its row from the list.
        assertFalse(new File(box, "b.sqlite").exists());
        assertEquals(0, rows().size());
    }

    @Test
    public void sendDownloadsAndSharesTheDropboxFile() throws Exception {
        Files.copy(new File(G.DIR_DATABASE, "db.sqlite").toPath(), new File(box, "b.sqlite").toPath());
        Activity list = openList();
        connect(list);
        refresh(list);
        menu(list, 0, "layout_send");
        waitForTasks();
        // Send first downloads the file, and the shared URI points at that download.
        File sent = new File(G.DIR_BACKUP + "DropBox", "b.sqlite");
        assertEquals(Uri.fromFile(sent), shared(list));
        // the copy is there while the chooser is open, and gone when it returns
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(sent.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Opening the download read-only as SQLite and finding serial 111 shows that it holds the
        // whole database.
        assertEquals(1, DatabaseUtils.queryNumEntries(copy, "chequePayment", "serial = '111'"));
        copy.close();
        Shadows.shadowOf(list).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, null);
        assertFalse(sent.exists());
    }

    /** A Dropbox download, sent, or failing as a send or a restore, leaves a local backup of that name as it was. */
    @Test
    public void dropboxDownloadKeepsTheLocalBackupOfThatName() throws Exception {
        new File(G.DIR_BACKUP).mkdirs();
        File local = new File(G.DIR_BACKUP, "b.sqlite");
        Files.write(local.toPath(), "local".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(G.DIR_DATABASE, "db.sqlite").toPath(), new File(box, "b.sqlite").toPath());
        Activity list = openList();
        connect(list);
        refresh(list);
        // A local file and a remote file with the same name give two rows with local first, so row
        // 1 is the Dropbox file.
        assertEquals(Arrays.asList("b.sqlite:btStorage", "b.sqlite:btDropBox"), rows());
        menu(list, 1, "layout_send");
        waitForTasks();
        shared(list);
        Shadows.shadowOf(list).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, null);
        // The download went to its own folder, so the local file of that name still holds its own
        // bytes.
        assertEquals("local", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // Removing the remote file makes every later download fail, which covers the failure path
        // first for send and then for restore.
        new File(box, "b.sqlite").delete();
        menu(list, 1, "layout_send");
        waitForTasks();
        assertEquals("دانلود و بازیابی فایل با خطا مواجه شد.", ShadowToast.getTextOfLatestToast());
        menu(list, 1, "layout_restore");
        yes();
        waitForTasks();
        assertEquals("local", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backupMakesItsMissingFolder() throws Exception {
        // File.delete removes a folder only when it is empty, and setUp has just deleted its
        // files; backup must then create DIR_BACKUP itself.
        new File(G.DIR_BACKUP).delete();
        assertTrue(DataBaseManager.backup("x.sqlite"));
        assertTrue(new File(G.DIR_BACKUP, "x.sqlite").exists());
    }

    // ---- the user's steps

    static Activity openList() {
        // Menu item 1 opens the backup list; the next line checks that item against
        // R.string.backupList, so a reordered menu fails clearly.
        Activity list = AppMenu.open(TestApp.start(), 1);
        assertEquals(G.context.getString(R.string.backupList), ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(1));
        assertTrue(list instanceof ActivityBackupList);
        return list;
    }

    static Activity backupForm(Activity list, String name) {
        TestApp.click(TestApp.view(list, "fab"));
        // The fab starts the backup form, and TestApp.follow returns the activity it started.
        Activity form = TestApp.follow(list);
        assertTrue(form instanceof ActivityBackup);
        ((EditText) TestApp.view(form, "edtFileName")).setText(name);
        return form;
    }

    /** Connect starts the SDK's sign-in; it comes back with a token, as AuthActivity hands it on. */
    static void connect(Activity list) {
        TestApp.click(TestApp.view(list, "btnDropBox"));
        Intent signIn = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // Pause and resume mimic coming back from the sign-in screen. AuthActivity.result is set
        // between the two so that the resumed list finds it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        // EXTRA_ACCESS_TOKEN holds only the oauth2: prefix while EXTRA_ACCESS_SECRET carries the
        // token, the form the Dropbox SDK uses for an OAuth2 sign-in result.
        AuthActivity.result = new Intent().putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
                .putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "token-1").putExtra(AuthActivity.EXTRA_UID, "1");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // Idling lets anything the resume posted finish before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    static void refresh(Activity list) throws Exception {
        TestApp.click(TestApp.view(list, "btnRefresh"));
        waitForTasks();
    }

    /** Taps row `pos`, then the item of the row menu. */
    static void menu(Activity list, int pos, String item) {
        ListView rows = (ListView) TestApp.view(list, "lstBackup");
        // The adapter's own row view is passed as the clicked view, and the position doubles as
        // the id.
        rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
        ShadowLooper.idleMainLooper();
        // The row-menu item is found by its view id name once the row click has been processed.
        TestApp.click(TestApp.view(list, item));
    }

    static void yes() {
        // Clicks the positive button of the support AlertDialog; the cast fails if the latest
        // dialog is a framework one.
        TestApp.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits until the AsyncTasks started so far have run, then delivers their results. */
    static void waitForTasks() throws Exception {
        // SERIAL_EXECUTOR runs its tasks one after another, so this no-op finishes only after
        // every task queued before it. get waits up to 30 s, and idling the main looper then
        // delivers their onPostExecute calls.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static Uri shared(Activity list) {
        // The send is wrapped in a chooser, and the inner ACTION_SEND's EXTRA_STREAM is the shared
        // file.
        Intent chooser = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // backupList is static on ActivityBackupList, so this reads what the open list shows;
        // backupType prints by name, for example btStorage or btDropBox.
        for (StructBackupFile f : ActivityBackupList.backupList)
            rows.add(f.fileName + ":" + f.backupType);
        return rows;
    }

    static List<String> serials() {
        List<String> serials = new ArrayList<>();
        for (StructChequePayment c : G.chequePayment)
            serials.add(c.serial);
        // Sorting makes the comparison independent of the order in which G.chequePayment was
        // loaded.
        serials.sort(null);
        return serials;
    }

    /**
     * Inserts a payment straight through DataBaseHelper with fixed fields apart from the serial.
     * It leaves G.chequePayment as it was, so callers reload the list when they need it.
     */
    static void payment(String serial) {
        StructChequePayment cheque = new StructChequePayment();
        cheque.serial = serial;
        cheque.toName = "Ali";
        cheque.price = 1000;
        cheque.date = cheque.registerDate = "1403/01/01";
        cheque.description = cheque.bankName = cheque.bankBranch = cheque.bankAccount = cheque.city = "";
        DataBaseHelper.Insert_CheuqePayment(cheque);
    }
}
