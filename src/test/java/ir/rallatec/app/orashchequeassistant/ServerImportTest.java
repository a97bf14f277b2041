/*
 * Imports cheques from a DataSnap server started on this machine. The server serves DATA or a copy
 * of it with another minimum version. Each test opens the server setting screen from the main
 * menu, types or scans an address and clicks Connect. It then checks the toast and the
 * chequePayment and chequeReciept rows, read as "serial/type/archive" in serial order. connect
 * blocks until the background task has finished and its result has been posted to the main thread.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import datasnap.DataSnapServer;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityServerSettings;
import ir.rallatec.embarcadero.javaandroid.DSProxy;
import ir.rallatec.embarcadero.javaandroid.DSRESTConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Import cheques from the accounting server (the DataSnap stand-in on this machine), from
 * the main menu's server setting screen, with the version gate and the connection errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerImportTest {

    /**
     * Read relative to the working directory, by the server and by data().
     */
    static final String DATA = "stubs/datasnap-server/cheques.json";
    /**
     * Set by each test that keeps a server running and stopped in tearDown; it stays null when a
     * test keeps none.
     */
    HttpServer server;
    /**
     * Started once per test on the first openSettings call, and reused so later settings screens
     * are opened from the same main screen.
     */
    Activity main;

    @Before
    public void setUp() {
        TestApp.newDatabase();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void connectImportsPaymentChequesAndArchivesDecidedOnes() throws Exception {
        server = DataSnapServer.start(G.PORT, DATA);
        // A type-0 cheque stored earlier and a type-1 cheque entered by hand, to see which survive
        // the import.
        payment("452999", 0, "Earlier import");
        payment("100001", 1, "Entered by hand");
        Activity settings = openSettings("127.0.0.1");
        ((Spinner) TestApp.view(settings, "spnChequeType")).setSelection(1);
        ((CheckBox) TestApp.view(settings, "chkIsArchive")).setChecked(true);
        connect(settings);

        assertEquals("دریافت اطلاعات با موفقیت به اتمام رسید.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // 452999 (type 0) is replaced, 100001 (type 1) stays, and 452290 comes in archived. That
        // leaves 4 rows, of which 3 are not archived and fill G.chequePayment.
        assertEquals("100001/1/0,452290/0/1,452301/0/0,452302/0/0", rows("chequePayment"));
        assertEquals("", rows("chequeReciept"));
        assertEquals(3, G.chequePayment.size());
    }

    @Test
    public void receiptKindWithoutArchiveKeepsDecidedChequesInTheList() throws Exception {
        server = DataSnapServer.start(G.PORT, DATA);
        payment("452999", 0, "Earlier import");
        Activity settings = openSettings("127.0.0.1");
        ((Spinner) TestApp.view(settings, "spnChequeType")).setSelection(2);
        connect(settings);

        // Only receipts are imported, all unarchived, and the payment table keeps its earlier row.
        assertEquals("330098/0/0,610077/0/0,781145/0/0", rows("chequeReciept"));
        assertEquals("452999/0/0", rows("chequePayment"));
        assertEquals(3, G.chequeReciept.size());
    }

    @Test
    public void refusedVersionShowsTheServersMessageAndImportsNothing() throws Exception {
        // The minimum version 9.0 is above the app's, so the server refuses the connection.
        server = DataSnapServer.start(G.PORT, data("9.0"));
        payment("452999", 0, "Earlier import");
        connect(openSettings("127.0.0.1"));

        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains("9.0"));
        assertEquals("452999/0/0", rows("chequePayment"));
        assertEquals("", rows("chequeReciept"));
    }

    @Test
    public void versionGateAcceptsTheAppsOwnVersionAndRefusesBelowTheMinimum() throws Exception {
        // Port 0 lets the system pick a free port; the proxy then talks to the server without any
        // screen.
        server = DataSnapServer.start(0, data(MyLib.getAppVersion()));
        DSRESTConnection connection = new DSRESTConnection();
        connection.setHost("127.0.0.1");
        connection.setPort(server.getAddress().getPort());
        DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(connection);
        assertEquals("1.38", MyLib.getAppVersion());
        // Status 0 accepts the app's own version. A lower version gets a non-zero status, whose
        // message names the version 1.38.
        assertEquals(0, proxy.GetRunAppStatus("1.38"));
        int status = proxy.GetRunAppStatus("1.37");
        assertNotEquals(0, status);
        assertTrue(proxy.GetMessageStatus(status).contains("1.38"));
    }

    @Test
    public void stoppedOrFailingServerGivesTheConnectionMessages() throws Exception {
        // Starting and stopping at once leaves the port closed, which gives the message naming the
        // host.
        DataSnapServer.start(G.PORT, DATA).stop(0);
        connect(openSettings("127.0.0.1"));
        assertEquals("امکان برقراری ارتباط با '127.0.0.1' وجود ندارد!!", ShadowToast.getTextOfLatestToast());

        // A data file that does not exist gives a server that answers but fails, and a different
        // message; nothing is imported in either case.
        server = DataSnapServer.start(G.PORT, "no-such-file.json");
        connect(openSettings("127.0.0.1"));
        assertEquals("امکان برقراری ارتباط با سرور وجود ندارد!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows("chequePayment"));
    }

    @Test
    public void scannedHostAndPortFillTheAddressAndAreUsed() throws Exception {
        // A free port chosen by the system, known to the screen only through the scan.
        server = DataSnapServer.start(0, DATA);
        Activity settings = openSettings("");
        TestApp.click(TestApp.view(settings, "btnBarcodeScan"));
        Intent scan = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());

        // A scan without a port is rejected with a toast.
        scanned(settings, scan, "127.0.0.1");
        assertEquals("بارکد خوانده شد معتبر نیست!!", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed and host:port is split; the host goes into the field and
        // the port is used by Connect.
        scanned(settings, scan, " 127.0.0.1:" + server.getAddress().getPort() + " ");
        assertEquals("127.0.0.1", ((EditText) TestApp.view(settings, "edtServerIP")).getText().toString());
        connect(settings);
        assertEquals("دریافت اطلاعات با موفقیت به اتمام رسید.", ShadowToast.getTextOfLatestToast());
        // With the default kind both kinds are imported: three payments and three receipts.
        assertEquals(6, G.chequePayment.size() + G.chequeReciept.size());
    }

    /** From the app's start: the main menu's "import" item opens the server setting; types the address. */
    Activity openSettings(String address) {
        if (main == null) main = TestApp.start();
        Activity settings = AppMenu.open(main, 5);
        // Menu entry 5 must be the server setting string, so a reordered menu fails here and not
        // in a later step.
        assertEquals(G.context.getString(R.string.searver_setting), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(5));
        assertTrue(settings instanceof ActivityServerSettings);
        ((EditText) TestApp.view(settings, "edtServerIP")).setText(address);
        return settings;
    }

    /** Clicks Connect and waits for the WebService task to run on its background thread and post back. */
    static void connect(Activity settings) throws Exception {
        // Reset so the latest toast can only come from this click.
        ShadowToast.reset();
        TestApp.click(TestApp.view(settings, "btnConncet"));
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op finishes only after the
        // work queued by the click. The 20-second limit fails a hung import instead of blocking,
        // and idling the looper then runs the post-back.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static void scanned(Activity settings, Intent scan, String contents) {
        // The scanner's result carries the scanned text in the "SCAN_RESULT" extra.
        Shadows.shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        ShadowLooper.idleMainLooper();
    }

    static void payment(String serial, int type, String name) {
        StructChequePayment cheque = new StructChequePayment();
        cheque.serial = serial;
        cheque.type = type;
        cheque.toName = name;
        // The chained assignments give each text column an empty string, and both dates a fixed
        // value.
        cheque.date = cheque.registerDate = "1403/01/01";
        cheque.description = cheque.bankName = cheque.bankBranch = cheque.bankAccount = cheque.city = "";
        DataBaseHelper.Insert_CheuqePayment(cheque);
    }

    /** The stand-in's cheques with another minimum app version, in a file of their own. */
    static String data(String minAppVersion) throws Exception {
        // Each call writes its own temporary file, removed when the JVM exits.
        File file = File.createTempFile("cheques", ".json");
        file.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        // The replacement needs the exact text "\"minAppVersion\": \"1.0\"" in DATA; otherwise the
        // copy keeps the original minimum.
        Files.write(file.toPath(), json.replace("\"minAppVersion\": \"1.0\"", "\"minAppVersion\": \"" + minAppVersion + "\"").getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** serial/type/archive of a table's rows, by serial. */
    static String rows(String table) {
        StringBuilder text = new StringBuilder();
        // Ordering by serial makes the joined string comparable; the try-with-resources block
        // closes the cursor.
        try (Cursor rs = DataBaseHelper.database.rawQuery("select serial, type, archive from " + table + " order by serial", null)) {
            while (rs.moveToNext())
                text.append(text.length() > 0 ? "," : "").append(rs.getString(0)).append('/').append(rs.getInt(1)).append('/').append(rs.getInt(2));
        }
        return text.toString();
    }
}
