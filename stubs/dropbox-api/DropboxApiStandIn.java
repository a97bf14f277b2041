/*
 * A stand-in for the Dropbox API server (not Dropbox's service): answers files/upload and
 * files/download (content.dropboxapi.com, Dropbox-API-Arg header, octet-stream) and
 * files/list_folder and files/delete (api.dropboxapi.com, JSON bodies) as dropbox-core-sdk 4.0.1
 * sends and parses them, keeping the files flat in one folder. Any token is accepted.
 * HTTPS with stubs/tls/standin.p12 (read from the working directory) over plain JDK sockets:
 * the SDK looks up the "dropbox-api-result" header in lower case, and com.sun.net.httpserver
 * always capitalises header names.
 * Run from the project folder: java stubs/dropbox-api/DropboxApiStandIn.java <port> <folder>
 */
package dropboxapi;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class DropboxApiStandIn {

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]));
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on the port in a background thread; close the returned socket to stop. */
    public static SSLServerSocket start(int port, File folder) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/tls/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port);
        folder.mkdirs();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s, folder)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    static void serve(Socket s, File folder) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String route = line(in).split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); )
                headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
            byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in)
                    : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = path(headers.getOrDefault("dropbox-api-arg", new String(body, StandardCharsets.UTF_8)));
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            OutputStream out = socket.getOutputStream();
            switch (route) {
                case "/2/files/upload":
                    // Always overwrites. Dropbox honours the write mode in the argument, and its
                    // default, add, never replaces an existing file.
                    Files.write(file.toPath(), body);
                    answer(out, 200, null, metadata(file).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/2/files/download":
                    // A missing file makes readAllBytes throw, so the connection closes without an
                    // answer. Dropbox answers 409 with a not_found error.
                    answer(out, 200, metadata(file), Files.readAllBytes(file.toPath()));
                    break;
                case "/2/files/list_folder":
                    StringBuilder entries = new StringBuilder();
                    for (File f : folder.listFiles())
                        entries.append(entries.length() == 0 ? "" : ",").append(metadata(f));
                    // The cursor is fixed and has_more is false, so every file arrives in one
                    // page. Dropbox may split a large folder over several pages.
                    answer(out, 200, null, ("{\"entries\":[" + entries + "],\"cursor\":\"standin\",\"has_more\":false}").getBytes(StandardCharsets.UTF_8));
                    break;
                case "/2/files/delete":
                    // A missing file still gets a 200 answer here, with size 0 and a zero
                    // modification time. Dropbox answers 409 with a not_found error.
                    String deleted = metadata(file);
                    file.delete();
                    answer(out, 200, null, deleted.getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    answer(out, 400, null, ("Unknown route " + route).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A file's metadata as the SDK's FileMetadata deserializer reads it; non-ASCII is escaped. */
    static String metadata(File f) {
        String name = escape(f.getName());
        String time = Instant.ofEpochMilli(f.lastModified()).truncatedTo(ChronoUnit.SECONDS).toString();
        return "{\".tag\":\"file\",\"name\":\"" + name + "\",\"id\":\"id:" + name + "\",\"client_modified\":\"" + time
                + "\",\"server_modified\":\"" + time + "\",\"rev\":\"" + String.format("%012x", f.lastModified())
                + "\",\"size\":" + f.length() + ",\"path_lower\":\"/" + escape(f.getName().toLowerCase())
                + "\",\"path_display\":\"/" + name + "\"}";
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray())
            b.append(c < 128 && c != '"' && c != '\\' ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    /** The "path" value of a JSON argument, with its escapes undone. */
    static String path(String json) {
        Matcher m = Pattern.compile("\"path\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) return "";
        Matcher e = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(m.group(1));
        StringBuilder b = new StringBuilder();
        while (e.find()) {
            String x = e.group(1);
            e.appendReplacement(b, Matcher.quoteReplacement(x.length() == 5 ? String.valueOf((char) Integer.parseInt(x.substring(1), 16)) : x));
        }
        return e.appendTail(b).toString();
    }

    static void answer(OutputStream out, int status, String result, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: "
                + (result == null && status == 200 ? "application/json" : "application/octet-stream")
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n"
                + (result == null ? "" : "dropbox-api-result: " + result + "\r\n") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in))
            b.write(in.readNBytes(n));
        line(in);
        return b.toByteArray();
    }
}
