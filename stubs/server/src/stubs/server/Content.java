// Stand-in for the app's server: the sample content read from the data directory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * data/app.json (app-wide settings), data/books/*.json (one book each, with its units and their
 * items), data/html/ (documents) and data/media/ (optional files). A media name that has no file
 * gets a placeholder made on first use: "*.png" a small solid-colour image, "*.wav" a short tone,
 * both derived from the name, "*.apk" a few bytes naming the file (no installable package).
 */
public final class Content {
    public final Path dir;
    public final JsonObject app;
    public final List<JsonObject> books = new ArrayList<>();
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    Content(Path dir) throws IOException {
        this.dir = dir;
        app = read(dir.resolve("app.json"));
        try (Stream<Path> s = Files.list(dir.resolve("books"))) {
            for (Path p : (Iterable<Path>) s.sorted()::iterator) if (p.toString().endsWith(".json")) books.add(read(p));
        }
    }

    private static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
    }

    public JsonObject book(int id) {
        for (JsonObject b : books) if (b.get("id").getAsInt() == id) return b;
        return null;
    }

    /** The book a new user starts with: the one marked "default", else the first. */
    public JsonObject defaultBook() {
        for (JsonObject b : books) if (b.has("default") && b.get("default").getAsBoolean()) return b;
        return books.isEmpty() ? null : books.get(0);
    }

    public static List<JsonObject> units(JsonObject book) { return objects(book, "units"); }

    /** The objects of an array member, empty when it is missing. */
    public static List<JsonObject> objects(JsonObject o, String member) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = o.has(member) ? o.getAsJsonArray(member) : new JsonArray();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    public static String text(JsonObject o, String member) {
        return o.has(member) ? o.get(member).getAsString() : "";
    }

    public static int num(JsonObject o, String member) {
        return o.has(member) ? o.get(member).getAsInt() : 0;
    }

    /** How many items all units of the book hold in this list. */
    public static int total(JsonObject book, String list) {
        int n = 0;
        for (JsonObject u : units(book)) n += objects(u, list).size();
        return n;
    }

    private static boolean safe(String name) { return name.matches("[\\w.-]+") && !name.startsWith("."); }

    /** A document from data/html, null when there is none. */
    public String html(String name) throws IOException {
        Path p = dir.resolve("html").resolve(name);
        if (!safe(name) || !Files.isRegularFile(p)) return null;
        return Files.readString(p).replaceFirst("^<!--[^>]*-->\\s*", "");
    }

    /** A media file from data/media, else a made placeholder; null for other names. */
    public byte[] media(String name) throws IOException {
        if (!safe(name)) return null;
        Path p = dir.resolve("media").resolve(name);
        if (Files.isRegularFile(p)) return Files.readAllBytes(p);
        if (name.endsWith(".png")) return made.computeIfAbsent(name, n -> png(n.hashCode()));
        if (name.endsWith(".wav")) return made.computeIfAbsent(name, n -> wav(n.hashCode()));
        if (name.endsWith(".apk")) return ("placeholder package " + name).getBytes(StandardCharsets.UTF_8);
        return null;
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int seed) {
        int size = 48;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        byte r = (byte) (96 + (seed & 0x7f)), g = (byte) (96 + (seed >> 8 & 0x7f)), b = (byte) (96 + (seed >> 16 & 0x7f));
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) { rows.write(r); rows.write(g); rows.write(b); }
        }
        try {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) { rows.writeTo(z); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(d, "IDAT", packed.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A 0.4 s tone, 8 kHz 16-bit mono PCM. */
    static byte[] wav(int seed) {
        int rate = 8000, samples = rate * 2 / 5;
        double hz = 330 + Math.floorMod(seed, 440);
        ByteBuffer w = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        w.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        w.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) w.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return w.array();
    }
}
