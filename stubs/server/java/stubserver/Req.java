/*
 * Wraps one HttpExchange and reads its whole body when constructed. When the Content-Type is
 * multipart and names a boundary, it also splits the parts by their Content-Disposition lines. A
 * later file part replaces an earlier one, and each text field is stored under its name.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: method, path, query, headers, raw body and, for multipart, the file and text fields. */
public class Req {
    public final String method, path, query;
    public final Headers headers;
    public final byte[] body;
    public final JsonObject fields = new JsonObject();
    public byte[] file;
    public String fileName, fileField;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = ex.getRequestURI().getRawQuery();
        headers = ex.getRequestHeaders();
        body = ex.getRequestBody().readAllBytes();
        String ct = header("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) parseMultipart(ct);
    }

    public String header(String name) {
        String v = headers.getFirst(name);
        if (v == null) return null;
        String u = new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return u.indexOf('\uFFFD') < 0 ? u : v;
    }

    public boolean isMultipart() {
        String ct = header("Content-Type");
        return ct != null && ct.startsWith("multipart/");
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static final Pattern DISP = Pattern.compile("(?i)Content-Disposition:[^\r\n]*?name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** Parts are found by their Content-Disposition line. */
    private void parseMultipart(String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) return;
        String end = "\r\n--" + ct.substring(b + 9).replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Matcher m = DISP.matcher(s);
        int from = 0;
        while (m.find(from)) {
            int start = s.indexOf("\r\n\r\n", m.end());
            if (start < 0) break;
            start += 4;
            int stop = s.indexOf(end, start);
            if (stop < 0) stop = s.length();
            byte[] data = java.util.Arrays.copyOfRange(body, start, stop);
            if (m.group(2) != null) {
                file = data;
                fileName = m.group(2);
                fileField = m.group(1);
            } else fields.addProperty(m.group(1), new String(data, StandardCharsets.UTF_8));
            from = stop;
        }
    }
}
