// Stand-in for the app's server: helpers shared by the account, pay, game, letter, phonetic and picture-book areas.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Samples {
    private Samples() { }

    /** A JSON file of the data directory, read when the area registers. */
    static JsonObject load(StubServer s, String name) {
        try {
            return JsonParser.parseString(Files.readString(s.content.dir.resolve(name))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The strings of an array member, empty when it is missing. */
    static List<String> strings(JsonObject o, String member) {
        List<String> out = new ArrayList<>();
        if (o.has(member)) for (JsonElement e : o.getAsJsonArray(member)) out.add(e.getAsString());
        return out;
    }

    /** The string arrays of an array member (rows such as [word, html, phonetic, cn]). */
    static List<String[]> rows(JsonObject o, String member) {
        List<String[]> out = new ArrayList<>();
        if (!o.has(member)) return out;
        for (JsonElement e : o.getAsJsonArray(member)) {
            JsonArray a = e.getAsJsonArray();
            String[] row = new String[a.size()];
            for (int i = 0; i < row.length; i++) row[i] = a.get(i).getAsString();
            out.add(row);
        }
        return out;
    }

    /** The link for a media name, "" for no name. */
    static String link(Request r, String name) {
        return name.isEmpty() ? "" : UfilesArea.link(r, name);
    }

    /** A set such as "(0,1,3)" or "1,2" as the app sends it. */
    static Set<String> set(String s) {
        Set<String> out = new HashSet<>();
        for (String p : s.replace("(", "").replace(")", "").split(",")) if (!p.isBlank()) out.add(p.trim());
        return out;
    }

    static int num(String s, int fallback) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    static int num(Map<String, String> record, String field) { return num(record.get(field), 0); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String hex(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unit of any sample book with this id and its index there, or null. */
    static Object[] bookUnit(Request r, int unitId) {
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> units = Content.units(b);
            for (int i = 0; i < units.size(); i++) if (Content.num(units.get(i), "id") == unitId) return new Object[]{b, i, units.get(i)};
        }
        return null;
    }
}
