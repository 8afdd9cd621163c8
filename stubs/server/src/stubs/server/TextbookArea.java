// Stand-in for the app's server: the textbook read-along (点读) pages and the texts (sentences with their words).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class TextbookArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("bookdata/unitpages", this::pages);
        s.route("bookdata/unitmp3", this::sounds);
        s.route("userdata/ddpagedone", this::pageDone);
        s.route("bookdata/sentancelist2", this::sentences);
        s.route("bookdata/textword", this::textWord);
    }

    private static JsonObject sentence(WordArea.Loc loc, String id) {
        return Content.objects(loc.unit(), "sentences").stream().filter(s -> Content.text(s, "id").equals(id)).findFirst().orElse(null);
    }

    /**
     * Funcid 153, read by dianduPagesFragment: per page [pageId, page number, image name, image
     * URL, done (1 once the user sent ddpagedone for it), regions]; a region is [start s, end s,
     * Chinese, left, right, top, bottom (fractions of the image), English, sound name (unitmp3),
     * 1 when the unit is free, label]. A locked unit answers [[-1]], which the app reads as not
     * bought.
     */
    private Reply pages(Request r) throws Exception {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        if (!loc.free()) return Reply.ok(List.of(List.of(-1)));
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject p : Content.objects(loc.unit(), "pages")) {
            List<List<Object>> regions = new ArrayList<>();
            for (JsonElement a : p.getAsJsonArray("areas")) {
                JsonArray f = a.getAsJsonArray();
                JsonObject s = sentence(loc, f.get(4).getAsString());
                if (s == null) continue;
                String sound = Content.text(s, "sound");
                regions.add(Arrays.asList(0.0, WordArea.seconds(r, sound), Content.text(s, "cn"), f.get(0).getAsDouble(),
                        f.get(1).getAsDouble(), f.get(2).getAsDouble(), f.get(3).getAsDouble(), Content.text(s, "text"),
                        sound, 1, Content.text(s, "text")));
            }
            boolean done = !WordArea.record(r, "ddpage", "pageid", Content.text(p, "id")).isEmpty();
            rows.add(Arrays.asList(Content.num(p, "id"), Content.num(p, "page"), Content.text(p, "image"),
                    UfilesArea.link(r, Content.text(p, "image")), done ? 1 : 0, regions));
        }
        return Reply.ok(rows);
    }

    /** Funcid 154: [name, URL] of each sound the unit's pages play (into book<id>/mp3); locked: [["-1", ""]]. */
    private Reply sounds(Request r) {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        if (!loc.free()) return Reply.ok(List.of(List.of("-1", "")));
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject p : Content.objects(loc.unit(), "pages"))
            for (JsonElement a : p.getAsJsonArray("areas")) {
                JsonObject s = sentence(loc, a.getAsJsonArray().get(4).getAsString());
                if (s != null) names.add(Content.text(s, "sound"));
            }
        return Reply.ok(names.stream().map(n -> List.of(n, UfilesArea.link(r, n))).toList());
    }

    /** Funcid 155 (bookid, pageid): keeps the page as done for its unit; answers [pageid, 1]. */
    private Reply pageDone(Request r) {
        WordArea.Item it = WordArea.find(r, "pages", r.str("pageid"));
        if (it == null || !it.loc().free()) return Reply.error(1, "没有这一页。");
        r.server.store.put(r.userId(), "ddpage", r.str("pageid"), Map.of("pageid", r.str("pageid"),
                "unitid", Content.text(it.loc().unit(), "id"), "bookid", Content.text(it.loc().book(), "id")));
        return Reply.ok(List.of(Content.num(it.it(), "id"), 1));
    }

    /**
     * Funcid 118, read by TextbookMain: 45 columns per sentence: 0 id, 1 section, 2 section title,
     * 3/4 sound name/URL, 5 English to read, 6 Chinese, 7/8 start/end s, 9 pattern, 10 example,
     * 11 analysis, 12 scored (1), 13-15 the words underlined, 16-18 their ids, 19-24 first word
     * (word, phonetic, meaning, sound, URL, examples), 25-30 second, 31-36 third, 37 sentence
     * shown, 39-44 per word mnemonic and forms. The words are the unit's words the sentence uses.
     * A locked unit answers [[-1]].
     */
    private Reply sentences(Request r) throws Exception {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        if (!loc.free()) return Reply.ok(List.of(List.of(-1)));
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject s : Content.objects(loc.unit(), "sentences")) {
            Object[] row = new Object[45];
            Arrays.fill(row, "");
            String text = Content.text(s, "text"), sound = Content.text(s, "sound");
            Object[] head = {Content.num(s, "id"), 1, Content.text(loc.unit(), "title"), sound, UfilesArea.link(r, sound), text,
                    Content.text(s, "cn"), 0.0, WordArea.seconds(r, sound), "", "", "", 1};
            System.arraycopy(head, 0, row, 0, head.length);
            row[16] = row[17] = row[18] = 0;
            row[37] = text;
            int k = 0;
            for (JsonObject w : Content.objects(loc.unit(), "words")) {
                String word = Content.text(w, "word");
                if (k == 3 || !Pattern.compile("(?i)\\b" + Pattern.quote(word) + "\\b").matcher(text).find()) continue;
                row[13 + k] = word;
                row[16 + k] = Content.num(w, "id");
                List<String[]> ex = WordArea.examples(r, word);
                Object[] detail = {word, Content.text(w, "phonetic"), Content.text(w, "meaning"), Content.text(w, "sound"),
                        UfilesArea.link(r, Content.text(w, "sound")), ex.isEmpty() ? "" : ex.get(0)[0] + "##" + ex.get(0)[1]};
                System.arraycopy(detail, 0, row, 19 + 6 * k, 6);
                row[40 + 2 * k] = Content.text(w, "forms");
                k++;
            }
            rows.add(Arrays.asList(row));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 119, read by OneWordDialog: [[word, meaning, phonetic, sound, URL, second sound, URL,
     * video, URL, picture, URL, "", "", antonym, synonym, derived, usage, examples ("en##cn"
     * lines), their sounds ("##"), URLs, ...]] for wordid.
     */
    private Reply textWord(Request r) {
        WordArea.Item it = WordArea.find(r, "words", r.str("wordid"));
        if (it == null || !it.loc().free()) return Reply.error(1, "没有这个单词。");
        JsonObject w = it.it();
        List<String[]> ex = WordArea.examples(r, Content.text(w, "word"));
        Object[] row = new Object[27];
        Arrays.fill(row, "");
        Object[] head = {Content.text(w, "word"), Content.text(w, "meaning"), Content.text(w, "phonetic"), Content.text(w, "sound"),
                UfilesArea.link(r, Content.text(w, "sound")), "", "", "", "", Content.text(w, "image"),
                UfilesArea.link(r, Content.text(w, "image")), "", "", Content.text(w, "antonym"), Content.text(w, "synonym"),
                "", Content.text(w, "collocation"), ex.stream().map(x -> x[0] + "##" + x[1]).reduce((a, b) -> a + "\r\n" + b).orElse(""),
                WordArea.join(ex, 2, "##"), String.join("##", ex.stream().map(x -> UfilesArea.link(r, x[2])).toList())};
        System.arraycopy(head, 0, row, 0, head.length);
        return Reply.ok(List.of(Arrays.asList(row)));
    }
}
