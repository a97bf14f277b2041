/*
 * Enters cheques through the payment and receipt forms, then drives the main screen's row menu,
 * checking the lists, the stored rows and the intents the app starts. setUp rebuilds the database,
 * registers Contacts under the contacts authority and starts the main screen. openForm reaches a
 * form from the home page. picker and pickDay work the date dialog at a fixed layout size,
 * pickBank the bank autocomplete, and pickContact the permission request and contact pick. rowMenu
 * opens a row's slide menu, and menuItem follows the activity its item starts.
 */
package ir.rallatec.app.orashchequeassistant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ir.rallatec.app.controls.LoopView;
import ir.rallatec.app.customdatepicker.CustomDatePickerDialog;
import ir.rallatec.app.customdatepicker.MonthFragment;
import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Cheques entered through the forms (date picker, bank autocomplete, contact
 * picker), then edited, copied, deleted, called and texted from the main screen's row menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeTest {

    /** Stand-in for the phone's contacts: contact 7 has one number, contact 8 two. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns name and number columns for the contact id passed as the first selection
         * argument. Id "7" gets one row; every other id gets two rows under one name, so the form
         * must ask which number to keep. The numbers keep spaces, dashes and a country prefix, so
         * the form's clean-up shows in the stored tel.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (args[0].equals("7"))
                c.addRow(new Object[]{"Ali Rezaei", "+98 912 123-4567"});
            else {
                c.addRow(new Object[]{"Sara", "021 8888"});
                c.addRow(new Object[]{"Sara", "0935 111 2222"});
            }
            return c;
        }

        /**
         * Only reads are served; the other operations change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Started fresh in setUp for each test.
     */
    private ActivityMain main;

    @Before
    public void setUp() {
        TestApp.newDatabase();
        // Registered under the authority of the contacts URIs, so the form's contact queries reach
        // Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        main = (ActivityMain) TestApp.start();
    }

    // ---------------------------------------------------------------- helpers

    /** The add button on the home page asks which kind, then opens that form. */
    private Activity openForm(boolean payment) {
        // Page 2 is the home page, whose add button asks for the cheque kind.
        main.viewPager.setCurrentItem(2);
        TestApp.click(main.fab);
        // Item 0 of the kind dialog is payment and item 1 is receipt.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payment ? 0 : 1);
        // Runs the click's posted work, so the form has started before follow looks for it.
        ShadowLooper.idleMainLooper();
        return TestApp.follow(main);
    }

    private static void type(Activity form, String id, String text) {
        ((EditText) TestApp.view(form, id)).setText(text);
    }

    private static void layout(View root) {
        // A fixed 480 x 900 measure and layout makes the picker's lists create their child views
        // and gives the year wheel a height. Without it the day cells searched below would not
        // exist.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 900);
    }

    /** Opens the picker from a date button of the form. */
    private static CustomDatePickerDialog picker(Activity form, String buttonId) {
        TestApp.click(TestApp.view(form, buttonId));
        // The dialog fragment is added under its class name as tag.
        CustomDatePickerDialog d = (CustomDatePickerDialog) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag(CustomDatePickerDialog.class.getName());
        layout(d.getDialog().getWindow().getDecorView());
        return d;
    }

    /** The month page the picker shows. */
    private static View page(CustomDatePickerDialog d) {
        ViewPager pager = d.getView().findViewById(ir.rallatec.app.customdatepicker.R.id.calendar_pager);
        // instantiateItem hands back the fragment for the current page; the layout after it gives
        // a newly made page its views.
        MonthFragment f = (MonthFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        layout(d.getDialog().getWindow().getDecorView());
        return f.getView();
    }

    private static void clickPicker(View v) {
        v.performClick();
        // One second of main-looper time lets click animations and posted page changes finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Taps the day's cell on the shown page, then OK. */
    private static void pickDay(CustomDatePickerDialog d, int day) {
        RecyclerView days = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.RecyclerView);
        // Every cell whose text equals the day is clicked; OK is clicked after the scan.
        for (int i = 0; i < days.getChildCount(); i++)
            if (((TextView) days.getChildAt(i)).getText().toString().equals(day + ""))
                clickPicker(days.getChildAt(i));
        clickPicker(d.getView().findViewById(ir.rallatec.app.customdatepicker.R.id.ok));
    }

    /** Today moved by months (negative = earlier), on the given day, as "yyyy/MM/dd". */
    private static String monthFromNow(int months, int day) {
        PersianDate t = new PersianDate(PersianDate.Now());
        // Counting months from year 0 lets the shift cross year ends. Month 12 of year Y plus 1
        // gives m = 12Y + 12, which is year Y + 1, month 1. Month 1 minus 1 gives m = 12Y - 1,
        // which is year Y - 1, month 12. The days used, 1 to 20, exist in every month.
        int m = t.getYear() * 12 + t.getMonth() - 1 + months;
        return new PersianDate(m / 12, m % 12 + 1, day).toString();
    }

    /** Types the first letters of a bank and picks the first suggestion. */
    private static void pickBank(Activity form, String letters) {
        // The suggestion list is clicked through its private mPopup field.
        AutoCompleteTextView bank = (AutoCompleteTextView) TestApp.view(form, "edtBankName");
        bank.requestFocus();
        // Setting the text while focused starts the adapter's filtering.
        bank.setText(letters);
        // Waits up to 50 rounds of 20 ms for the background filter to cut the suggestions to three
        // or fewer.
        for (int i = 0; i < 50 && bank.getAdapter().getCount() > 3; i++) {
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The form's window has no focus on this host, so the list is shown as focus would show it.
        bank.showDropDown();
        ((ListPopupWindow) ReflectionHelpers.getField(bank, "mPopup")).performItemClick(0);
        // Runs the click's work, so the field holds the chosen suggestion.
        ShadowLooper.idleMainLooper();
    }

    /** The contact button; the user grants READ_CONTACTS and picks the contact. */
    private static void pickContact(Activity form, String contactId) {
        // Only the first contact pick in a test finds the permission missing; later picks go
        // straight to the chooser.
        boolean asked = form.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        TestApp.click(TestApp.view(form, "btnContact_select"));
        ShadowActivity shadow = Shadows.shadowOf(form);
        if (asked) {
            assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
            // Grants the permission on the application, then delivers the grant result that makes
            // the form start the pick.
            Shadows.shadowOf(form.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            form.onRequestPermissionsResult(G.PERMISSION_REQUEST_DIALOG, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a contact URI ending in contactId, the id the provider's query
        // matches on.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        // Runs the result handling, so name and number are set before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Fills serial and price, picks a bank and a contact, and saves. */
    private Activity enter(boolean payment, String serial, String price) {
        Activity form = openForm(payment);
        type(form, "edtChequeSerial", serial);
        type(form, "edtChequePrice", price);
        // The first suggestion for these letters is the bank the payment test checks.
        pickBank(form, "مل");
        pickContact(form, "7");
        // The date is left at the form's default.
        TestApp.click(TestApp.view(form, "btnSave"));
        return form;
    }

    /** Taps a row of the list on the given page; its row menu opens. */
    private View rowMenu(int pageIndex, int row) {
        main.viewPager.setCurrentItem(pageIndex);
        ListView list = pageIndex == 1 ? FragmentListChequePayment.ui.lstChequePayment : FragmentListChequeReciept.ui.lstChequeReciept;
        // The adapter's item id is passed along with the position, as a real tap would pass it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        // Waits for the slide menu to open before its items are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return main.slideMenu.getMenu();
    }

    private Activity menuItem(View menu, int id) {
        TestApp.click(menu.findViewById(id));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Returns null when the item starts no activity, as delete does.
        return TestApp.follow(main);
    }

    // ---------------------------------------------------------------- tests

    /** Two payment cheques entered through the form land in the payment list with their sum. */
    @Test
    public void addPaymentCheques() {
        Activity form = openForm(true);
        type(form, "edtChequeSerial", "1001");
        type(form, "edtChequePrice", "1500000");
        CustomDatePickerDialog d = picker(form, "btnChequeDate");
        // In this picker prev moves one month later; the stored date checked below is one month
        // from now, on day 15.
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.prev));
        pickDay(d, 15);
        pickBank(form, "مل");
        pickContact(form, "7");
        // The picked suggestion fills the bank field.
        assertEquals("ملی", ((TextView) TestApp.view(form, "edtBankName")).getText().toString());
        TestApp.click(TestApp.view(form, "btnSave"));
        assertTrue(form.isFinishing());
        // The second cheque goes through enter; its contact pick no longer asks for permission.
        enter(true, "1002", "2000000");

        main.viewPager.setCurrentItem(1);
        assertEquals(2, G.chequePayment.size());
        // The list order is not relied on, so the cheque is found by serial.
        StructChequePayment c = G.chequePayment.get(0).serial.equals("1001") ? G.chequePayment.get(0) : G.chequePayment.get(1);
        assertEquals(monthFromNow(1, 15), c.date);
        assertEquals(1500000, c.price);
        assertEquals("Ali Rezaei", c.toName);
        // The stored number drops spaces and dashes and replaces the country prefix with a leading
        // 0.
        assertEquals("09121234567", c.tel);
        // The operation date is set to today on save.
        assertEquals(PersianDate.Now(), c.operationDate);
        // The footer sums both cheques with thousands separators: 1,500,000 + 2,000,000.
        assertTrue(FragmentListChequePayment.ui.txtSumPrice.getText().toString().contains("3,500,000"));
        assertEquals(0, G.chequeReciept.size());
    }

    /** Two receipt cheques; a contact with two numbers asks which one. */
    @Test
    public void addRecieptCheques() {
        Activity form = openForm(false);
        type(form, "edtChequeSerial", "2001");
        type(form, "edtChequePrice", "700000");
        // Here the register date, not the due date, is picked.
        CustomDatePickerDialog d = picker(form, "btnRegisterDate");
        // Next moves one month earlier, so the expected register date is one month back, on day 3.
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.next));
        pickDay(d, 3);
        pickBank(form, "سپ");
        // Contact "8" has two numbers, so a list dialog asks; position 1 picks the second number.
        pickContact(form, "8");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        TestApp.click(TestApp.view(form, "btnSave"));
        enter(false, "2002", "300000");

        assertEquals(2, G.chequeReciept.size());
        StructChequeReciept c = G.chequeReciept.get(0).serial.equals("2001") ? G.chequeReciept.get(0) : G.chequeReciept.get(1);
        assertEquals(monthFromNow(-1, 3), c.registerDate);
        assertEquals("سپه", c.bankName);
        assertEquals("Sara", c.toName);
        // The second number, with its spaces removed.
        assertEquals("09351112222", c.tel);
        // 700,000 + 300,000 = 1,000,000.
        assertTrue(FragmentListChequeReciept.ui.txtSumPrice.getText().toString().contains("1,000,000"));
        assertEquals(0, G.chequePayment.size());
    }

    /** Empty serial and empty price are refused with the form's messages; nothing is saved. */
    @Test
    public void emptySerialOrPriceIsRefused() {
        Activity form = openForm(true);
        type(form, "edtChequePrice", "1000");
        // With the serial empty, the serial message comes first even though a price is given.
        TestApp.click(TestApp.view(form, "btnSave"));
        assertEquals("لطفا شماره سریال را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        type(form, "edtChequeSerial", "5");
        type(form, "edtChequePrice", "");
        TestApp.click(TestApp.view(form, "btnSave"));
        assertEquals("لطفا مبلغ را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        // Both refusals keep the form open.
        assertFalse(form.isFinishing());
        assertEquals(0, G.chequePayment.size());
    }

    /** A serial already entered asks first: no keeps the form open, yes saves a second row. */
    @Test
    public void duplicateSerialIsWarned() {
        enter(false, "3001", "100");
        // The second entry reuses serial 3001, so saving raises the warning instead of storing.
        Activity form = enter(false, "3001", "200");
        android.support.v7.app.AlertDialog warning = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("این شماره چک قبلا به ثبت رسیده است، آیا ادامه ثبت را تایید می کنید؟", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // No leaves only the first row stored and the form open.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, G.chequeReciept.size());
        // Saving again raises the warning again, and yes stores the duplicate.
        TestApp.click(TestApp.view(form, "btnSave"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, G.chequeReciept.size());
    }

    /** Edit from the row menu; the list and the database show the new values. */
    @Test
    public void editCheque() {
        enter(true, "4001", "100");
        // Edit opens the payment form filled from row 0.
        Activity form = menuItem(rowMenu(1, 0), R.id.layout_edit);
        assertEquals("4001", ((TextView) TestApp.view(form, "edtChequeSerial")).getText().toString());
        type(form, "edtChequePrice", "900");
        TestApp.click(TestApp.view(form, "btnSave"));
        assertEquals(900, G.chequePayment.get(0).price);
        assertTrue(FragmentListChequePayment.ui.txtSumPrice.getText().toString().contains("900"));
        // The database row is read by the id the list holds, cast to int for the lookup.
        assertEquals(900, DataBaseHelper.get_CheuqePayment((int) G.chequePayment.get(0).id).price);
        // A single stored row shows the edit updated the cheque instead of adding one.
        assertEquals(1, DataBaseHelper.getCount_CheuqePayment(""));
    }

    /** Copy from the row menu saves a new row with the copied values. */
    @Test
    public void copyCheque() {
        enter(false, "5001", "100");
        // Copy opens a receipt form filled from row 0; only the serial changes before saving.
        Activity form = menuItem(rowMenu(0, 0), R.id.layout_copy);
        type(form, "edtChequeSerial", "5002");
        TestApp.click(TestApp.view(form, "btnSave"));
        assertEquals(2, G.chequeReciept.size());
        // Both rows carry the contact name copied from the first.
        assertEquals(G.chequeReciept.get(0).toName, G.chequeReciept.get(1).toName);
    }

    /** Delete asks first; after yes the cheque is gone from the list and the database. */
    @Test
    public void deleteCheque() {
        enter(true, "6001", "100");
        // Delete starts no activity, so menuItem finds none; a confirm dialog opens instead.
        assertNull(menuItem(rowMenu(1, 0), R.id.layout_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, G.chequePayment.size());
        assertEquals(0, DataBaseHelper.getCount_CheuqePayment(""));
    }

    /** Call sends tel: with the cheque's number, SMS smsto: with the cheque's text. */
    @Test
    public void callAndSms() {
        enter(false, "7001", "2500");
        TestApp.click(rowMenu(0, 0).findViewById(R.id.layout_call));
        // The call item starts the dial view directly with the stored number.
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:09121234567", call.getData().toString());
        // Lets the slide menu settle before the row is tapped again.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestApp.click(rowMenu(0, 0).findViewById(R.id.layout_sms));
        Intent sms = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:09121234567", sms.getData().toString());
        // The SMS body holds the serial and the price grouped by thousands.
        assertTrue(sms.getStringExtra("sms_body").contains("7001"));
        assertTrue(sms.getStringExtra("sms_body").contains("2,500"));
    }

    /** The picker moves a month on, a year on through the year wheel, and returns the picked day. */
    @Test
    public void pickerMovesMonthsAndYears() {
        Activity form = openForm(true);
        CustomDatePickerDialog d = picker(form, "btnChequeDate");
        // the day the picker opens on is marked in its month
        RecyclerView days = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.RecyclerView);
        // The last cell whose background has the marking colour gives the marked day, which must
        // be today's day.
        int marked = 0;
        for (int i = 0; i < days.getChildCount(); i++)
            if (((android.graphics.drawable.ColorDrawable) days.getChildAt(i).getBackground()).getColor() == 0xFFBBDEFB)
                marked = Integer.parseInt(((TextView) days.getChildAt(i)).getText().toString());
        assertEquals(new PersianDate(PersianDate.Now()).getDayOfMonth(), marked);

        // a year scrolled on a page's wheel is dropped when "today" closes the wheel
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.prev));
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.txtYearMonthLarge));
        LoopView wheel = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.npYear);
        // The drag length is scaled by the screen density.
        float step = 40 * wheel.getResources().getDisplayMetrics().density * 1.6f;
        // All touch events share this one timestamp.
        long t = SystemClock.uptimeMillis();
        // The start point is the middle of the wheel, so it needs the height the layout in page
        // gave it.
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - step, 0));
        // Today brings the picker back to the current month, and the year scrolled before is not
        // applied.
        clickPicker(d.getView().findViewById(ir.rallatec.app.customdatepicker.R.id.today));
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.prev));
        TextView title = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.txtYearMonthLarge);
        // One month later the title's year is the year of one month from now, so the scrolled year
        // was dropped.
        assertTrue(title.getText().toString().endsWith(" " + monthFromNow(1, 1).substring(0, 4)));

        // A second move gives two months from now.
        clickPicker(page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.prev));
        title = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.txtYearMonthLarge);
        String twoOn = monthFromNow(2, 1);
        assertTrue(title.getText().toString().endsWith(" " + twoOn.substring(0, 4)));
        // Tapping the title opens the year wheel on this page.
        clickPicker(title);
        wheel = page(d).findViewById(ir.rallatec.app.customdatepicker.R.id.npYear);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // A one-step upward drag, followed by a tap at the same spot, changes the year on this
        // page.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        pickDay(d, 20);
        // Two months on plus the one year the wheel added gives 14 months from now, on day 20; the
        // button keeps the picked date in its tag.
        assertEquals(monthFromNow(14, 20), ((TextView) TestApp.view(form, "btnChequeDate")).getTag());
    }
}
