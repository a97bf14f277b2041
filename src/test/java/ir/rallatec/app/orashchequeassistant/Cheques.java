/*
 * Builds payment and received cheques with fixed bank, city and description fields, stores them
 * through DataBaseHelper and returns the id it gives back. stored reads four columns of one row
 * back by that id. tapRow and menu drive the list screens: a row tap opens the row menu, then menu
 * clicks one of its items by view name and runs the main looper so the work that click starts has
 * run before the test asserts.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;

/**
 * Test helper: cheques put into the database through DataBaseHelper, their stored
 * state read back, and the list row taps and row-menu clicks a user makes.
 */
class Cheques {

    /**
     * Only name, serial, price, date, status and archive vary. registerDate copies the due date,
     * and type and activeAlarm are always 1, so every inserted cheque has its alarm on.
     */
    static long payment(String name, String serial, long price, String date, int status, int archive) {
        StructChequePayment c = new StructChequePayment();
        c.toName = name; c.serial = serial; c.price = price; c.date = date; c.registerDate = date;
        c.status = status; c.archive = archive; c.type = 1; c.activeAlarm = 1;
        c.bankName = "ملت"; c.bankBranch = "مرکزی"; c.bankAccount = "100"; c.city = "تهران";
        c.tel = ""; c.description = "کالا"; c.operationDate = ""; c.operationDescription = "";
        return DataBaseHelper.Insert_CheuqePayment(c);
    }

    static long reciept(String name, String serial, long price, String date, int status, int archive) {
        StructChequeReciept c = new StructChequeReciept();
        c.toName = name; c.serial = serial; c.price = price; c.date = date; c.registerDate = date;
        c.status = status; c.archive = archive; c.type = 1; c.activeAlarm = 1;
        c.bankName = "ملی"; c.bankBranch = "بازار"; c.bankAccount = "200"; c.city = "شیراز";
        c.tel = ""; c.description = "فروش"; c.operationDate = ""; c.operationDescription = "";
        return DataBaseHelper.Insert_CheuqeReciept(c);
    }

    /** status, archive, operationDate, operationDescription of one stored cheque. */
    static String[] stored(String table, long id) {
        // Columns come back as strings in SELECT order, so status is row[0] and
        // operationDescription row[3]. The id is bound as text.
        Cursor c = DataBaseHelper.database.rawQuery("SELECT status, archive, operationDate, operationDescription FROM " + table + " WHERE id = ?", new String[]{"" + id});
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        c.close();
        return row;
    }

    /** Taps a list row, which opens the row menu of the screen. */
    static void tapRow(ListView lst, int position) {
        // performItemClick needs a row view, so one is built from the adapter. The listener then
        // sees the same position and id a real tap gives.
        lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, lst.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks an item of the open row menu and lets the menu finish closing. */
    static void menu(Activity activity, String item) {
        TestApp.click(TestApp.view(activity, item));
        // Runs tasks posted up to one second ahead, not only those due now, before returning.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
