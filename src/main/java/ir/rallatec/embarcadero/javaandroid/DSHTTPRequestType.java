/*
 * DSRESTConnection.execute uses name() as the HTTP request method.
 */
package ir.rallatec.embarcadero.javaandroid;

/**
 * HTTP method of a command; DSRESTConnection sends GET.
 */
public enum DSHTTPRequestType {
	GET
}
