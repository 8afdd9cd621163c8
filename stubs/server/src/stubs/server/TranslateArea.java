// Stand-in for the app's server: the dictionary and the translate page, worked from the word list in data/dict.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Translation is word by word from data/dict.json (Chinese by longest match first); words not in
 * the list stay as they are. The stand-in has no speech or text recognition of its own: it
 * recognises only its own placeholder media (a recording of a sample item's tone, a picture of a
 * sample item's colour) and then translates that item's text.
 */
final class TranslateArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("Ufiles2/newdict", this::newDict);
        s.route("Picturedict/dicttranslate", this::dictTranslate);
        s.route("Ufiles2/translatetext", this::translateText);
        s.route("Ufiles2/translateaudio", this::translateAudio);
        s.route("Ufiles2/translateimg", this::translateImage);
    }

    /** The word list: [id, English, Chinese, phonetic, part of speech]. */
    static List<JsonArray> dict(Request r) {
        try {
            List<JsonArray> out = new ArrayList<>();
            JsonParser.parseString(Files.readString(r.server.content.dir.resolve("dict.json"))).getAsJsonObject()
                    .getAsJsonArray("words").forEach(e -> out.add(e.getAsJsonArray()));
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonArray entry(Request r, String id) {
        return dict(r).stream().filter(e -> e.get(0).getAsString().equals(id)).findFirst().orElse(null);
    }

    /** A dictionary entry as a book word (for the word book), with media named after its id. */
    static JsonObject asWord(JsonArray e) {
        if (e == null) return null;
        JsonObject w = new JsonObject();
        w.addProperty("id", e.get(0).getAsInt());
        w.addProperty("word", e.get(1).getAsString());
        w.addProperty("meaning", e.get(4).getAsString() + " " + e.get(2).getAsString());
        w.addProperty("phonetic", e.get(3).getAsString());
        w.addProperty("sound", "d" + e.get(0).getAsString() + ".wav");
        w.addProperty("image", "d" + e.get(0).getAsString() + ".png");
        return w;
    }

    static List<JsonArray> lookup(Request r, String word, boolean chinese) {
        return dict(r).stream().filter(e -> chinese ? e.get(2).getAsString().equals(word) : e.get(1).getAsString().equalsIgnoreCase(word)).toList();
    }

    static String translate(Request r, String text, boolean toEnglish) {
        List<JsonArray> d = dict(r);
        StringBuilder out = new StringBuilder();
        if (toEnglish) {
            for (int i = 0; i < text.length(); ) {
                String best = null;
                int len = 0;
                for (JsonArray e : d) {
                    String cn = e.get(2).getAsString();
                    if (cn.length() > len && text.startsWith(cn, i)) { best = e.get(1).getAsString(); len = cn.length(); }
                }
                if (best == null) {
                    char c = text.charAt(i++);
                    int p = "，。！？：；".indexOf(c);
                    out.append(p < 0 ? String.valueOf(c) : ",.!?:;".charAt(p) + " ");
                } else {
                    if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
                    out.append(best);
                    i += len;
                }
            }
            return out.toString().trim();
        }
        boolean lastKept = false;   // the last word stayed English: keep the space after it
        Matcher m = Pattern.compile("[A-Za-z']+|\\s+|[^A-Za-z'\\s]+").matcher(text);
        while (m.find()) {
            String t = m.group();
            if (t.isBlank()) { if (lastKept) out.append(' '); continue; }
            if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '\'') { out.append(t); continue; }
            List<JsonArray> hit = lookup(r, t, false);
            lastKept = hit.isEmpty();
            out.append(lastKept ? t : hit.get(0).get(2).getAsString());
        }
        return out.toString().trim();
    }

    /**
     * Funcid 78, read by Dictionary: [speech key, region, translator key, region, entry]; the keys
     * are empty (the stand-in has no cloud service). entry (28): 0/1 US/UK phonetic, 2/3 sound
     * name/URL, 4/5 picture name/URL, 6/7 video, 9 meanings ("^"), 10 examples ("en##cn" lines),
     * 11/12 their sound names/URLs ("##"), 15 synonyms ("##"), 27 the entry id (for the word book).
     * hanz 1 looks the word up by its Chinese. A word not listed gets an entry whose meaning is
     * its word-by-word translation, so the app never turns to the cloud dictionary.
     */
    private Reply newDict(Request r) {
        String w = r.str("word").trim();
        boolean zh = r.str("hanz").equals("1");
        List<JsonArray> hits = lookup(r, w, zh);
        Object[] e = new Object[28];
        Arrays.fill(e, "");
        e[27] = 0;
        if (hits.isEmpty()) {
            String t = translate(r, w, zh);
            e[9] = t.equals(w) ? "示例词典没有收录这个词。" : "逐词翻译：" + t;
        } else {
            JsonObject first = asWord(hits.get(0));
            String en = Content.text(first, "word");
            List<String[]> ex = WordArea.examples(r, en);
            Object[] head = {Content.text(first, "phonetic"), Content.text(first, "phonetic"), Content.text(first, "sound"),
                    UfilesArea.link(r, Content.text(first, "sound")), Content.text(first, "image"),
                    UfilesArea.link(r, Content.text(first, "image")), "", "", "",
                    hits.stream().map(h -> zh ? h.get(1).getAsString() + " " + h.get(4).getAsString() : h.get(4).getAsString() + " " + h.get(2).getAsString())
                            .collect(Collectors.joining("^")),
                    ex.stream().map(x -> x[0] + "##" + x[1]).collect(Collectors.joining("\r\n")), WordArea.join(ex, 2, "##"),
                    ex.stream().map(x -> UfilesArea.link(r, x[2])).collect(Collectors.joining("##"))};
            System.arraycopy(head, 0, e, 0, head.length);
            e[15] = dict(r).stream().filter(o -> !o.get(1).getAsString().equals(en) && lookup(r, en, false).stream()
                    .anyMatch(h -> h.get(2).equals(o.get(2)))).map(o -> o.get(1).getAsString()).collect(Collectors.joining("##"));
            e[27] = Content.num(first, "id");
        }
        return Reply.ok(Arrays.asList("", "", "", "", Arrays.asList(e)));
    }

    /**
     * Funcid 104 (word, from "zh" or "en"), read by Dictionary: from Chinese [0, [word, "",
     * translation, sound URL], [English words], [reference lines], [], null]; from English
     * [1, [word, sound URL, translation, phonetic], [[{us, uk}, [parts of speech], [[meaning] per
     * part]]], null, [words of the same meaning]]; [] when nothing is found.
     */
    private Reply dictTranslate(Request r) {
        String w = r.str("word").trim();
        boolean zh = r.str("from").equals("zh");
        List<JsonArray> hits = lookup(r, w, zh);
        String t = translate(r, w, zh);
        if (hits.isEmpty() && t.equals(w)) return Reply.ok(List.of());
        String sound = hits.isEmpty() ? "" : UfilesArea.link(r, "d" + hits.get(0).get(0).getAsString() + ".wav");
        String ph = hits.isEmpty() ? "" : hits.get(0).get(3).getAsString();
        if (zh) return Reply.ok(Arrays.asList(0, List.of(w, "", t, sound), hits.stream().map(h -> h.get(1).getAsString()).toList(),
                hits.stream().map(h -> h.get(1).getAsString() + " " + h.get(4).getAsString() + " " + h.get(2).getAsString()).toList(),
                List.of(), null));
        List<Object> entries = hits.isEmpty() ? List.of() : List.of(Arrays.asList(Map.of("us", ph, "uk", ph),
                hits.stream().map(h -> h.get(4).getAsString()).toList(), hits.stream().map(h -> List.of(h.get(2).getAsString())).toList()));
        List<String> same = hits.isEmpty() ? List.of() : lookup(r, hits.get(0).get(2).getAsString(), true).stream()
                .map(h -> h.get(1).getAsString()).filter(x -> !x.equalsIgnoreCase(w)).toList();
        return Reply.ok(Arrays.asList(1, List.of(w, sound, t, ph), entries, null, same));
    }

    /** A placeholder reading of a text: the tone made for a name derived from the text. */
    static byte[] speech(Request r, String text) throws IOException {
        return r.server.content.media("t" + Integer.toHexString(text.hashCode()) + ".wav");
    }

    /**
     * Funcid 156 (usrtext, source, target), download mode: [status 0 (1 when nothing came out),
     * translation, "", ""] and its reading as the file that follows the JSON.
     */
    private Reply translateText(Request r) throws IOException {
        String t = translate(r, r.str("usrtext").trim(), r.str("target").equals("en"));
        return Reply.withFile(Arrays.asList(t.isBlank() ? 1 : 0, t, "", ""), t.isBlank() ? new byte[0] : speech(r, t));
    }

    /** Each word and sentence of the sample content: [sound, image, English, Chinese]. */
    static List<String[]> items(Request r) {
        List<String[]> out = new ArrayList<>();
        for (JsonObject b : r.server.content.books)
            for (JsonObject u : Content.units(b)) {
                for (JsonObject w : Content.objects(u, "words"))
                    out.add(new String[]{Content.text(w, "sound"), Content.text(w, "image"), Content.text(w, "word"),
                            Content.text(w, "meaning").replaceFirst("^[a-z]+\\.\\s*", "")});
                for (JsonObject s : Content.objects(u, "sentences"))
                    out.add(new String[]{Content.text(s, "sound"), Content.text(s, "image"), Content.text(s, "text"), Content.text(s, "cn")});
            }
        return out;
    }

    /** Frequency from the zero crossings of s[from, to). */
    static double hz(short[] s, int from, int to, int rate) {
        int n = 0;
        for (int i = from + 1; i < to; i++) if ((s[i - 1] < 0) != (s[i] < 0)) n++;
        return to - from < 2 ? 0 : n / 2.0 * rate / (to - from);
    }

    /**
     * Funcid 158 (upload AudioTranslate: a WAV; source, target), upload-and-download mode:
     * [0, translation, "", ""] and its reading, when the recording is a steady tone (both halves
     * of its loud part within 2 %) within 2 % of a sample item's sound; else [1, "", "", ""].
     */
    private Reply translateAudio(Request r) throws Exception {
        Request.Upload up = r.files.values().stream().findFirst().orElse(null);
        int[] rate = new int[1];
        short[] s = up == null ? null : WordArea.samples(up.data, rate);
        int a = 0, b = s == null ? 0 : s.length;
        while (a < b && Math.abs(s[a]) < 1000) a++;
        while (b > a && Math.abs(s[b - 1]) < 1000) b--;
        String[] heard = null;
        if (b - a > rate[0] / 10) {
            double h1 = hz(s, a, (a + b) / 2, rate[0]), h2 = hz(s, (a + b) / 2, b, rate[0]), f = (h1 + h2) / 2;
            double best = 0.02;
            for (String[] it : Math.abs(h1 - h2) < 0.02 * f ? items(r) : List.<String[]>of()) {
                int[] rr = new int[1];
                short[] ref = WordArea.samples(r.server.content.media(it[0]), rr);
                double d = ref == null ? 1 : Math.abs(hz(ref, 0, ref.length, rr[0]) - f) / f;
                if (d < best) { best = d; heard = it; }
            }
        }
        if (heard == null) return Reply.withFile(Arrays.asList(1, "", "", ""), new byte[0]);
        boolean toEn = r.str("target").equals("en");
        String t = translate(r, toEn ? heard[3] : heard[2], toEn);
        return Reply.withFile(Arrays.asList(0, t, "", ""), speech(r, t));
    }

    static int[] meanColour(BufferedImage img) {
        long[] sum = new long[3];
        int n = 0, step = Math.max(1, Math.min(img.getWidth(), img.getHeight()) / 64);
        for (int y = 0; y < img.getHeight(); y += step)
            for (int x = 0; x < img.getWidth(); x += step, n++) {
                int p = img.getRGB(x, y);
                sum[0] += p >> 16 & 255; sum[1] += p >> 8 & 255; sum[2] += p & 255;
            }
        return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
    }

    /**
     * Funcid 159 (upload ImgTranslate: a JPEG named by its key; source, target), read by
     * TranslateFragment: [0, [{TargetText, X, Y, W, H}], the upload's name] when the picture's
     * mean colour is within 8 per channel of a sample item's picture; [1, text] when that item's
     * text has no word in the list; [2] when nothing is recognised.
     */
    private Reply translateImage(Request r) throws Exception {
        Request.Upload up = r.files.values().stream().findFirst().orElse(null);
        BufferedImage img = up == null ? null : ImageIO.read(new ByteArrayInputStream(up.data));
        if (img == null) return Reply.ok(List.of(2));
        int[] c = meanColour(img);
        String[] seen = null;
        int best = 9;
        for (String[] it : items(r)) {
            byte[] ref = r.server.content.media(it[1]);
            BufferedImage ri = ref == null ? null : ImageIO.read(new ByteArrayInputStream(ref));
            if (ri == null) continue;
            int[] rc = meanColour(ri);
            int d = Math.max(Math.abs(rc[0] - c[0]), Math.max(Math.abs(rc[1] - c[1]), Math.abs(rc[2] - c[2])));
            if (d < best) { best = d; seen = it; }
        }
        if (seen == null) return Reply.ok(List.of(2));
        boolean toEn = r.str("target").equals("en");
        String text = toEn ? seen[3] : seen[2], t = translate(r, text, toEn);
        if (t.equals(text)) return Reply.ok(List.of(1, text));
        int w = img.getWidth(), h = img.getHeight();
        return Reply.ok(Arrays.asList(0, List.of(Map.of("TargetText", t, "X", w / 10, "Y", h / 3, "W", w * 8 / 10, "H", h / 3)), up.filename));
    }
}
