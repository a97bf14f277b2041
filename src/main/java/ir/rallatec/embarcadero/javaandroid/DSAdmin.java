/*
 * Keeps the connection passed in at construction, so subclasses can send their commands through
 * getConnection.
 */
package ir.rallatec.embarcadero.javaandroid;

/**
 * Base of the generated proxies: holds the connection their commands go through.
 */
public class DSAdmin {
	private DSRESTConnection connection;

	protected DSAdmin(DSRESTConnection connection) {
		this.connection = connection;
	}

	protected DSRESTConnection getConnection() {
		return connection;
	}
}
