/*
 * Plain holder: DSRESTParameter reads its type code, and DSRESTConnection compares direction to
 * decide whether a value goes into the URL or comes back in the result.
 */
package ir.rallatec.embarcadero.javaandroid;

/**
 * Name, direction (DSRESTParamDirection), DBX type code and type name of one server method parameter.
 */
public class DSRESTParameterMetaData {
	public String name;
	public int direction;
	public int dbxType;
	public String typeName;

	public DSRESTParameterMetaData(String name, int direction, int dbxType, String typeName) {
		this.name = name;
		this.direction = direction;
		this.dbxType = dbxType;
		this.typeName = typeName;
	}
}
