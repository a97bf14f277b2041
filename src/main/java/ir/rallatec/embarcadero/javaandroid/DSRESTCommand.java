/*
 * Holds everything DSRESTConnection.execute reads: the request type, the dotted text that becomes
 * the URL path, and one parameter per metadata entry. prepare must run before any getParameter
 * call.
 */
package ir.rallatec.embarcadero.javaandroid;

import java.util.ArrayList;

/**
 * A server method call: its text ("Class.Method") and the parameters made from its metadata.
 */
public class DSRESTCommand {
	DSHTTPRequestType requestType;
	String text;
	ArrayList<DSRESTParameter> parameters = new ArrayList<>();

	public void setRequestType(DSHTTPRequestType requestType) {
		this.requestType = requestType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void prepare(DSRESTParameterMetaData[] metaData) {
		// Clearing first lets a command be prepared again without keeping its old parameters.
		parameters.clear();
		for (DSRESTParameterMetaData item: metaData)
			parameters.add(new DSRESTParameter(item));
	}

	public DSRESTParameter getParameter(int index) {
		return parameters.get(index);
	}
}
