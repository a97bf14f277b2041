/*
 * Covers the rules that the start and the main screen depend on. These are conversions between
 * civil and Persian dates, with day counts across a Persian year's end. They also include
 * HelperUi.parseUi binding a layout's views into public fields by name, and CustomEditText
 * grouping digits when it is a currency field.
 */
package ir.rallatec.app.orashchequeassistant;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.rallatec.app.orashchequeassistant.utils.HelperUi;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.calendar.AbstractDate;
import ir.rallatec.calendar.CivilDate;
import ir.rallatec.calendar.DateConverter;
import ir.rallatec.calendar.PersianDate;
import ir.rallatec.customControls.CustomEditText;
import ir.rallatec.customControls.CustomTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the start and the main screen rest on: the Persian calendar, HelperUi's binding by
 * field name and the currency field.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * GregorianCalendar months start at 0, so m - 1 turns the natural month into its index;
     * persian(2024, 3, 20) converts 20 March 2024.
     */
    private static String persian(int y, int m, int d) {
        return DateConverter.civilToPersian(new CivilDate(new GregorianCalendar(y, m - 1, d))).toString();
    }

    @Test
    public void calendarConvertsBothWaysAroundNewYearAndLeapYears() {
        assertEquals("1403/01/01", persian(2024, 3, 20));
        // 20 March 2025 is still the 30th of the last month, a day that exists only in a leap
        // year.
        assertEquals("1403/12/30", persian(2025, 3, 20)); // 1403 is a leap year
        assertEquals("1404/01/01", persian(2025, 3, 21));
        assertEquals("1404/12/29", persian(2026, 3, 20)); // 1404 is not
        assertEquals("1399/10/11", persian(2020, 12, 31));
        // The reverse conversion: 1405/09/24 gives 15 December 2026.
        Calendar civil = DateConverter.persianToCivil(new PersianDate("1405/09/24")).getCalendar();
        assertEquals(2026, civil.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, civil.get(Calendar.MONTH));
        assertEquals(15, civil.get(Calendar.DAY_OF_MONTH));
        AbstractDate date = new PersianDate("1403/07/05");
        assertEquals(1403, date.getYear());
        assertEquals(7, date.getMonth());
        assertEquals(5, date.getDayOfMonth());
        // Day counts across a year's end, as the lists' "days left" use them.
        assertEquals(2, MyLib.getElapsedDays("1404/01/01", "1403/12/29"));
    }

    /**
     * Only public View fields whose names are ids in the layout get bound. noSuchView has no
     * matching id, and notAView is a String, so both stay null.
     */
    public static class Ui extends HelperUi {
        public ListView lstChequePayment;
        public CustomTextView txtFooter;
        public View noSuchView;
        public String notAView;
    }

    @Test
    public void helperUiBindsPublicViewFieldsByTheirNames() {
        // Inflated with no parent, so the root is the layout itself.
        View root = G.layoutInflater.inflate(R.layout.fragment_list_cheque_payment, null);
        Ui ui = new Ui();
        ui.parseUi(root);
        assertEquals(root.findViewById(R.id.lstChequePayment), ui.lstChequePayment);
        assertEquals(root.findViewById(R.id.txtFooter), ui.txtFooter);
        assertNull(ui.noSuchView);
        assertNull(ui.notAView);
    }

    @Test
    public void currencyFieldGroupsDigitsAsTypedAndReadsBackPlain() {
        CustomEditText edt = new CustomEditText(G.context);
        edt.setIsCurrency(true);
        edt.setText("1234567");
        // Seven digits group in threes from the right.
        assertEquals("1,234,567", edt.getText().toString());
        // Appending a digit regroups the whole text, so the commas move with each keystroke.
        edt.append("8");
        assertEquals("12,345,678", edt.getText().toString());
        // RemoveComma gives back the plain number that is stored.
        assertEquals("12345678", MyLib.RemoveComma(edt.getText().toString()));
        assertFalse(edt.isEmpty());
        edt.setText("");
        assertTrue(edt.isEmpty());
    }
}
