/*
 * Checked exception that carries only a message, with no cause or error code.
 */
package ir.rallatec.embarcadero.javaandroid;

/**
 * Error of a DataSnap call: a failed connection (the socket's message is kept), an error answered
 * by the server, or a column the reader does not have.
 */
public class DBXException extends Exception {
	public DBXException(String message) {
		super(message);
	}
}
