/*
 * Checks TDBXReader against hand-written DataSnap JSON. The table array lists each column's name
 * and DBX type code, and each column name keys an array holding that column's values, one per row.
 * next advances a row cursor and getValue looks a column up by name in the current row. The second
 * test also starts DataSnapServer on a free port with ServerImportTest.DATA and calls it through
 * DSProxy, so the same reader is used on a result received over HTTP.
 */
package ir.rallatec.app.orashchequeassistant;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import datasnap.DataSnapServer;
import ir.rallatec.embarcadero.javaandroid.DBXException;
import ir.rallatec.embarcadero.javaandroid.DSProxy;
import ir.rallatec.embarcadero.javaandroid.DSRESTConnection;
import ir.rallatec.embarcadero.javaandroid.TDBXReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the server import rests on: DataSnap's JSON table read row by row, and values read by their DBX type codes.
 */
public class DataSnapRulesTest {

    @Test
    public void tableReaderWalksRowsByColumnNameAndRefusesUnknownColumns() throws Exception {
        // Two rows: id holds 7 and 8 under type 6, and mobile holds "0912" then a JSON null under
        // type 26.
        TDBXReader reader = new TDBXReader(new JSONObject(
                "{\"table\":[[\"id\",6],[\"mobile\",26]],\"id\":[7,8],\"mobile\":[\"0912\",null]}"));
        assertTrue(reader.next());
        assertEquals(7, reader.getValue("id").GetAsInt32());
        assertEquals("0912", reader.getValue("mobile").GetAsString());
        assertTrue(reader.next());
        assertEquals(8, reader.getValue("id").GetAsInt32());
        // A JSON null comes back from GetAsString as a Java null.
        assertNull(reader.getValue("mobile").GetAsString());
        assertFalse(reader.next());
        // WebService falls back (registerdate, mobile, account, ...) when a column is missing.
        try {
            // An unknown column throws a DBXException whose message names the column; it does not
            // return null.
            reader.getValue("registerdate");
            fail();
        } catch (DBXException e) {
            assertTrue(e.getMessage().contains("registerdate"));
        }
        // An empty column list and a column with no values both give no rows, so next is false on
        // its first call.
        assertFalse(new TDBXReader(new JSONObject("{\"table\":[]}")).next());
        assertFalse(new TDBXReader(new JSONObject("{\"table\":[[\"id\",6]],\"id\":[]}")).next());
    }

    @Test
    public void valuesAreReadByTheirTypeCodes() throws Exception {
        TDBXReader reader = new TDBXReader(new JSONObject(
                "{\"table\":[[\"a\",6],[\"b\",12],[\"c\",18]],\"a\":[1],\"b\":[2],\"c\":[3]}"));
        reader.next();
        // Each value reports the code its column declared. The matching getter then returns the
        // number: 2 through GetAsUInt16 for code 12 and 3L through GetAsInt64 for code 18.
        assertEquals(6, reader.getValue("a").getDBXType());
        assertEquals(12, reader.getValue("b").getDBXType());
        assertEquals(18, reader.getValue("c").getDBXType());
        assertEquals(2, reader.getValue("b").GetAsUInt16());
        assertEquals(3L, reader.getValue("c").GetAsInt64());

        // Over the wire: Integer (6) counts, a Table (23) return read as a reader, WideString (26) in UTF-8.
        HttpServer server = DataSnapServer.start(0, ServerImportTest.DATA);
        try {
            DSRESTConnection connection = new DSRESTConnection();
            connection.setHost("127.0.0.1");
            connection.setPort(server.getAddress().getPort());
            DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(connection);
            // The boolean argument changes the count on this data: false gives 2 and true gives 3.
            assertEquals(2, proxy.GetRecieptChequeList_Count(false));
            assertEquals(3, proxy.GetRecieptChequeList_Count(true));
            // The false list has two rows. In the first, price reads as a double and status
            // carries type code 6.
            TDBXReader cheques = proxy.GetRecieptChequeList(false);
            assertTrue(cheques.next());
            assertEquals("مهدی کریمی", cheques.getValue("fullname").GetAsString());
            assertEquals(18000000.0, cheques.getValue("price").GetAsDouble(), 0);
            assertEquals(6, cheques.getValue("status").getDBXType());
            assertTrue(cheques.next());
            assertFalse(cheques.next());
        } finally {
            // Stopping the server in finally releases it even when an assertion fails.
            server.stop(0);
        }
    }
}
