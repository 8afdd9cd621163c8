// Stand-in for the app's server: the bookdata controller (book list, book info, units).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookdataArea implements StubServer.Area {
    /** The unit lists that are columns of the home grid, as named in data/books/*.json. */
    static final String[] COLUMNS = {"lessons", "pages", "words", "sentences", "exercises", "videos",
            "songs", "listening", "spoken", "notes", "patterns", "wordvideos"};

    @Override
    public void register(StubServer s) {
        s.route("bookdata/bookinfo2", this::bookInfo);
        s.route("bookdata/getbooktype", this::bookTypes);
        s.route("bookdata/getbooklist", this::bookList);
        s.route("bookdata/bookdetail", this::bookDetail);
        s.route("bookdata/allunit", this::allUnits);
    }

    static JsonObject book(Request r) {
        return r.server.content.book(r.num("bookid", 0));
    }

    static boolean free(JsonObject book, int unitIndex) {
        return unitIndex < Content.num(book, "freeUnits");
    }

    /**
     * Funcid 55, read by Advert into MainApp.adConfig, 34 entries by position: 0 version, 1 level,
     * 2 grade, 3 series, 4 rank, 5 units, 6 free units, 7 lessons, 8 sections, 9 chapters,
     * 10 words, 11 columns with content, 12 pages, 13 pages to point-read, 14 dictation texts
     * (sentences), 15 extra, 16 word videos, 17 texts (sentences), 18 exercises, 19 spoken,
     * 20 the user's average score in this book, 21 book type (1), 22 name, 23 subtitle, 24 cover
     * file name, 25 cover URL (Advert downloads it into files/app/), 26 listening, 27 notes,
     * 28 videos, 29 songs, 30 patterns, 31-32 0, 33 locked: 1, the stand-in never sells a book.
     */
    private Reply bookInfo(Request r) {
        JsonObject b = book(r);
        if (b == null) return Reply.error(1, "没有这本书。");
        Store.User u = r.server.store.user(r.userId());
        if (u != null) u.bookId = b.get("id").getAsInt();
        int columns = 0;
        for (String c : COLUMNS) if (Content.total(b, c) > 0) columns++;
        String cover = Content.text(b, "cover");
        Object[] info = {1, 0, Content.num(b, "grade"), 0, 0, Content.units(b).size(),
                Content.num(b, "freeUnits"), Content.total(b, "lessons"), 0, 0, Content.total(b, "words"),
                columns, Content.total(b, "pages"), Content.total(b, "pages"), Content.total(b, "sentences"), 0,
                Content.total(b, "wordvideos"), Content.total(b, "sentences"), Content.total(b, "exercises"),
                Content.total(b, "spoken"), bookScore(r, b), 1, Content.text(b, "name"),
                Content.text(b, "subtitle"), cover, UfilesArea.link(r, cover), Content.total(b, "listening"),
                Content.total(b, "notes"), Content.total(b, "videos"), Content.total(b, "songs"),
                Content.total(b, "patterns"), 0, 0, 1};
        return Reply.ok(Arrays.asList(info));
    }

    /** The mean of the user's word read scores and exercise scores in this book's units. */
    static int bookScore(Request r, JsonObject book) {
        int sum = 0, n = 0;
        for (JsonObject unit : Content.units(book)) {
            String id = unit.get("id").getAsString();
            // word scores come as the app submits them, in tenths of a point
            int[] words = Arrays.stream(scores(r, "word", "readscore", id)).map(v -> v / 10).toArray();
            for (int[] s : List.of(words, scores(r, "exercise", "score100", id))) {
                for (int v : s) { sum += v; n++; }
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** The values of one numeric field in the user's records of one kind for one unit. */
    static int[] scores(Request r, String kind, String field, String unitId) {
        return r.server.store.records(r.userId(), kind).stream()
                .filter(rec -> unitId.equals(rec.get("unitid")))
                .mapToInt(rec -> { try { return Integer.parseInt(rec.getOrDefault(field, "0")); } catch (NumberFormatException e) { return 0; } })
                .toArray();
    }

    /** Funcid 61, read by selectBook: rows [category, series], one per series, in data order. */
    private Reply bookTypes(Request r) {
        List<List<String>> rows = new ArrayList<>();
        for (JsonObject b : r.server.content.books) {
            List<String> row = List.of(Content.text(b, "category"), Content.text(b, "series"));
            if (!rows.contains(row)) rows.add(row);
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 62, read by selectBook for the series in "bookname": rows [bookId, name, publisher,
     * cover file name, cover URL, subtitle, price in cents].
     */
    private Reply bookList(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject b : r.server.content.books) {
            if (!Content.text(b, "series").equals(r.str("bookname"))) continue;
            String cover = Content.text(b, "cover");
            rows.add(Arrays.asList(b.get("id").getAsInt(), Content.text(b, "name") + " " + Content.text(b, "subtitle"),
                    Content.text(b, "publisher"), cover, UfilesArea.link(r, cover), Content.text(b, "subtitle"),
                    Content.num(b, "price")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 5, read by goBuy: [1 (on sale), list price, price, description (HTML), contents
     * ("\r\n"-separated unit names), paid amount -1, pay time "", valid until ""]: never paid.
     */
    private Reply bookDetail(Request r) {
        JsonObject b = book(r);
        if (b == null) return Reply.error(1, "没有这本书。");
        StringBuilder contents = new StringBuilder();
        for (JsonObject u : Content.units(b))
            contents.append(Content.text(u, "name")).append(' ').append(Content.text(u, "title")).append("\r\n");
        return Reply.ok(Arrays.asList(1, Content.num(b, "listPrice"), Content.num(b, "price"),
                Content.text(b, "detail"), contents.toString(), -1, "", ""));
    }

    /**
     * Funcid 100, read by HomeFragment and the unit pages with Gson into BookInfo.UnitInfo: one
     * object per unit. is_* is 0 when the unit has no such items, 1 when the unit is free, 2 when
     * it is locked; freecount is the number of free items (all in a free unit, none otherwise).
     * The user fields are worked out from the records the app submitted for the unit.
     */
    private Reply allUnits(Request r) {
        JsonObject b = book(r);
        if (b == null) return Reply.error(1, "没有这本书。");
        List<Map<String, Object>> out = new ArrayList<>();
        List<JsonObject> units = Content.units(b);
        for (int i = 0; i < units.size(); i++) {
            JsonObject u = units.get(i);
            int open = free(b, i) ? 1 : 2, all = 0, first = Integer.MAX_VALUE, last = -1;
            for (String c : COLUMNS) all += Content.objects(u, c).size();
            for (JsonObject p : Content.objects(u, "pages")) {
                first = Math.min(first, Content.num(p, "page"));
                last = Math.max(last, Content.num(p, "page"));
            }
            String id = u.get("id").getAsString();
            // word scores come as the app submits them (WordWrite, WordExercise1), in tenths of a point
            int[] read = Arrays.stream(scores(r, "word", "readscore", id)).map(v -> v / 10).toArray(),
                    write = Arrays.stream(scores(r, "word", "writescore", id)).map(v -> v / 10).toArray();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", u.get("id").getAsInt());
            m.put("_index", i);
            m.put("unitname", Content.text(u, "name"));
            m.put("unittitle", Content.text(u, "title"));
            m.put("namecn", Content.text(u, "namecn"));
            m.put("unittext", Content.text(u, "intro"));
            m.put("photo", Content.text(u, "image"));
            m.put("photourl", UfilesArea.link(r, Content.text(u, "image")));
            m.put("wordcount", Content.objects(u, "words").size());
            m.put("videocount", Content.objects(u, "videos").size());
            List<JsonObject> lessons = Content.objects(u, "lessons");
            m.put("firstclassname", lessons.isEmpty() ? "" : Content.text(lessons.get(0), "title"));
            m.put("freecount", open == 1 ? all : 0);
            m.put("page_start", last < 0 ? -1 : first);
            m.put("page_end", last);
            String[][] flags = {{"is_word", "words"}, {"is_text", "sentences"}, {"is_exercise", "exercises"},
                    {"is_diandu", "pages"}, {"is_notes", "notes"}, {"is_lesson", "lessons"}, {"is_video", "videos"},
                    {"is_song", "songs"}, {"is_pattern", "patterns"}, {"is_word2", "wordvideos"}};
            for (String[] f : flags) m.put(f[0], Content.objects(u, f[1]).isEmpty() ? 0 : open);
            m.put("donecount", read.length);
            // as the app works them out itself (WordExercise1.updateUnitStats): the sum over the unit's word count
            int words = Math.max(1, Content.objects(u, "words").size());
            m.put("readscore", Arrays.stream(read).sum() / words);
            m.put("writescore", Arrays.stream(write).sum() / words);
            m.put("dddone", r.server.store.records(r.userId(), "ddpage").stream().filter(x -> id.equals(x.get("unitid"))).count());
            int[] levels = AbdcArea.levelCounts(r, u);
            m.put("level1word", levels[0]);
            m.put("level2word", levels[1]);
            m.put("level3word", levels[2]);
            out.add(m);
        }
        return Reply.ok(out);
    }
}
