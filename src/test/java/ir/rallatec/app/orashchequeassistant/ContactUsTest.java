/*
 * Drives the contact screen, opened as item 7 of the main menu, through its send button. One test
 * lets WebServiceStandIn answer and checks the fields that reach the file it writes. One checks
 * the validation toast for each bad field in turn, and one sends with nothing started and expects
 * the error toast. Each test gets a new database and temporary folder, and tearDown stops
 * WebServiceStandIn after every test, including those that never started it.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ir.rallatec.app.orashchequeassistant.view.activity.ActivityContactUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The contact form posts to the web service stand-in and reports its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    /**
     * A per-test folder handed to WebServiceStandIn.start; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private Activity form;

    @Before
    public void setUp() {
        TestApp.newDatabase();
        form = AppMenu.open(TestApp.start(), 7);
    }

    @After
    public void tearDown() {
        WebServiceStandIn.stop();
    }

    /**
     * Sets all four fields and then presses send, so each call fully replaces what the previous
     * call typed.
     */
    private void fill(String name, String tel, String email, String body) {
        ((EditText) TestApp.view(form, "edtName")).setText(name);
        ((EditText) TestApp.view(form, "edtTel")).setText(tel);
        ((EditText) TestApp.view(form, "edtEmail")).setText(email);
        ((EditText) TestApp.view(form, "edtBody")).setText(body);
        TestApp.click(TestApp.view(form, "btnSend"));
    }

    @Test
    public void messageReachesServiceAndSuccessClosesForm() throws Exception {
        assertTrue(form instanceof ActivityContactUS);
        File data = WebServiceStandIn.start(dir.getRoot());
        ((Spinner) TestApp.view(form, "spnTo")).setSelection(2);
        fill("علی رضایی", "09121234567", "ali@example.com", "سلام");
        // The send finishes asynchronously, so the test waits for the success toast instead of
        // asserting at once.
        WebServiceStandIn.await(() -> "پیام شما با موفقیت به ثبت رسید.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // contactus.txt is read from the same folder as the file that start returned.
        String stored = new String(Files.readAllBytes(new File(data.getParentFile(), "contactus.txt").toPath()), StandardCharsets.UTF_8);
        for (String field : new String[]{"To=روابط عمومی", "SenderName=علی رضایی", "SenderTel=09121234567", "SenderEmail=ali@example.com", "Body=سلام"})
            assertTrue(field, stored.contains(field));
    }

    @Test
    public void formRefusesMissingOrBadFields() {
        // Each call breaks exactly one field, in the form's order: an empty name, a four-digit
        // phone, an email with no domain, then an empty body.
        fill("", "09121234567", "ali@example.com", "سلام");
        assertEquals("لطفا نام و نام خانوادگی را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        fill("علی", "0912", "ali@example.com", "سلام");
        assertEquals("شماره تلفن همراه صحیح نیست.", ShadowToast.getTextOfLatestToast());
        fill("علی", "09121234567", "ali@", "سلام");
        assertEquals("پست الکترونیک شما معتبر نیست.", ShadowToast.getTextOfLatestToast());
        fill("علی", "09121234567", "ali@example.com", "");
        assertEquals("لطفا متن پیام را وارد نمایید.", ShadowToast.getTextOfLatestToast());
        // None of the invalid submissions closes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void stoppedServiceGivesErrorToast() throws Exception {
        // WebServiceStandIn.start is never called in this test, so the send has nothing to reach.
        fill("علی", "09121234567", "ali@example.com", "سلام");
        WebServiceStandIn.await(() -> "خطایی در ارسال اطلاعات رخ داده است!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
