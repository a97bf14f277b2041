/*
 * Wraps one value together with its type code. The constructor and setJSON take values from JSON:
 * JSONObject.NULL becomes Java null, and a type-23 table becomes a TDBXReader. The SetAs methods
 * store plain Java values. All the numeric getters go through number(), so they read any stored
 * Number and give 0 for null.
 */
package ir.rallatec.embarcadero.javaandroid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value of a parameter or of a reader's column, typed by its DBX type code
 * (4 Boolean, 6 Int32, 12 UInt16, 18 Int64, 23 Table, 26 WideString). JSON null reads as null or 0.
 */
public class DBXValue {
	private int dbxType;
	private Object value;

	DBXValue(int dbxType, Object value) {
		this.dbxType = dbxType;
		// JSONObject.NULL is a sentinel object, not null, so it is mapped here; GetAsString then
		// returns null rather than the text "null".
		this.value = value == JSONObject.NULL ? null : value;
	}

	/** Takes a value of the server's answer; a table (type 23) becomes a TDBXReader. */
	void setJSON(Object json) throws JSONException {
		value = dbxType == 23 ? new TDBXReader((JSONObject) json) : json == JSONObject.NULL ? null : json;
	}

	public int getDBXType() {
		return dbxType;
	}

	public void SetAsInt32(int value) {
		this.value = value;
	}

	public void SetAsBoolean(boolean value) {
		this.value = value;
	}

	public void SetAsString(String value) {
		this.value = value;
	}

	public String GetAsString() {
		return value == null ? null : value.toString();
	}

	public int GetAsInt32() {
		return number().intValue();
	}

	public int GetAsUInt16() {
		// Keeps the low 16 bits, so -1 reads as 65535.
		return number().intValue() & 0xFFFF;
	}

	public long GetAsInt64() {
		return number().longValue();
	}

	public double GetAsDouble() {
		return number().doubleValue();
	}

	public TDBXReader GetAsTable() {
		return (TDBXReader) value;
	}

	private Number number() {
		// Any stored value that is not a Number, such as a String, throws ClassCastException here.
		return value == null ? 0 : (Number) value;
	}
}
