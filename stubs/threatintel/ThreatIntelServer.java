// Stand-in for the threat-intelligence service AntiVirusManager posts to (file report by MD5,
// file scan by upload): a loopback HTTP server on the JDK's com.sun.net.httpserver.
package threatintel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /api/v1/file/report (form: apikey, resource) answers a JSON array holding one report;
 * POST /api/v1/file/scan (multipart: apikey, file) scans the bytes, keeps the report under the
 * file's MD5 and answers {response_code:1, resource}. Without apikey both answer 403.
 * Engines: "EICAR" looks for the EICAR test string in the bytes, "KnownMD5" matches the MD5 list
 * in known_md5.txt beside this file (read from the working directory's stubs/threatintel/).
 */
public class ThreatIntelServer {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private final HttpServer server;
    private final Map<String, String> knownMd5 = new HashMap<>();
    private final Map<String, String> reports = new ConcurrentHashMap<>();

    private ThreatIntelServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File("stubs/threatintel/known_md5.txt").toPath())) {
            String[] f = line.trim().split("\\s+", 2);
            if (f[0].length() == 32) {
                knownMd5.put(f[0].toLowerCase(), f.length > 1 ? f[1] : "Known.Bad");
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/file/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (!checkRequest(ex, form)) return;
                String md5 = form.get("resource");
                String report;
                if (md5 == null || !md5.matches("[0-9a-fA-F]{32}")) {
                    report = "{\"response_code\":-1,\"positives\":0,\"total\":0,\"scans\":{}}";
                } else {
                    md5 = md5.toLowerCase();
                    report = reports.get(md5);
                    if (report == null && knownMd5.containsKey(md5)) {
                        report = report(md5, null);
                    }
                    if (report == null) {
                        report = "{\"response_code\":0,\"resource\":\"" + md5 + "\",\"positives\":0,\"total\":0,\"scans\":{}}";
                    }
                }
                send(ex, 200, "[" + report + "]");
            }
        });
        server.createContext("/api/v1/file/scan", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, byte[]> parts = type != null && type.contains("boundary=")
                        ? parseMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9))
                        : new HashMap<String, byte[]>();
                Map<String, String> fields = new HashMap<>();
                for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                    fields.put(p.getKey(), "");
                }
                if (!checkRequest(ex, fields)) return;
                byte[] bytes = parts.get("file");
                if (bytes == null) {
                    send(ex, 400, "{\"response_code\":-1,\"verbose_msg\":\"no file\"}");
                    return;
                }
                String md5 = md5(bytes);
                reports.put(md5, report(md5, bytes));
                send(ex, 200, "{\"response_code\":1,\"resource\":\"" + md5 + "\"}");
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ThreatIntelServer start(int port) {
        try {
            return new ThreatIntelServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One report; bytes null when only the MD5 is known, so only the list engine has looked. */
    private String report(String md5, byte[] bytes) {
        StringBuilder scans = new StringBuilder();
        int positives = 0;
        int total = 0;
        if (bytes != null) {
            // The test string counts here wherever it appears in the bytes, unlike the EICAR
            // standard, under which a file is the test file only when it begins with that string
            // and is at most 128 bytes long, with only whitespace allowed after it.
            boolean eicar = new String(bytes, StandardCharsets.ISO_8859_1).contains(EICAR);
            scans.append("\"EICAR\":").append(verdict(eicar, "EICAR-Test-File")).append(',');
            positives += eicar ? 1 : 0;
            total++;
        }
        String known = knownMd5.get(md5);
        scans.append("\"KnownMD5\":").append(verdict(known != null, known));
        positives += known != null ? 1 : 0;
        total++;
        return "{\"response_code\":1,\"resource\":\"" + md5 + "\",\"positives\":" + positives
                + ",\"total\":" + total + ",\"scans\":{" + scans + "}}";
    }

    private static String verdict(boolean detected, String name) {
        return "{\"detected\":" + detected + ",\"result\":\"" + (detected ? name.replace("\"", "") : "safe") + "\"}";
    }

    private static boolean checkRequest(HttpExchange ex, Map<String, String> fields) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "{\"verbose_msg\":\"POST only\"}");
            return false;
        }
        if (!fields.containsKey("apikey")) {
            send(ex, 403, "{\"verbose_msg\":\"apikey required\"}");
            return false;
        }
        return true;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Parts of a multipart/form-data body by field name: each part follows "--boundary" and a line
     * break, its headers end at an empty line, its content ends at "\r\n--boundary".
     */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) break;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delim, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?;\\s*name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
