/*
 * Pairs metadata with a value created as a DBXValue of the metadata's type holding null, which is
 * later set directly or from JSON.
 */
package ir.rallatec.embarcadero.javaandroid;

/**
 * One parameter of a prepared command: its metadata and its value.
 */
public class DSRESTParameter {
	DSRESTParameterMetaData metaData;
	private DBXValue value;

	DSRESTParameter(DSRESTParameterMetaData metaData) {
		this.metaData = metaData;
		value = new DBXValue(metaData.dbxType, null);
	}

	public DBXValue getValue() {
		return value;
	}
}
