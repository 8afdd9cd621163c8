// Stand-in for the app's server: the word screens (word list and scores, word book, groups, word videos, read-aloud score).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class WordArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("bookdata/wordlist3", this::wordList);
        s.route("userdata/submitword", this::submitWord);
        s.route("wordbook/addword", this::addWord);
        s.route("wordbook/getwordbook", this::wordBook);
        s.route("bookdata/wordgroup", this::groups);
        s.route("bookdata/wordsimilar", this::similar);
        s.route("worddata/wordvideolist", this::wordVideos);
        s.route("Ufiles/audioscore", this::audioScore);
    }

    /** A unit found by id: its book and its position there. */
    record Loc(JsonObject book, int index, JsonObject unit) {
        boolean free() { return BookdataArea.free(book, index); }
    }

    /** An item (word, sentence, page ...) of a unit's list. */
    record Item(Loc loc, JsonObject it) { }

    static Loc unit(Request r, int unitId) {
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> units = Content.units(b);
            for (int i = 0; i < units.size(); i++) if (Content.num(units.get(i), "id") == unitId) return new Loc(b, i, units.get(i));
        }
        return null;
    }

    static Item find(Request r, String list, String id) {
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> units = Content.units(b);
            for (int i = 0; i < units.size(); i++)
                for (JsonObject o : Content.objects(units.get(i), list))
                    if (Content.text(o, "id").equals(id)) return new Item(new Loc(b, i, units.get(i)), o);
        }
        return null;
    }

    /** The user's record of this kind whose field has this value, else an empty map. */
    static Map<String, String> record(Request r, String kind, String field, String value) {
        return r.server.store.records(r.userId(), kind).stream().filter(m -> value.equals(m.get(field)))
                .findFirst().orElse(Map.of());
    }

    static int stars(double score) {   // as the app's AppUtils.getScoreStars
        return score >= 90 ? 5 : score >= 80 ? 4 : score >= 60 ? 3 : score >= 50 ? 2 : score >= 30 ? 1 : 0;
    }

    /** The books' sentences that use the word: [sentence with the word underlined, Chinese, sound]. */
    static List<String[]> examples(Request r, String word) {
        Pattern p = Pattern.compile("(?i)\\b(" + Pattern.quote(word) + ")\\b");
        List<String[]> out = new ArrayList<>();
        for (JsonObject b : r.server.content.books)
            for (JsonObject u : Content.units(b))
                for (JsonObject s : Content.objects(u, "sentences")) {
                    Matcher m = p.matcher(Content.text(s, "text"));
                    if (m.find()) out.add(new String[]{m.replaceAll("<u>$1</u>"), Content.text(s, "cn"), Content.text(s, "sound")});
                }
        return out;
    }

    static String join(List<String[]> rows, int col, String sep) {
        return rows.stream().map(x -> x[col]).collect(Collectors.joining(sep));
    }

    /**
     * A row of wordlist3 (funcid 110, read by WordList): 0 id, 1 word, 2 meaning, 3 phonetic,
     * 4/5 sound name/URL, 6/7 second sound, 8/9 image, 10/11 video, 14 synonym, 15 antonym,
     * 16 collocation, 17 spelling, 18 examples ("en##cn" lines), 19/20 their sound names/URLs
     * ("##"), 21 forms, 22-24 phrases, 25 note, 26 differ, 27 word groups ("##"), 28 derived,
     * 29 analysis count, 30 group count, 33-40 read, write, listen, speak score (x10, as the app
     * submits them) and stars, 42 questions. The scores are the user's submitted ones.
     */
    static List<Object> wordRow(Request r, Loc loc, JsonObject w, String types, int count) {
        Object[] row = new Object[44];
        Arrays.fill(row, "");
        List<String[]> ex = examples(r, Content.text(w, "word"));
        List<JsonArray> groups = new ArrayList<>();
        if (w.has("groups")) w.getAsJsonArray("groups").forEach(g -> groups.add(g.getAsJsonArray()));
        Object[] fill = {Content.num(w, "id"), Content.text(w, "word"), Content.text(w, "meaning"), Content.text(w, "phonetic"),
                Content.text(w, "sound"), UfilesArea.link(r, Content.text(w, "sound")), "", "",
                Content.text(w, "image"), UfilesArea.link(r, Content.text(w, "image"))};
        System.arraycopy(fill, 0, row, 0, fill.length);
        String[][] texts = {{"14", "synonym"}, {"15", "antonym"}, {"16", "collocation"}, {"21", "forms"}, {"25", "note"}};
        for (String[] t : texts) row[Integer.parseInt(t[0])] = Content.text(w, t[1]);
        row[18] = ex.stream().map(x -> x[0] + "##" + x[1]).collect(Collectors.joining("\r\n"));
        row[19] = join(ex, 2, "##");
        row[20] = ex.stream().map(x -> UfilesArea.link(r, x[2])).collect(Collectors.joining("##"));
        row[27] = groups.stream().map(g -> g.get(0).getAsString()).collect(Collectors.joining("##"));
        row[29] = w.has("similar") ? 1 : 0;
        row[30] = groups.size();
        row[31] = row[32] = row[41] = 0;
        Map<String, String> rec = record(r, "word", "wordid", Content.text(w, "id"));
        String[] fields = {"readscore", "writescore", "ex1score", "ex2score"};
        for (int k = 0; k < 4; k++) {
            int v = num(rec.get(fields[k]));
            row[33 + 2 * k] = v;
            row[34 + 2 * k] = stars(v / 10.0);
        }
        row[42] = loc == null ? List.of() : questions(r, loc, w, types, count);
        return Arrays.asList(row);
    }

    static int num(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * The word's exercises, made from the unit's words (options in an order fixed per word):
     * [index, kind, answer, question "text^", options (CRLF), option image URLs (kind 2, CRLF),
     * hint "^text", file name, file URL, "", ""]. Kind 1 picks the meaning (answer: the option
     * index; file: the word's picture); kind 2 picks the picture for the word heard (answer:
     * "index^word"; file: the word's sound).
     */
    static List<List<Object>> questions(Request r, Loc loc, JsonObject w, String types, int count) {
        List<JsonObject> opts = Content.objects(loc.unit(), "words");
        Collections.shuffle(opts, new Random(Content.num(w, "id")));
        int answer = 0;
        while (!Content.text(opts.get(answer), "id").equals(Content.text(w, "id"))) answer++;
        String word = Content.text(w, "word");
        List<List<Object>> out = new ArrayList<>();
        if (types.contains("1"))
            out.add(Arrays.asList(out.size(), 1, String.valueOf(answer), "“" + word + "”的意思是 ___ 。^" + word,
                    opts.stream().map(o -> Content.text(o, "meaning")).collect(Collectors.joining("\r\n")), "",
                    "提示^读音 /" + Content.text(w, "phonetic") + "/", Content.text(w, "image"),
                    UfilesArea.link(r, Content.text(w, "image")), "", ""));
        if (types.contains("2"))
            out.add(Arrays.asList(out.size(), 2, answer + "^" + word, "/" + Content.text(w, "phonetic") + "/^" + word,
                    opts.stream().map(o -> Content.text(o, "image")).collect(Collectors.joining("\r\n")),
                    opts.stream().map(o -> UfilesArea.link(r, Content.text(o, "image"))).collect(Collectors.joining("\r\n")),
                    "提示^" + Content.text(w, "meaning"), Content.text(w, "sound"), UfilesArea.link(r, Content.text(w, "sound")), "", ""));
        return out.subList(0, Math.min(count, out.size()));
    }

    /**
     * Funcid 110: the unit's words (unitid), with exercises when exercise is 1, of the kinds in
     * type ("(1,2)"), at most count per word. A locked unit gives no words.
     */
    private Reply wordList(Request r) {
        Reply letterUnit = LetterArea.letterWords(r); if (letterUnit != null) return letterUnit;   // letters column (smallunit 509)
        Loc loc = unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        List<List<Object>> rows = new ArrayList<>();
        if (loc.free())
            for (JsonObject w : Content.objects(loc.unit(), "words"))
                rows.add(wordRow(r, loc, w, r.str("exercise").equals("1") ? r.str("type") : "", r.num("count", 2)));
        return Reply.ok(rows);
    }

    /**
     * Funcid 111: keeps the word's scores (readscore, writescore, ex1score, ex2score, x10) under
     * the word's own unit; answers [wordid]. Later word lists, word books and unit lists show them.
     */
    private Reply submitWord(Request r) {
        Item it = find(r, "words", r.str("wordid"));
        if (it == null || !it.loc().free()) return Reply.error(1, "没有这个单词。");
        Map<String, String> rec = new HashMap<>();
        for (String f : List.of("wordid", "allcount", "excount", "readscore", "writescore", "ex1score", "ex2score"))
            rec.put(f, r.str(f));
        rec.put("unitid", Content.text(it.loc().unit(), "id"));
        r.server.store.put(r.userId(), "word", r.str("wordid"), rec);
        return Reply.ok(List.of(Content.num(it.it(), "id")));
    }

    /** A word the user can keep: a book word (wordtype 0) or a dictionary word (wordtype 1). */
    static JsonObject keepable(Request r, String type, String id) {
        if (type.equals("1")) return TranslateArea.asWord(TranslateArea.entry(r, id));
        Item it = find(r, "words", id);
        return it == null || !it.loc().free() ? null : it.it();
    }

    /**
     * Funcid 72: message "OK" when done. From the word book (unitid -100) it takes the word out,
     * elsewhere it puts it in.
     */
    private Reply addWord(Request r) {
        String id = r.str("wordid"), type = r.str("wordtype").equals("1") ? "1" : "0";
        if (r.num("unitid", 0) == -100) {
            r.server.store.remove(r.userId(), "wordbook", id);
        } else {
            if (keepable(r, type, id) == null) return Reply.error(1, "没有这个单词。");
            r.server.store.put(r.userId(), "wordbook", id, Map.of("wordid", id, "wordtype", type,
                    "unitid", r.str("unitid"), "bookid", r.str("bookid")));
        }
        return Reply.ok("OK", List.of(id));
    }

    /**
     * Funcid 103, read by WordBook: [pageindex, pagesize, total, count on this page, rows], the
     * user's kept words in the order kept. A row is [wordId, unitId] followed by the wordlist3
     * row from its index 1 on (the app reads it one place further on), except 36-39 (word fun,
     * root, prefix, suffix: empty, the word book shows no scores) and 40, the word's source
     * ("book unit", or "词典" for a dictionary word).
     */
    private Reply wordBook(Request r) {
        int page = Math.max(1, r.num("pageindex", 1)), size = Math.max(1, r.num("pagesize", 20));
        List<Map<String, String>> kept = r.server.store.records(r.userId(), "wordbook");
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, String> k : kept.subList(Math.min(kept.size(), (page - 1) * size), Math.min(kept.size(), page * size))) {
            JsonObject w = keepable(r, k.get("wordtype"), k.get("wordid"));
            if (w == null) continue;
            Item it = k.get("wordtype").equals("1") ? null : find(r, "words", k.get("wordid"));
            List<Object> row = new ArrayList<>(List.of(Content.num(w, "id"), it == null ? 0 : Content.num(it.loc().unit(), "id")));
            row.addAll(wordRow(r, null, w, "", 0).subList(1, 44));
            // 36-39: word fun, root, prefix, suffix (none in the sample); 40: where the word came
            // from, which WordMain shows as "(来自：...)"
            for (int f = 36; f < 40; f++) row.set(f, "");
            row.set(40, it == null ? "词典" : Content.text(it.loc().book(), "name") + " " + Content.text(it.loc().unit(), "name"));
            rows.add(row);
        }
        return Reply.ok(Arrays.asList(page, size, kept.size(), rows.size(), rows));
    }

    /** Funcid 74, read by WordMain: ["name|text##name|text"], the word's groups (groupid is the word id). */
    private Reply groups(Request r) {
        Item it = find(r, "words", r.str("groupid"));
        if (it == null || !it.it().has("groups")) return Reply.error(1, "没有词组。");
        List<String> parts = new ArrayList<>();
        it.it().getAsJsonArray("groups").forEach(g -> parts.add(g.getAsJsonArray().get(0).getAsString() + "|" + g.getAsJsonArray().get(1).getAsString()));
        return Reply.ok(List.of(String.join("##", parts)));
    }

    /** Funcid 73, read by WordMain: [words compared, explanation] for the word similarid. */
    private Reply similar(Request r) {
        Item it = find(r, "words", r.str("similarid"));
        if (it == null || !it.it().has("similar")) return Reply.error(1, "没有辨析。");
        return Reply.ok(it.it().getAsJsonArray("similar"));
    }

    /**
     * Funcid 117, read by WordvideoList: rows [id, word, meaning, "/phonetic/ " (shown before the
     * meaning), example, its Chinese, file name, file URL] for the unit's word videos (the file is
     * the video's picture, which the list also plays). A locked unit gives none.
     */
    private Reply wordVideos(Request r) {
        Loc loc = unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject v : loc.free() ? Content.objects(loc.unit(), "wordvideos") : List.<JsonObject>of()) {
            String title = Content.text(v, "title");
            JsonObject w = Content.objects(loc.unit(), "words").stream().filter(x -> Content.text(x, "word").equalsIgnoreCase(title))
                    .findFirst().orElse(new JsonObject());
            List<String[]> ex = examples(r, title);
            String phonetic = Content.text(w, "phonetic");
            rows.add(Arrays.asList(Content.num(v, "id"), title, Content.text(w, "meaning"), phonetic.isEmpty() ? "" : "/" + phonetic + "/ ",
                    ex.isEmpty() ? "" : ex.get(0)[0], ex.isEmpty() ? "" : ex.get(0)[1], Content.text(v, "image"),
                    UfilesArea.link(r, Content.text(v, "image"))));
        }
        return Reply.ok(rows);
    }

    /** 16-bit PCM samples of a WAV (first channel); rate[0] gets its sample rate. null when not one. */
    static short[] samples(byte[] b, int[] rate) {
        if (b == null || b.length < 12 || !new String(b, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) return null;
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12, channels = 1, bits = 16;
        rate[0] = 16000;
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.ISO_8859_1);
            int size = buf.getInt(pos + 4);
            if (id.equals("fmt ") && pos + 24 <= b.length) {
                channels = Math.max(1, buf.getShort(pos + 10));
                rate[0] = buf.getInt(pos + 12);
                bits = buf.getShort(pos + 22);
            } else if (id.equals("data")) {
                if (bits != 16) return null;
                int n = (size < 0 ? b.length : Math.min(size, b.length - pos - 8)) / (2 * channels);
                short[] s = new short[Math.max(0, n)];
                for (int i = 0; i < s.length; i++) s[i] = buf.getShort(pos + 8 + i * 2 * channels);
                return s;
            }
            if (size < 0) return null;
            pos += 8 + size + (size & 1);
        }
        return null;
    }

    static double seconds(Request r, String name) throws Exception {
        int[] rate = new int[1];
        short[] s = samples(r.server.content.media(name), rate);
        return s == null ? 0 : Math.round(s.length * 100.0 / rate[0]) / 100.0;
    }

    /**
     * Funcid 21, read by AudioScoreRequest: [score "0.0".."100.0", comment, stars 0-5, ""]. The
     * upload (part AudioScore) is the recording as 16-bit PCM WAV, FileText the text to be read.
     * Rule: the recording is cut into 20 ms frames; a frame is voiced when its RMS is above 500
     * (about -36 dBFS). The reference length is 0.3 s + 0.35 s per English word + 0.25 s per
     * Chinese character (at least 0.4 s). score = 100 x sqrt(min(voiced, ref) / max(voiced, ref))
     * x (0.5 + 0.5 x loudness), loudness running from 0 at -40 dBFS to 1 at -20 dBFS mean RMS of
     * the voiced frames. No voiced frame scores 0.
     */
    private Reply audioScore(Request r) {
        Request.Upload up = r.files.values().stream().findFirst().orElse(null);
        int[] rate = new int[1];
        short[] s = up == null ? null : samples(up.data, rate);
        if (s == null) return Reply.error(1, "没有收到录音。");
        int frame = Math.max(1, rate[0] / 50), voiced = 0;
        double rmsSum = 0;
        for (int i = 0; i + frame <= s.length; i += frame) {
            double e = 0;
            for (int j = i; j < i + frame; j++) e += (double) s[j] * s[j];
            double rms = Math.sqrt(e / frame);
            if (rms > 500) { voiced++; rmsSum += rms; }
        }
        String text = r.str("FileText");
        long words = Pattern.compile("[A-Za-z']+").matcher(text).results().count();
        double ref = Math.max(0.4, 0.3 + 0.35 * words + 0.25 * text.replaceAll("[^\\u4e00-\\u9fa5]", "").length());
        double v = voiced * frame / (double) rate[0], score = 0;
        if (voiced > 0) {
            double db = 20 * Math.log10(rmsSum / voiced / 32768), loud = Math.max(0, Math.min(1, (db + 40) / 20));
            score = 100 * Math.sqrt(Math.min(v, ref) / Math.max(v, ref)) * (0.5 + 0.5 * loud);
        }
        int st = stars(score);
        String comment = st >= 5 ? "太棒了！" : st >= 3 ? "很好，继续努力！" : voiced == 0 ? "没有听到声音，请大声读。" : "加油哦～";
        return Reply.ok(Arrays.asList(String.format(Locale.ROOT, "%.1f", score), comment, st, ""));
    }
}
