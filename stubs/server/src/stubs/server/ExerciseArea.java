// Stand-in for the app's server: the exerdata controller (unit exercises, their results, the exercise book).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A unit's "exercises" in data/books/*.json are objects {id, type, question, options, answer,
 * media, hint, image, extra}. options is a string or a list of lines (joined with CRLF); for the
 * picture types 2 and 6 its lines are media names and the reply carries their links. media is the
 * question's file (a picture for types 1 and 15, a sound for the others) and the reply its link.
 * The ^, ## and / separators inside the strings are the app's own, as each exerType page reads them.
 * <p>
 * Records kept per user: "exerset" (key unitid: the ids of the set last started, item0..), "exercise"
 * (key unitid/exerid: the last result submitted for the question), "exerunit" (key unitid: the unit
 * submission that ends a test) and "exerbook" (key exerid: the question kept in the exercise book).
 */
final class ExerciseArea implements StubServer.Area {
    /** The exercise book's own unit id: addexercise from it takes a question out. */
    static final int BOOK = -400;

    @Override
    public void register(StubServer s) {
        s.route("exerdata/unitscore", this::unitScores);
        s.route("exerdata/getlastexer", this::lastSet);
        s.route("exerdata/exerlist", this::exerciseList);
        s.route("exerdata/exerinit", this::initSet);
        s.route("exerdata/submitexer", this::submit);
        s.route("exerdata/submitexerunit", this::submitUnit);
        s.route("exerdata/addexercise", this::addToBook);
        s.route("exerdata/getexerbook", this::book);
    }

    /** A question of a sample unit. */
    record Exercise(WordArea.Loc loc, JsonObject ex) {
        int id() { return Content.num(ex, "id"); }
        int type() { return Content.num(ex, "type"); }
    }

    static Exercise find(Request r, int id) {
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> units = Content.units(b);
            for (int i = 0; i < units.size(); i++)
                for (JsonObject e : Content.objects(units.get(i), "exercises"))
                    if (Content.num(e, "id") == id) return new Exercise(new WordArea.Loc(b, i, units.get(i)), e);
        }
        return null;
    }

    /** A string member, or the lines of a list member joined with CRLF. */
    static String lines(JsonObject o, String member) {
        if (!o.has(member)) return "";
        JsonElement e = o.get(member);
        if (!e.isJsonArray()) return e.getAsString();
        List<String> out = new ArrayList<>();
        for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return String.join("\r\n", out);
    }

    /**
     * The row the exercise pages read by position: [id, type, question, options, option picture
     * links, answer, media file, media link, hint, image, extra].
     */
    static List<Object> row(Request r, Exercise e) {
        String options = lines(e.ex(), "options"), links = "";
        if (e.type() == 2 || e.type() == 6) {
            List<String> l = new ArrayList<>();
            for (String name : options.split("\r\n")) l.add(Samples.link(r, name.trim()));
            links = String.join("\r\n", l);
        }
        String media = Content.text(e.ex(), "media");
        return new ArrayList<>(Arrays.asList(e.id(), e.type(), Content.text(e.ex(), "question"), options, links,
                lines(e.ex(), "answer"), media, Samples.link(r, media), Content.text(e.ex(), "hint"),
                Content.text(e.ex(), "image"), Content.text(e.ex(), "extra")));
    }

    /** The row followed by the user's last result: star grade (-1 not done), score as submitted, answer. */
    static List<Object> rowWithResult(Request r, Exercise e, Map<String, String> result) {
        List<Object> row = row(r, e);
        row.add(result == null ? -1 : Samples.num(result.get("score5"), -1));
        row.add(result == null ? 0 : Samples.num(result.get("raw"), 0));
        row.add(result == null ? "-1" : result.getOrDefault("answer", "-1"));
        return row;
    }

    /** The user's last result for the question in this unit, null when none. */
    static Map<String, String> result(Request r, String unitId, int exerId) {
        for (Map<String, String> m : r.server.store.records(r.userId(), "exercise"))
            if (unitId.equals(m.get("unitid")) && String.valueOf(exerId).equals(m.get("exerid"))) return m;
        return null;
    }

    /** The user's last result for the question in any unit, null when none. */
    static Map<String, String> anyResult(Request r, int exerId) {
        Map<String, String> last = null;
        for (Map<String, String> m : r.server.store.records(r.userId(), "exercise"))
            if (String.valueOf(exerId).equals(m.get("exerid"))) last = m;
        return last;
    }

    /** The ids of the set the user last started in the unit, in order; empty when none. */
    static List<Integer> set(Request r, String unitId) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, String> m : r.server.store.records(r.userId(), "exerset")) {
            if (!unitId.equals(m.get("unitid"))) continue;
            int size = Samples.num(m, "size");
            for (int i = 0; i < size; i++) ids.add(Samples.num(m.get("item" + i), 0));
        }
        return ids;
    }

    /**
     * Funcid 126, read by exerUnit: rows [unitId, score, right rate] for the book's units whose
     * test the user has finished (submitexerunit). As the app's result page works it out: each
     * question of the last set counts 20 points a star (not done: 0), the score in tenths of a
     * point (0..1000), the rate the share of questions with 3 stars or more as "75.0%".
     */
    private Reply unitScores(Request r) {
        JsonObject b = BookdataArea.book(r);
        if (b == null) return Reply.error(1, "没有这本书。");
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject u : Content.units(b)) {
            List<Object> row = unitRow(r, u);
            if (row != null) rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The unitscore row of a unit, null while its test is not finished. */
    static List<Object> unitRow(Request r, JsonObject unit) {
        String id = Content.text(unit, "id");
        boolean finished = r.server.store.records(r.userId(), "exerunit").stream().anyMatch(m -> id.equals(m.get("unitid")));
        List<Integer> ids = set(r, id);
        if (!finished || ids.isEmpty()) return null;
        int stars = 0, right = 0;
        for (int exerId : ids) {
            Map<String, String> res = result(r, id, exerId);
            int s = res == null ? -1 : Samples.num(res.get("score5"), -1);
            stars += Math.max(0, s);
            if (s >= 3) right++;
        }
        return Arrays.asList(Content.num(unit, "id"), (int) Math.round(200.0 * stars / ids.size()),
                String.format(Locale.ROOT, "%.1f%%", 100.0 * right / ids.size()));
    }

    /**
     * Funcid 127, read by exerStart: the set the user last started in the unit (exerinit), each
     * row with the user's last result of that question; no rows before any set. A locked unit
     * gives no rows.
     */
    private Reply lastSet(Request r) {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        List<List<Object>> rows = new ArrayList<>();
        if (!loc.free()) return Reply.ok(rows);
        String unitId = Content.text(loc.unit(), "id");
        for (int id : set(r, unitId)) {
            Exercise e = find(r, id);
            if (e != null) rows.add(rowWithResult(r, e, result(r, unitId, id)));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 128, read by exerStart: the unit's questions whose type is in typelist ("(1,2,...)"),
     * at most count, shuffled when random is 1. A locked unit is refused: the stand-in sells
     * nothing and unlocks nothing.
     */
    private Reply exerciseList(Request r) {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null) return Reply.error(1, "没有这个单元。");
        if (!loc.free()) return Reply.error(2, "本单元的练习需要购买后才能使用。");
        Set<String> types = Samples.set(r.str("typelist"));
        List<Exercise> list = new ArrayList<>();
        for (JsonObject e : Content.objects(loc.unit(), "exercises")) {
            Exercise x = new Exercise(loc, e);
            if (types.isEmpty() || types.contains(String.valueOf(x.type()))) list.add(x);
        }
        // The order is shuffled the same way for a unit every time, so a run can be repeated.
        if (r.str("random").equals("1")) Collections.shuffle(list, new java.util.Random(Content.text(loc.unit(), "id").hashCode()));
        List<List<Object>> rows = new ArrayList<>();
        for (Exercise x : list.subList(0, Math.min(list.size(), Math.max(0, r.num("count", list.size())))))
            rows.add(row(r, x));
        return Reply.ok(rows);
    }

    /**
     * Funcid 129, sent by exerStart's start button: the set now started in the unit (size,
     * item0..), kept as the unit's last set; the results of earlier sets of the unit are dropped
     * and the unit counts as not finished until the next submitexerunit. Answers [size].
     */
    private Reply initSet(Request r) {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null || !loc.free()) return Reply.error(1, "没有这个单元。");
        String unitId = Content.text(loc.unit(), "id");
        int size = Math.max(0, r.num("size", 0));
        Map<String, String> rec = new HashMap<>(Map.of("unitid", unitId, "size", String.valueOf(size)));
        for (int i = 0; i < size; i++) {
            Exercise e = find(r, r.num("item" + i, 0));
            if (e == null || e.loc().unit() != loc.unit()) return Reply.error(1, "单元中没有这道题：" + r.str("item" + i));
            rec.put("item" + i, String.valueOf(e.id()));
        }
        for (Map<String, String> m : r.server.store.records(r.userId(), "exercise"))
            if (unitId.equals(m.get("unitid"))) r.server.store.remove(r.userId(), "exercise", unitId + "/" + m.get("exerid"));
        r.server.store.remove(r.userId(), "exerunit", unitId);
        r.server.store.put(r.userId(), "exerset", unitId, rec);
        return Reply.ok(List.of(size));
    }

    /**
     * Funcid 130: the result of one question (unitid, exerindex, exerid, score5 the star grade,
     * score100 the page's score as it sends it, answer), kept until the next one for the same
     * question: getlastexer gives the score back as sent ("raw"); the record's score100 is the
     * grade in points (20 a star), which the book's score averages. Answers [exerid].
     */
    private Reply submit(Request r) {
        Exercise e = find(r, r.num("exerid", 0));
        if (e == null || !e.loc().free()) return Reply.error(1, "没有这道题。");
        String unitId = Content.text(e.loc().unit(), "id");
        int stars = Math.max(-1, Math.min(5, r.num("score5", -1)));
        Map<String, String> rec = new HashMap<>();
        rec.put("unitid", unitId);
        rec.put("exerid", String.valueOf(e.id()));
        rec.put("exerindex", r.str("exerindex"));
        rec.put("score5", String.valueOf(stars));
        rec.put("score100", String.valueOf(Math.max(0, stars) * 20));
        rec.put("raw", r.str("score100"));
        rec.put("answer", r.str("answer"));
        r.server.store.put(r.userId(), "exercise", unitId + "/" + e.id(), rec);
        return Reply.ok(List.of(e.id()));
    }

    /**
     * Funcid 131, sent by exerFinish: the end of a unit's test (unitid, score in tenths, rightrate,
     * usetimes in seconds). The unit now counts as tested; unitscore works its score out from the
     * question results. Answers [score, rate] as unitscore will give them.
     */
    private Reply submitUnit(Request r) {
        WordArea.Loc loc = WordArea.unit(r, r.num("unitid", 0));
        if (loc == null || !loc.free()) return Reply.error(1, "没有这个单元。");
        String unitId = Content.text(loc.unit(), "id");
        r.server.store.put(r.userId(), "exerunit", unitId, Map.of("unitid", unitId, "score", r.str("score"),
                "rightrate", r.str("rightrate"), "usetimes", r.str("usetimes"), "time", Samples.now()));
        List<Object> row = unitRow(r, loc.unit());
        return Reply.ok(row == null ? List.of(0, "0.0%") : row.subList(1, 3));
    }

    /**
     * Funcid 132: from the exercise book (unitid -400) takes the question (exerid) out, from a
     * unit puts it in. The message is "OK" when done (the pages check it); a question the user
     * cannot have gets another message. Answers [exerid].
     */
    private Reply addToBook(Request r) {
        int id = r.num("exerid", 0);
        if (r.num("unitid", 0) == BOOK) {
            r.server.store.remove(r.userId(), "exerbook", String.valueOf(id));
            return Reply.ok("OK", List.of(id));
        }
        Exercise e = find(r, id);
        if (e == null || !e.loc().free()) return Reply.ok("没有这道题。", List.of(id));
        r.server.store.put(r.userId(), "exerbook", String.valueOf(id), Map.of("exerid", String.valueOf(id),
                "unitid", Content.text(e.loc().unit(), "id"), "time", Samples.now()));
        return Reply.ok("OK", List.of(id));
    }

    /**
     * Funcid 133, read by exerBook: the questions in the user's exercise book in the order kept,
     * each row with the user's last result of that question.
     */
    private Reply book(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, String> k : r.server.store.records(r.userId(), "exerbook")) {
            Exercise e = find(r, Samples.num(k.get("exerid"), 0));
            if (e != null && e.loc().free()) rows.add(rowWithResult(r, e, anyResult(r, e.id())));
        }
        return Reply.ok(rows);
    }
}
