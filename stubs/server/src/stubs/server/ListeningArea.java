// Stand-in for the app's server: listening tests, spoken lessons, notes, sentence patterns and rhymes.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book's units carry "listening" (tests: exercises with sub questions), "spoken" (lessons with
 * a video), "notes" and "patterns" (see data/books/*.json); data/rhymes.json holds the rhymes
 * column. A unit beyond the book's free units answers an error for its content, and so does a
 * locked rhyme unit: the stand-in never sells or unlocks anything.
 */
final class ListeningArea implements StubServer.Area {
    /** smallunit's and videolist's bookid for the rhymes column. */
    static final int RHYMES = 137;
    private static final String LOCKED = "本单元需要购买后才能学习。";
    private JsonObject rhymes;

    @Override
    public void register(StubServer s) {
        rhymes = Samples.load(s, "rhymes.json");
        s.route("bookdata/listeningunit", r -> units(r, "listening", false));
        s.route("bookdata/listeninglist", this::listeningList);
        s.route("exerdata/getlastlistening", this::lastListening);
        s.route("userdata/listeninit", this::listenInit);
        s.route("userdata/submitlisten", this::submitListen);
        s.route("bookdata/spokenunit", r -> units(r, "spoken", true));
        s.route("bookdata/spokenlist", this::spokenList);
        s.route("bookdata/XBNotes", this::notes);
        s.route("Lesson/patternlist", this::patterns);
        // notesMain keeps a note's picture under the last part of its link's path
        for (JsonObject b : s.content.books)
            for (JsonObject u : Content.units(b))
                for (JsonObject n : Content.objects(u, "notes"))
                    if (!Content.text(n, "image").isEmpty())
                        s.route("notes/" + Content.text(n, "image"), r -> Reply.raw("image/png", r.server.content.media(Content.text(n, "image"))));
        s.route("Lesson/videolist", this::rhymeVideos);
        s.route("Lesson/videotrack", this::rhymeTracks);
    }

    /**
     * Funcid 140 (bookid), the units that hold items of this list: listeningunit rows [id, Chinese
     * name, English name, title shown, 1 free / 0 locked, picture file, picture link]; spokenunit
     * rows [id, Chinese name, "", English name, 1 free / 0 locked, picture file, picture link].
     */
    private Reply units(Request r, String list, boolean spoken) {
        JsonObject b = BookdataArea.book(r);
        if (b == null) return Reply.error(1, "没有这本书。");
        List<List<Object>> rows = new ArrayList<>();
        List<JsonObject> units = Content.units(b);
        for (int i = 0; i < units.size(); i++) {
            JsonObject u = units.get(i);
            if (Content.objects(u, list).isEmpty()) continue;
            String image = Content.text(u, "image"), english = Content.text(u, "name") + " " + Content.text(u, "title");
            int free = BookdataArea.free(b, i) ? 1 : 0;
            rows.add(spoken ? Arrays.asList(Content.num(u, "id"), Content.text(u, "namecn"), "", english, free, image, Samples.link(r, image))
                    : Arrays.asList(Content.num(u, "id"), Content.text(u, "namecn"), english, english, free, image, Samples.link(r, image)));
        }
        return Reply.ok(rows);
    }

    /** The unit (unitid) of a sample book when it is free; null with the error to answer otherwise. */
    private static Object[] openUnit(Request r, Reply[] error) {
        Object[] found = Samples.bookUnit(r, r.num("unitid", 0));
        if (found == null) error[0] = Reply.error(1, "没有这个单元。");
        else if (!BookdataArea.free((JsonObject) found[0], (Integer) found[1])) error[0] = Reply.error(1, LOCKED);
        return error[0] == null ? found : null;
    }

    /**
     * Funcid 142 (unitid): the unit's test, one row per exercise [id, sound file, sound link, hint,
     * words of the recording (HTML), sub count, question (HTML), "", "", sub rows]; a sub row is
     * [id, sound file, sound link, question, options (CRLF; none: the answer is typed), key (option
     * letter or text), picture files (CRLF), picture links (CRLF), start second, 1 when the pictures
     * show else 0, end second (0: to the end)].
     */
    private Reply listeningList(Request r) {
        Reply[] error = new Reply[1];
        Object[] unit = openUnit(r, error);
        if (unit == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject e : Content.objects((JsonObject) unit[2], "listening")) rows.add(exercise(r, e));
        return Reply.ok(rows);
    }

    private static List<Object> exercise(Request r, JsonObject e) {
        List<Object> subs = new ArrayList<>();
        for (JsonObject s : Content.objects(e, "subs")) {
            List<String> images = Samples.strings(s, "images"), links = new ArrayList<>();
            for (String image : images) links.add(Samples.link(r, image));
            String sound = Content.text(s, "sound");
            subs.add(Arrays.asList(Content.num(s, "id"), sound, Samples.link(r, sound), Content.text(s, "question"),
                    String.join("\r\n", Samples.strings(s, "options")), Content.text(s, "answer"), String.join("\r\n", images),
                    String.join("\r\n", links), seconds(s, "start"), images.isEmpty() ? 0 : 1, seconds(s, "end")));
        }
        String sound = Content.text(e, "sound");
        return new ArrayList<>(Arrays.asList(Content.num(e, "id"), sound, Samples.link(r, sound), Content.text(e, "hint"),
                Content.text(e, "memo"), subs.size(), Content.text(e, "content"), "", "", subs));
    }

    private static double seconds(JsonObject o, String member) {
        return o.has(member) ? o.get(member).getAsDouble() : 0;
    }

    /** Funcid 143 (unitid, size, item0...): the exercises of the test the user starts, kept as the unit's last test. */
    private Reply listenInit(Request r) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < r.num("size", 0); i++) items.add(r.str("item" + i));
        Map<String, String> rec = new HashMap<>();
        rec.put("unitid", r.str("unitid"));
        rec.put("items", String.join(",", items));
        rec.put("time", Samples.now());
        r.server.store.put(r.userId(), "listeninit", r.str("unitid"), rec);
        for (String item : items) r.server.store.remove(r.userId(), "listening", r.str("unitid") + "_" + item);
        return Reply.ok(List.of());
    }

    /**
     * Funcid 144 (unitid, exerindex, exerid, answer: one per sub question, '^' between): scores
     * the answers against the keys as the app does (level of 5 and status of 1000 from the share
     * right, case ignored), keeps them and answers [level, status].
     */
    private Reply submitListen(Request r) {
        Object[] unit = Samples.bookUnit(r, r.num("unitid", 0));
        JsonObject e = null;
        if (unit != null) for (JsonObject x : Content.objects((JsonObject) unit[2], "listening")) if (Content.text(x, "id").equals(r.str("exerid"))) e = x;
        if (e == null) return Reply.error(1, "没有这道听力题。");
        List<JsonObject> subs = Content.objects(e, "subs");
        String[] given = r.str("answer").split("\\^", -1);
        int right = 0;
        for (int i = 0; i < subs.size(); i++) {
            String g = i < given.length ? given[i].trim() : "";
            if (!g.isEmpty() && g.equalsIgnoreCase(Content.text(subs.get(i), "answer").trim())) right++;
        }
        int total = Math.max(1, subs.size());
        int level = (int) Math.round(right * 5.0 / total), status = (int) Math.round(right * 1000.0 / total);
        Map<String, String> rec = new HashMap<>();
        rec.put("unitid", r.str("unitid"));
        rec.put("exerid", r.str("exerid"));
        rec.put("exerindex", r.str("exerindex"));
        rec.put("answer", r.str("answer"));
        rec.put("score5", String.valueOf(level));
        rec.put("score100", String.valueOf(status));
        r.server.store.put(r.userId(), "listening", r.str("unitid") + "_" + r.str("exerid"), rec);
        return Reply.ok(List.of(level, status));
    }

    /**
     * Funcid 141 (unitid): the user's last test of the unit, its exercises in order as in 142 with
     * 9 the exercise's place, 10 its status (of 1000, -1 when not answered), 11 level (of 5), 12 the
     * answers given and 13 the sub rows; empty when the user has not started one.
     */
    private Reply lastListening(Request r) {
        Reply[] error = new Reply[1];
        Object[] unit = openUnit(r, error);
        if (unit == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        Map<String, String> last = null;
        for (Map<String, String> rec : r.server.store.records(r.userId(), "listeninit")) if (r.str("unitid").equals(rec.get("unitid"))) last = rec;
        if (last == null || last.get("items").isEmpty()) return Reply.ok(rows);
        List<String> items = Arrays.asList(last.get("items").split(","));
        for (int i = 0; i < items.size(); i++) {
            for (JsonObject e : Content.objects((JsonObject) unit[2], "listening")) {
                if (!Content.text(e, "id").equals(items.get(i))) continue;
                List<Object> row = exercise(r, e);
                Object subs = row.remove(9);
                Map<String, String> result = scored(r, items.get(i));
                row.addAll(Arrays.asList(i, result == null ? -1 : Samples.num(result, "score100"),
                        result == null ? 0 : Samples.num(result, "score5"), result == null ? "" : result.get("answer"), subs));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    private static Map<String, String> scored(Request r, String exerId) {
        for (Map<String, String> rec : r.server.store.records(r.userId(), "listening"))
            if (r.str("unitid").equals(rec.get("unitid")) && exerId.equals(rec.get("exerid"))) return rec;
        return null;
    }

    /**
     * Funcid 141 (unitid): the unit's spoken lessons [id, English title, Chinese title, picture
     * file, picture link, video file, video link, 0 free / 1 for members only].
     */
    private Reply spokenList(Request r) {
        Reply[] error = new Reply[1];
        Object[] unit = openUnit(r, error);
        if (unit == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject k : Content.objects((JsonObject) unit[2], "spoken")) {
            String image = Content.text(k, "image"), video = Content.text(k, "video");
            boolean vip = k.has("vip") && k.get("vip").getAsBoolean();
            rows.add(Arrays.asList(Content.num(k, "id"), Content.text(k, "title"), Content.text(k, "cn"), image,
                    Samples.link(r, image), video, Samples.link(r, video), vip ? 1 : 0));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 145 (unitid): the unit's notes [title, HTML body with its picture as an img link
     * .../v3/notes/<picture file>].
     */
    private Reply notes(Request r) {
        Reply[] error = new Reply[1];
        Object[] unit = openUnit(r, error);
        if (unit == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject n : Content.objects((JsonObject) unit[2], "notes")) {
            String image = Content.text(n, "image");
            String body = "<p>" + Content.text(n, "text") + "</p>"
                    + (image.isEmpty() ? "" : "<p><img src=\"" + r.base + "/v3/notes/" + image + "\"/></p>");
            rows.add(Arrays.asList(Content.text(n, "title"), body));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 150 (unitid): the unit's sentence patterns [id, English, Chinese, sound file, sound
     * link, picture file, picture link, media type (1 video, 2 sound with pictures, 0 none), media
     * file, media link, example sentences (CRLF), their translations (CRLF), notes (HTML)].
     */
    private Reply patterns(Request r) {
        Reply[] error = new Reply[1];
        Object[] unit = openUnit(r, error);
        if (unit == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject p : Content.objects((JsonObject) unit[2], "patterns")) {
            String sound = Content.text(p, "sound"), image = Content.text(p, "image"), video = Content.text(p, "video");
            rows.add(Arrays.asList(Content.num(p, "id"), Content.text(p, "title"), Content.text(p, "cn"), sound,
                    Samples.link(r, sound), image, Samples.link(r, image), Content.num(p, "media"), video,
                    Samples.link(r, video), String.join("\r\n", Samples.strings(p, "sentences")),
                    String.join("\r\n", Samples.strings(p, "translations")), Content.text(p, "notes")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 120, bookid 137 (rhymeHome): rows [id, name, picture file, picture link, type, 1 open
     * / 2 locked]; rhymeHome drops the last row, which the data makes a row of units to come.
     * Called by LetterArea, whose route smallunit serves the other groups.
     */
    static Reply rhymeUnits(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject u : Content.objects(Samples.load(r.server, "rhymes.json"), "units")) {
            String image = Content.text(u, "image");
            rows.add(Arrays.asList(Content.num(u, "id"), Content.text(u, "name"), image, Samples.link(r, image),
                    Content.num(u, "type"), Content.num(u, "lock")));
        }
        return Reply.ok(rows);
    }

    private JsonObject rhymeUnit(int id) {
        for (JsonObject u : Content.objects(rhymes, "units")) if (Content.num(u, "id") == id) return u;
        return null;
    }

    /**
     * Funcid 80, bookid 137 (rhymeList, unitid): the unit's rhymes [id, name, media file, media
     * link, media type, script (HTML), part, Chinese name, show title]; other books' unit videos
     * and songs are MediaArea's. A locked unit answers an error.
     */
    private Reply rhymeVideos(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        if (r.num("bookid", 0) != RHYMES) return MediaArea.videoList(r);   // the book units' videos and songs
        JsonObject u = rhymeUnit(r.num("unitid", 0));
        if (u == null) return Reply.error(1, "没有这个单元。");
        if (Content.num(u, "lock") != 1) return Reply.error(1, LOCKED);
        for (JsonObject v : Content.objects(u, "videos")) {
            String file = Content.text(v, "file");
            rows.add(Arrays.asList(Content.num(v, "id"), Content.text(v, "name"), file, Samples.link(r, file),
                    Content.num(v, "media"), Content.text(v, "script"), Content.num(v, "part"), Content.text(v, "sub"),
                    Content.num(v, "showTitle")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 81 (videoid): a rhyme's sentences [sequence, start second, end second, text, scored
     * text, type, size (0: not scored)]. Only the first rhyme of an open unit is free, as rhymeList
     * opens no other; any other answers an error. Ids that are not rhymes' are MediaArea's.
     */
    private Reply rhymeTracks(Request r) {
        for (JsonObject u : Content.objects(rhymes, "units")) {
            List<JsonObject> videos = Content.objects(u, "videos");
            for (int i = 0; i < videos.size(); i++) {
                if (Content.num(videos.get(i), "id") != r.num("videoid", 0)) continue;
                if (Content.num(u, "lock") != 1 || i > 0) return Reply.error(1, "这首童谣需要购买后才能学习。");
                List<List<Object>> rows = new ArrayList<>();
                List<com.google.gson.JsonElement> tracks = new ArrayList<>();
                videos.get(i).getAsJsonArray("tracks").forEach(tracks::add);
                for (int k = 0; k < tracks.size(); k++) {
                    com.google.gson.JsonArray t = tracks.get(k).getAsJsonArray();
                    rows.add(Arrays.asList(k + 1, t.get(0).getAsDouble(), t.get(1).getAsDouble(), t.get(2).getAsString(),
                            t.get(3).getAsString(), t.get(4).getAsString(), t.get(5).getAsInt()));
                }
                return Reply.ok(rows);
            }
        }
        return MediaArea.videoTracks(r);   // not a rhyme: a unit video or song
    }
}
