/*
 * The row count comes from the first column's value array, so every column is taken to have that
 * length, and an empty column list gives zero rows. The cursor starts at -1, so next must be
 * called before getValue. getValue scans the columns by name and wraps the value at the current
 * row with that column's type code.
 */
package ir.rallatec.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a DataSnap JSON table row by row: "table" holds one [name, typeCode, ...] array per column,
 * and each column's name holds the array of its values.
 */
public class TDBXReader {
	private JSONObject table;
	private JSONArray columns;
	private int rowCount;
	private int row = -1;

	public TDBXReader(JSONObject table) throws JSONException {
		this.table = table;
		columns = table.getJSONArray("table");
		// For example, columns [["ID",...],["NAME",...]] with "ID":[1,2,3] give three rows.
		rowCount = columns.length() == 0 ? 0 : table.getJSONArray(columns.getJSONArray(0).getString(0)).length();
	}

	/** Moves to the next row; false after the last one. */
	public boolean next() {
		return ++row < rowCount;
	}

	/** The current row's value of a column, typed by the column's code. */
	public DBXValue getValue(String columnName) throws DBXException {
		for (int i = 0; i < columns.length(); i++) {
			JSONArray column = columns.optJSONArray(i);
			if (column.optString(0).equals(columnName))
				return new DBXValue(column.optInt(1), table.optJSONArray(columnName).opt(row));
		}
		throw new DBXException("Column not found: " + columnName);
	}
}
