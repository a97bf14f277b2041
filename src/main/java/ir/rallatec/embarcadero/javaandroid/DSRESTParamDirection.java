/*
 * Integer codes for parameter direction, used when the metadata entries are built.
 */
package ir.rallatec.embarcadero.javaandroid;

public final class DSRESTParamDirection {
	public final static int Input = 1;
	public final static int Output = 2;
	public final static int InputOutput = 3;
	public final static int ReturnValue = 4;
	public final static int Unknown = 0;
}
