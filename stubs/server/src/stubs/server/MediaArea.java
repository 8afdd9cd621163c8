// Stand-in for the app's server: dictation (words and texts), unit videos and songs, their tracks, the video search and the favourite videos.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The book's units carry "videos" (media 0 video, 1 sound only) and "songs", each with optional
 * "sub" (the line under its name), "script" (the introduction, HTML) and "tracks" ([start second,
 * end second (0: to the end), English, Chinese, 1 scored / 0 not]); dictation reads the units'
 * "words" (optional wordType: 0 四会, 1 三会, 3 phrase, 5 other) and "sentences". A unit beyond the
 * book's free units answers an error: the stand-in never sells or unlocks anything. The rhymes'
 * video lists and tracks (bookid 137) are ListeningArea's, which hands the others here.
 */
final class MediaArea implements StubServer.Area {
    private static final String LOCKED = "本单元需要购买后才能学习。";

    @Override
    public void register(StubServer s) {
        s.route("bookdata/dictationword", this::dictationWords);
        s.route("diandu2/dictationtext", this::dictationText);
        s.route("userdata/addvideo", this::addVideo);
        s.route("userdata/videobook", this::videoBook);
        s.route("Lesson/findsong", this::findSong);
    }

    /** A video or song found by id: its book, unit, unit index, item, whether a song, its place. */
    record Media(JsonObject book, JsonObject unit, int index, JsonObject it, boolean song, int part) {
        boolean free() { return BookdataArea.free(book, index); }
    }

    /** The unit's videos, then (with songs) its songs, in data order. */
    static List<Media> media(JsonObject book, int index, boolean songs) {
        JsonObject unit = Content.units(book).get(index);
        List<Media> out = new ArrayList<>();
        for (JsonObject v : Content.objects(unit, "videos")) out.add(new Media(book, unit, index, v, false, out.size() + 1));
        if (songs) for (JsonObject v : Content.objects(unit, "songs")) out.add(new Media(book, unit, index, v, true, out.size() + 1));
        return out;
    }

    /** Every video and song of the sample books. */
    static List<Media> all(Request r) {
        List<Media> out = new ArrayList<>();
        for (JsonObject b : r.server.content.books)
            for (int i = 0; i < Content.units(b).size(); i++) out.addAll(media(b, i, true));
        return out;
    }

    static Media find(Request r, int id) {
        return all(r).stream().filter(m -> Content.num(m.it(), "id") == id).findFirst().orElse(null);
    }

    /**
     * A row as the video and song lists read it: [videoId, name, file name, file URL, media type
     * (0 video, 1 sound only), introduction (HTML), place in the unit, line under the name, 1 for a
     * song / 0 for a video (songList reads it as the video type: 0 课文, 1 歌曲)].
     */
    static List<Object> row(Request r, Media m) {
        String file = Content.text(m.it(), "sound");
        return new ArrayList<>(Arrays.asList(Content.num(m.it(), "id"), Content.text(m.it(), "title"), file,
                Samples.link(r, file), Content.num(m.it(), "media"), Content.text(m.it(), "script"), m.part(),
                Content.text(m.it(), "sub"), m.song() ? 1 : 0));
    }

    /** The free unit (unitid) of a sample book with its index, else null and the error in error[0]. */
    static Object[] openUnit(Request r, Reply[] error) {
        Object[] found = Samples.bookUnit(r, r.num("unitid", 0));
        if (found == null) error[0] = Reply.error(1, "没有这个单元。");
        else if (!BookdataArea.free((JsonObject) found[0], (Integer) found[1])) error[0] = Reply.error(1, LOCKED);
        return error[0] == null ? found : null;
    }

    /**
     * Funcid 80 (videoList, videoMain: the unit's videos) and 149 (songList: the unit's videos
     * and then its songs), unitid; rows as row() makes them. Called by ListeningArea for every
     * bookid but the rhymes'.
     */
    static Reply videoList(Request r) {
        Reply[] error = new Reply[1];
        Object[] found = openUnit(r, error);
        if (found == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (Media m : media((JsonObject) found[0], (Integer) found[1], r.num("funcid", 0) == 149)) rows.add(row(r, m));
        return Reply.ok(rows);
    }

    /**
     * Funcid 81 (videoid) of a unit video or song, read by videoMain and songMain: its tracks
     * [sequence, start second, end second (0: to the end), English shown, English scored,
     * Chinese, 1 scored / 0 not]. Called by ListeningArea for ids that are not rhymes'.
     */
    static Reply videoTracks(Request r) {
        Media m = find(r, r.num("videoid", 0));
        if (m == null) return Reply.error(1, "没有这个视频。");
        if (!m.free()) return Reply.error(1, LOCKED);
        List<List<Object>> rows = new ArrayList<>();
        JsonArray tracks = m.it().has("tracks") ? m.it().getAsJsonArray("tracks") : new JsonArray();
        for (int k = 0; k < tracks.size(); k++) {
            JsonArray t = tracks.get(k).getAsJsonArray();
            rows.add(Arrays.asList(k + 1, t.get(0).getAsDouble(), t.get(1).getAsDouble(), t.get(2).getAsString(),
                    t.get(2).getAsString(), t.get(3).getAsString(), t.get(4).getAsInt()));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 107, read by findVideo: the videos and songs of the free units of the book (bookid)
     * whose name or line under it holds the query text (querystring, any letter case), as
     * row() makes them. A locked unit's videos are not found.
     */
    private Reply findSong(Request r) {
        String q = r.str("querystring").trim().toLowerCase(Locale.ROOT);
        List<List<Object>> rows = new ArrayList<>();
        if (q.isEmpty()) return Reply.ok(rows);
        for (Media m : all(r)) {
            if (Content.num(m.book(), "id") != r.num("bookid", 0) || !m.free()) continue;
            String name = (Content.text(m.it(), "title") + " " + Content.text(m.it(), "sub")).toLowerCase(Locale.ROOT);
            if (name.contains(q)) rows.add(row(r, m));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 106 (videoid, unitid), from videoMain's favourite button: message "OK" when done.
     * From the favourites (unitid -200) it takes the video out, elsewhere it puts a video of a
     * free unit in, with the time it was kept. Answers [videoid].
     */
    private Reply addVideo(Request r) {
        String id = r.str("videoid");
        if (r.num("unitid", 0) == -200) {
            r.server.store.remove(r.userId(), "favvideo", id);
        } else {
            Media m = find(r, r.num("videoid", 0));
            if (m == null || !m.free()) return Reply.error(1, "没有这个视频。");
            r.server.store.put(r.userId(), "favvideo", id, Map.of("videoid", id, "time", Samples.now()));
        }
        return Reply.ok("OK", List.of(Samples.num(id, 0)));
    }

    /**
     * Funcid 105, read by favoriteList: [pageindex, pagesize, total, rows on this page, rows],
     * the user's favourite videos in the order kept, rows as row() makes them with the time kept
     * at 8. pagesize 0 (as favoriteList sends it) gives all of them on one page.
     */
    private Reply videoBook(Request r) {
        int page = Math.max(1, r.num("pageindex", 0)), size = r.num("pagesize", 0);
        List<Map<String, String>> kept = r.server.store.records(r.userId(), "favvideo");
        int from = size <= 0 ? 0 : Math.min(kept.size(), (page - 1) * size), to = size <= 0 ? kept.size() : Math.min(kept.size(), page * size);
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, String> k : kept.subList(from, to)) {
            Media m = find(r, Samples.num(k.get("videoid"), 0));
            if (m == null) continue;
            List<Object> row = row(r, m);
            row.set(8, k.get("time"));
            rows.add(row);
        }
        return Reply.ok(Arrays.asList(r.num("pageindex", 0), size, kept.size(), rows.size(), rows));
    }

    /**
     * Funcid 33 (unitid), read by DtWordOnline and DtWordPaper: the unit's words [word,
     * phonetic, meaning, sound file, sound URL, file and URL of the first sentence of the book
     * that uses the word ("" when none), word type].
     */
    private Reply dictationWords(Request r) {
        Reply[] error = new Reply[1];
        Object[] found = openUnit(r, error);
        if (found == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject w : Content.objects((JsonObject) found[2], "words")) {
            List<String[]> ex = WordArea.examples(r, Content.text(w, "word"));
            String sentence = ex.isEmpty() ? "" : ex.get(0)[2];
            rows.add(Arrays.asList(Content.text(w, "word"), Content.text(w, "phonetic"), Content.text(w, "meaning"),
                    Content.text(w, "sound"), Samples.link(r, Content.text(w, "sound")), sentence, Samples.link(r, sentence),
                    Content.num(w, "wordType")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 114 (unitid), read by DtTextOnline and DtTextPaper: the unit's sentences [id,
     * text, Chinese, sound file, sound URL, start second, end second]; each sentence has its own
     * sound, so it plays from 0 to the end (0).
     */
    private Reply dictationText(Request r) {
        Reply[] error = new Reply[1];
        Object[] found = openUnit(r, error);
        if (found == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject s : Content.objects((JsonObject) found[2], "sentences"))
            rows.add(Arrays.asList(Content.num(s, "id"), Content.text(s, "text"), Content.text(s, "cn"), Content.text(s, "sound"),
                    Samples.link(r, Content.text(s, "sound")), "0", "0"));
        return Reply.ok(rows);
    }
}
