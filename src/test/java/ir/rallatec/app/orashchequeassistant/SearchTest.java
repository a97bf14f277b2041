/*
 * Checks the search screen. Opened from a list screen's search button, it saves criteria in G and
 * filters that list when searched. Each kind and list keeps its own criteria: the main receipt
 * list, the main payment list and the payment archive. The criteria fields are reset in setUp,
 * because G outlives a single test. Cheques are inserted with Cheques before the screen is
 * started, so the lists load them.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.rallatec.app.orashchequeassistant.struct.StructChequeSearch;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityChequeSearch;
import ir.rallatec.app.orashchequeassistant.view.activity.ActivityMain;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequePayment_Archive;
import ir.rallatec.app.orashchequeassistant.view.fragment.FragmentListChequeReciept;
import ir.rallatec.calendar.PersianDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search screen filters the main and archive lists, and its WHERE clause.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestApp.newDatabase();
        // The saved criteria live in G for the app's life; each test is a new start.
        G.chequeRecieptSearch = new StructChequeSearch();
        G.chequePaymentSearch = new StructChequeSearch();
    }

    /** Opens the search screen from the screen's search button. */
    private static Activity openSearch(Activity from) {
        // The list screen's own search button starts the search screen, which TestApp.follow
        // opens.
        TestApp.click(TestApp.view(from, "btnSearch"));
        Activity search = TestApp.follow(from);
        assertTrue(search instanceof ActivityChequeSearch);
        return search;
    }

    private static EditText field(Activity search, String id) {
        return (EditText) TestApp.view(search, id);
    }

    /**
     * Applying the search closes the screen; the list it came from is refreshed with the filtered
     * rows.
     */
    private static void search(Activity search) {
        TestApp.click(TestApp.view(search, "btnSearch"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchByNameShowsOnlyMatchingMainCheques() {
        Cheques.reciept("رضا", "111", 1000, "1403/01/10", 0, 0);
        Cheques.reciept("علی", "222", 2000, "1403/02/10", 0, 0);
        Cheques.reciept("رضایی", "333", 3000, "1403/03/10", 0, 0);
        ActivityMain main = (ActivityMain) TestApp.start();
        // Page 0 is the received cheques list, which these searches filter.
        main.viewPager.setCurrentItem(0);

        Activity search = openSearch(main);
        // Names match as substrings, so the search also finds the third cheque, whose name
        // contains it, and that cheque is second in the list.
        field(search, "edtToName").setText("رضا");
        search(search);
        assertEquals(2, G.chequeReciept.size());
        assertEquals("رضایی", G.chequeReciept.get(1).toName);
        assertEquals("تعداد: 2 فقره", FragmentListChequeReciept.ui.txtFooter.getText().toString());
        // The footer counts two cheques and the sum is 1000 + 3000 = 4000, shown grouped.
        assertTrue(FragmentListChequeReciept.ui.txtSumPrice.getText().toString().contains(MyLib.AddComma(4000)));
    }

    @Test
    public void searchByPriceAndDateRangeInTheArchive() {
        String today = PersianDate.Now();
        Cheques.payment("احمد", "111", 2000, today, 1, 1);
        // 222 is outside the date range, 333 has another price and 444 is not archived, so only
        // 111 should match.
        Cheques.payment("بهرام", "222", 2000, "1300/01/01", 1, 1);
        Cheques.payment("کاوه", "333", 5000, today, 1, 1);
        Cheques.payment("دارا", "444", 2000, today, 0, 0);
        Activity archive = ArchiveTest.openArchive();

        // Both date bounds start at today.
        Activity search = openSearch(archive);
        // The price is typed grouped, as the currency field shows it; the search still matches the
        // stored 2000.
        field(search, "edtChequePrice").setText("2,000");
        ((CompoundButton) TestApp.view(search, "chkFromDate")).setChecked(true);
        ((CompoundButton) TestApp.view(search, "chkToDate")).setChecked(true);
        search(search);
        assertEquals(1, G.chequePayment_Archive.size());
        assertEquals("111", G.chequePayment_Archive.get(0).serial);
        assertEquals("تعداد: 1 فقره", FragmentListChequePayment_Archive.ui.txtFooter.getText().toString());
        // The main payment list, which holds only 444, is not filtered by an archive search.
        assertEquals(1, G.chequePayment.size());
    }

    @Test
    public void whereClauseEscapesQuotesMatchesSpentAndKeepsSavedCriteria() {
        // The quote in the name must be escaped in the WHERE clause, or the query would break
        // instead of matching.
        Cheques.reciept("O'Neil", "111", 1000, "1403/01/10", 3, 0);
        Cheques.reciept("O'Neil", "222", 2000, "1403/02/10", 0, 0);
        Cheques.reciept("علی", "333", 3000, "1403/03/10", 3, 0);
        ActivityMain main = (ActivityMain) TestApp.start();
        main.viewPager.setCurrentItem(0);

        Activity search = openSearch(main);
        field(search, "edtToName").setText("O'Neil");
        // Status entry 4, "spent", exists for received cheques only.
        ((Spinner) TestApp.view(search, "spnChequeStatus")).setSelection(4);
        field(search, "edtCity").setText("شیراز");
        search(search);
        // Only 111 matches name, spent status and city; 222 differs in status and 333 in name.
        assertEquals(1, G.chequeReciept.size());
        assertEquals("111", G.chequeReciept.get(0).serial);

        // Reopened, the form shows every saved criterion, and searching again keeps them.
        search = openSearch(main);
        assertEquals("O'Neil", field(search, "edtToName").getText().toString());
        assertEquals("شیراز", field(search, "edtCity").getText().toString());
        field(search, "edtCity").setText("تهران");
        search(search);
        // Changing only the city gives no rows, showing that name and status were kept from the
        // saved criteria.
        assertEquals(0, G.chequeReciept.size());

        // Clear brings the whole list back and empties the form.
        search = openSearch(main);
        TestApp.click(TestApp.view(search, "btnClearSearch"));
        // Clear restores all three cheques without a further search.
        assertEquals(3, G.chequeReciept.size());
        search = openSearch(main);
        assertEquals("", field(search, "edtCity").getText().toString());
        assertEquals("", field(search, "edtToName").getText().toString());
    }
}
