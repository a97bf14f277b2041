/*
 * Stand-in for the accounting server's DataSnap REST API (TServerMethods1): not the real server.
 * It answers the seven methods DSProxy calls, in DataSnap's REST JSON, from a data file read on each request:
 *   {"serverVersion": "...", "minAppVersion": "1.0",
 *    "payment": [cheque, ...], "reciept": [cheque, ...]}
 * where a cheque is an object with the columns below (id, chequedate "1403/05/10", price, status, ...).
 * Run: java stubs/datasnap-server/DataSnapServer.java <port> <data.json>   (JDK 17, listens on 127.0.0.1)
 * In-process (tests): datasnap.DataSnapServer.start(port, dataFile).
 */
package datasnap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapServer {
	static final String PATH = "/datasnap/rest/TServerMethods1/";
	/** The cheque table's columns and their DBX type codes (6 Int32, 18 Int64, 26 WideString). */
	static final String[] COLUMNS = {"id", "chequedate", "registerdate", "price", "serial", "bank", "fullname",
			"description", "lastoperation", "mobile", "account", "branch", "status"};
	static final int[] TYPES = {6, 26, 26, 18, 26, 26, 26, 26, 26, 26, 26, 26, 6};

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("DataSnap stand-in: http://127.0.0.1:" + args[0] + PATH + " serving " + args[1]);
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port: see getAddress()). */
	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> answer(exchange, dataFile));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, String dataFile) throws IOException {
		int code = 200;
		String body;
		try {
			// The HTTP verb is ignored here, so any request runs the named method. DataSnap's REST
			// dispatch runs the method itself only for GET, and maps POST, PUT and DELETE to the
			// method's update, accept and cancel variants.
			String[] path = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/", -1);
			List<String> params = new ArrayList<>();
			for (int i = 1; i < path.length; i++)
				params.add(URLDecoder.decode(path[i], StandardCharsets.UTF_8));
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) new JsonReader(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).value();
			body = "{\"result\":[" + call(path[0], params, data) + "]}";
		} catch (Exception e) {
			code = 500;
			body = "{\"error\":" + quote(e.toString()) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs one server method and gives its return value as JSON. */
	static String call(String method, List<String> params, Map<String, Object> data) {
		switch (method) {
			case "GetServerVersion":
				return quote(String.valueOf(data.get("serverVersion")));
			case "GetRunAppStatus":
				return accepted(params.get(0), String.valueOf(data.get("minAppVersion"))) ? "0" : "1";
			case "GetMessageStatus":
				if (Integer.parseInt(params.get(0)) == 1)
					return quote("نسخه برنامه شما توسط سرور پشتیبانی نمی شود. لطفا برنامه را به نسخه " + data.get("minAppVersion") + " یا بالاتر به روز رسانی کنید.");
				return quote("وضعیت نامشخص (" + params.get(0) + ")");
			case "GetPaymentChequeList":
				return table(cheques(data, "payment", params.get(0)));
			case "GetPaymentChequeList_Count":
				return String.valueOf(cheques(data, "payment", params.get(0)).size());
			case "GetRecieptChequeList":
				return table(cheques(data, "reciept", params.get(0)));
			case "GetRecieptChequeList_Count":
				return String.valueOf(cheques(data, "reciept", params.get(0)).size());
			default:
				throw new IllegalArgumentException("Method TServerMethods1." + method + " not found");
		}
	}

	/** A version is accepted when, compared number by number, it is not below the minimum. */
	static boolean accepted(String version, String minimum) {
		String[] v = version.split("\\."), m = minimum.split("\\.");
		for (int i = 0; i < Math.max(v.length, m.length); i++) {
			int a = i < v.length ? leadingNumber(v[i]) : 0, b = i < m.length ? leadingNumber(m[i]) : 0;
			if (a != b)
				return a > b;
		}
		return true;
	}

	static int leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? -1 : Integer.parseInt(part.substring(0, end));
	}

	/** The cheques of a kind; GetPassCheque false leaves out the decided ones (status other than 0). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cheques(Map<String, Object> data, String kind, String getPassCheque) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object item: (List<Object>) data.getOrDefault(kind, new ArrayList<>())) {
			Map<String, Object> cheque = (Map<String, Object>) item;
			Object status = cheque.get("status");
			if (Boolean.parseBoolean(getPassCheque) || status == null || ((Number) status).intValue() == 0)
				list.add(cheque);
		}
		return list;
	}

	/** DataSnap's JSON table: column descriptions [name, type] under "table", then each column's values. */
	static String table(List<Map<String, Object>> cheques) {
		StringBuilder json = new StringBuilder("{\"table\":[");
		for (int i = 0; i < COLUMNS.length; i++)
			json.append(i > 0 ? "," : "").append('[').append(quote(COLUMNS[i])).append(',').append(TYPES[i]).append(']');
		json.append(']');
		for (int i = 0; i < COLUMNS.length; i++) {
			json.append(',').append(quote(COLUMNS[i])).append(":[");
			for (int j = 0; j < cheques.size(); j++) {
				Object value = cheques.get(j).get(COLUMNS[i]);
				json.append(j > 0 ? "," : "");
				if (TYPES[i] == 26)
					json.append(quote(value == null ? "" : String.valueOf(value)));
				else
					json.append(value == null ? 0 : ((Number) value).longValue());
			}
			json.append(']');
		}
		return json.append('}').toString();
	}

	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c: text.toCharArray()) {
			if (c == '"' || c == '\\')
				json.append('\\').append(c);
			else if (c < ' ')
				json.append(String.format("\\u%04x", (int) c));
			else
				json.append(c);
		}
		return json.append('"').toString();
	}

	/** A tiny JSON reader: objects become Maps, arrays Lists, numbers Long or Double. */
	static class JsonReader {
		final String text;
		int i;

		JsonReader(String text) {
			this.text = text;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				skipSpace();
				if (text.charAt(i) == '}')
					i++;
				else
					do {
						String key = (String) value();
						skipSpace();
						i++; // ':'
						map.put(key, value());
						skipSpace();
					} while (text.charAt(i++) == ',');
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				skipSpace();
				if (text.charAt(i) == ']')
					i++;
				else
					do {
						list.add(value());
						skipSpace();
					} while (text.charAt(i++) == ',');
				return list;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				i++;
				for (char ch; (ch = text.charAt(i++)) != '"'; ) {
					if (ch != '\\')
						s.append(ch);
					else if ((ch = text.charAt(i++)) == 'u') {
						s.append((char) Integer.parseInt(text.substring(i, i + 4), 16));
						i += 4;
					} else
						s.append(ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch);
				}
				return s.toString();
			}
			int start = i;
			while (i < text.length() && ",:]} \t\r\n".indexOf(text.charAt(i)) < 0)
				i++;
			String word = text.substring(start, i);
			if (word.equals("true") || word.equals("false"))
				return Boolean.valueOf(word);
			if (word.equals("null"))
				return null;
			return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		void skipSpace() {
			while (i < text.length() && Character.isWhitespace(text.charAt(i)))
				i++;
		}
	}
}
