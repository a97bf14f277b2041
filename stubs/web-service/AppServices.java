/*
 * Stand-in for the maker's web service https://app-services.example/MobileApp/Services.ashx: not the
 * real service. It answers the app's form-encoded POSTs by their MethodName:
 *   ContactUS        appends the message's fields as one line to contactus.txt beside the data file,
 *                    answers {"status": true}
 *   GetNotifications answers {"status": true, "notifications": [the data file's lines with an id above
 *                    LastId], "update": {the update line, if its versionCode is above AppVersionCode}}
 * The data file (read on each request, see notifications.txt) holds one notification a line, as JSON
 * {"id", "subject", "message", "url", "regdate"}, and at most one line "update {...}".
 * Serves HTTPS with stubs/tls/standin.p12; runs map app-services.example to 127.0.0.1 and trust it.
 * Run (from the project root, JDK 17, as root for port 443):
 *   java stubs/web-service/AppServices.java 443 stubs/web-service/notifications.txt
 * In-process (tests): webservice.AppServices.start(port, dataFile).
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServices {
	static final String KEYSTORE = "stubs/tls/standin.p12";

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Web service stand-in: https://127.0.0.1:" + args[0] + "/MobileApp/Services.ashx serving " + args[1]);
	}

	/** Starts the server on 127.0.0.1:port. */
	public static HttpsServer start(int port, String dataFile) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/MobileApp/Services.ashx", exchange -> answer(exchange, Paths.get(dataFile)));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, Path dataFile) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nv = pair.split("=", 2);
			if (nv.length == 2)
				form.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
		}
		int code = 200;
		String body;
		if ("ContactUS".equals(form.get("MethodName"))) {
			Files.write(dataFile.resolveSibling("contactus.txt"), (form.toString().replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			body = "{\"status\": true}";
		} else if ("GetNotifications".equals(form.get("MethodName"))) {
			StringBuilder items = new StringBuilder();
			String update = "";
			for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
				if (line.startsWith("update ") && number(line, "versionCode") > number(form.get("AppVersionCode")))
					update = ", \"update\": " + line.substring(7);
				else if (line.startsWith("{") && number(line, "id") > number(form.get("LastId")))
					items.append(items.length() > 0 ? ", " : "").append(line);
			}
			body = "{\"status\": true, \"notifications\": [" + items + "]" + update + "}";
		} else {
			code = 400;
			body = "{\"status\": false}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The number of "name": n in a JSON line. */
	static long number(String line, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\d+)").matcher(line);
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	static long number(String text) {
		return text == null ? 0 : Long.parseLong(text.trim());
	}
}
