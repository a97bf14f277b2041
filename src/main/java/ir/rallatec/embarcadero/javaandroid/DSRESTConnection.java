/*
 * Builds a GET URL from the host, the port, the command text with dots turned into slashes, and
 * each input value. It reads the whole reply as UTF-8 JSON and copies the result array into the
 * non-input parameters. setHost and setPort must be called before execute, and CreateCommand gives
 * a fresh command to prepare. An error entry from the server, an I/O failure or a JSON failure all
 * surface as DBXException.
 */
package ir.rallatec.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Connection to a DataSnap REST server: each command is an HTTP GET of
 * http://host:port/datasnap/rest/Class/Method/input1/..., answered by {"result":[...]} or {"error":"..."}.
 */
public class DSRESTConnection {
	private String host;
	private int port;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public DSRESTCommand CreateCommand() {
		return new DSRESTCommand();
	}

	/** Sends the command and fills its output and return parameters, in metadata order, from the result. */
	public void execute(DSRESTCommand command) throws DBXException {
		try {
			StringBuilder url = new StringBuilder("http://" + host + ":" + port + "/datasnap/rest/" + command.text.replace('.', '/'));
			// Only Input and InputOutput values go into the path, in parameter order. URLEncoder
			// turns spaces into '+', so they are rewritten as %20 for a path segment; for example
			// "a b" becomes a%20b.
			for (DSRESTParameter parameter: command.parameters)
				if (parameter.metaData.direction == DSRESTParamDirection.Input || parameter.metaData.direction == DSRESTParamDirection.InputOutput)
					url.append('/').append(URLEncoder.encode(parameter.getValue().GetAsString(), "UTF-8").replace("+", "%20"));

			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setRequestMethod(command.requestType.name());
			// Codes of 400 and above are read from the error stream, so the server's JSON error
			// body can still be parsed and thrown.
			InputStream input = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int count; (count = input.read(buffer)) != -1; )
				body.write(buffer, 0, count);
			input.close();
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			if (answer.has("error"))
				throw new DBXException(answer.getString("error"));

			JSONArray result = answer.getJSONArray("result");
			// Result entries are handed out in order to every non-Input parameter. With parameters
			// Input, InputOutput, Input and one more non-Input, result[0] goes to the InputOutput
			// one and result[1] to the last.
			int index = 0;
			for (DSRESTParameter parameter: command.parameters)
				if (parameter.metaData.direction != DSRESTParamDirection.Input)
					parameter.getValue().setJSON(result.get(index++));
		} catch (IOException | JSONException e) {
			throw new DBXException(e.toString());
		}
	}
}
