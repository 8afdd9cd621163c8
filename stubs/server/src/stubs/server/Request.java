// Stand-in for the app's server: one parsed request (the JsonData fields, other form parts, files).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app posts multipart/form-data: part JsonData holds a JSON object of string fields (funcid,
 * the request's fields and appid, userid, appversion, api, time, nonce, signal), part FileText an
 * optional text, and uploads a part with a filename. A plain request (mode 1) has no closing
 * boundary. Query parameters (GET downloads) and url-encoded or JSON bodies are read too.
 */
public final class Request {
    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** "http://host:port" as the client addressed this server, for links in replies. */
    public final String base;
    public final StubServer server;

    public static final class Upload {
        public final String filename;
        public final byte[] data;
        Upload(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Request(String base, StubServer server) { this.base = base; this.server = server; }

    public String str(String key) { return fields.getOrDefault(key, ""); }

    public int num(String key, int fallback) {
        try { return Integer.parseInt(str(key).trim()); } catch (NumberFormatException e) { return fallback; }
    }

    public int userId() { return num("userid", 0); }

    static Request parse(HttpExchange ex, StubServer server) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Request r = new Request("http://" + (host != null ? host : "127.0.0.1:" + server.port()), server);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) r.form(query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            r.multipart(body, type.substring(b + 9).split(";")[0].replace("\"", "").trim());
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.json(text); else r.form(text);
        }
        return r;
    }

    private void form(String s) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void json(String text) {
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head < 0 || head > end) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            int dataEnd = end;
            if (dataEnd - 2 >= head + 4 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            byte[] data = Arrays.copyOfRange(body, head + 4, dataEnd);
            Matcher n = NAME.matcher(headers), f = FILENAME.matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) files.put(name, new Upload(f.group(1), data));
            else if (name.equals("JsonData")) json(new String(data, StandardCharsets.UTF_8));
            else fields.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
