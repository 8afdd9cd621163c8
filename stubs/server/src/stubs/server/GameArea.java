// Stand-in for the app's server: the word games (link pairs and crossword) over the sample book's units.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GameArea implements StubServer.Area {
    /** The crossword grid of fragment_gamecross is 12 by 12 cells. */
    static final int GRID = 12;
    private JsonObject params;

    @Override
    public void register(StubServer s) {
        params = Samples.load(s, "games.json");
        s.route("game/gamepara", this::params);
        s.route("game/gameunit", this::units);
        s.route("game/gamelink", this::link);
        s.route("game/gamecross", this::cross);
        s.route("game/gamelinkfinish", this::finish);
    }

    /**
     * Funcid 121 (gameHome): one row [link seconds, link decay %, crossword seconds, crossword
     * decay %, letters shown %, rate per level %].
     */
    private Reply params(Request r) {
        return Reply.ok(List.of(List.of(Content.num(params, "linkSeconds"), Content.num(params, "linkDecayPercent"),
                Content.num(params, "crossSeconds"), Content.num(params, "crossDecayPercent"),
                Content.num(params, "shownLettersPercent"), Content.num(params, "levelRatePercent"))));
    }

    /** A game word: the book word and its meaning. */
    record Word(String text, String meaning) { }

    /** The words of a book unit, in data order. */
    static List<Word> words(JsonObject unit) {
        List<Word> out = new ArrayList<>();
        for (JsonObject w : Content.objects(unit, "words")) out.add(new Word(Content.text(w, "word"), Content.text(w, "meaning")));
        return out;
    }

    /**
     * The words a game request may use: those of its unit when the unit is free, for unitid 0
     * (the "continue" run) those of all free units of the book; null when the unit is locked or
     * unknown.
     */
    private static List<Word> playable(Request r) {
        int unitId = r.num("unitid", -1);
        if (unitId == 0) {
            JsonObject book = BookdataArea.book(r);
            if (book == null) return null;
            List<Word> out = new ArrayList<>();
            List<JsonObject> units = Content.units(book);
            for (int i = 0; i < units.size(); i++) if (BookdataArea.free(book, i)) out.addAll(words(units.get(i)));
            return out;
        }
        Object[] loc = Samples.bookUnit(r, unitId);
        if (loc == null || !BookdataArea.free((JsonObject) loc[0], (Integer) loc[1])) return null;
        return words((JsonObject) loc[2]);
    }

    private static String key(Request r) { return r.num("gametype", 0) + "/" + r.num("unitid", 0); }

    /**
     * Funcid 122 (gameUnit, bookid and gametype 0 link / 1 crossword): a summary row [0, 0, "",
     * mean rate x100 of the user's finished units, levels reached in the continue run], then one
     * row per book unit [unit id, 1 open (free unit) / -1 locked, unit name, the user's last rate
     * x100, the user's last time in seconds].
     */
    private Reply units(Request r) {
        JsonObject book = BookdataArea.book(r);
        if (book == null) return Reply.error(1, "没有这本书。");
        int type = r.num("gametype", 0);
        Map<String, Map<String, String>> done = new LinkedHashMap<>();
        for (Map<String, String> g : r.server.store.records(r.userId(), "game"))
            if (Samples.num(g, "gametype") == type) done.put(g.get("unitid"), g);
        int sum = 0, n = 0;
        for (Map.Entry<String, Map<String, String>> e : done.entrySet())
            if (!e.getKey().equals("0")) { sum += Samples.num(e.getValue(), "rate"); n++; }
        Map<String, String> run = done.getOrDefault("0", Map.of());
        List<List<Object>> rows = new ArrayList<>();
        rows.add(Arrays.asList(0, 0, "", n == 0 ? 0 : sum / n, Samples.num(run, "times")));
        List<JsonObject> units = Content.units(book);
        for (int i = 0; i < units.size(); i++) {
            JsonObject u = units.get(i);
            Map<String, String> g = done.getOrDefault(u.get("id").getAsString(), Map.of());
            rows.add(Arrays.asList(u.get("id").getAsInt(), BookdataArea.free(book, i) ? 1 : -1, Content.text(u, "name"),
                    Samples.num(g, "rate"), Samples.num(g, "times")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 123 (gameLink, bookid, unitid, index): rows [word, meaning], the unit's words; in the
     * continue run (unitid 0) level index takes the next six words of the free units, one more
     * pair each level.
     */
    private Reply link(Request r) {
        List<Word> words = playable(r);
        if (words == null) return Reply.error(1, "本单元需要购买后才能玩。");
        List<Word> pick = words;
        if (r.num("unitid", -1) == 0 && !words.isEmpty()) {
            int level = Math.max(0, r.num("index", 0)), size = Math.min(words.size(), 4 + level);
            pick = new ArrayList<>();
            for (int i = 0; i < size; i++) pick.add(words.get((level * 3 + i) % words.size()));
        }
        List<List<String>> rows = new ArrayList<>();
        for (Word w : pick) rows.add(List.of(w.text(), w.meaning()));
        return Reply.ok(rows);
    }

    /**
     * Funcid 124 (gameLink, gameCross): keeps the result [unit id, times, rate x100] per game
     * type and unit (for the continue run, unitid 0, the most levels reached) and answers with it.
     */
    private Reply finish(Request r) {
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("bookid", r.str("bookid"));
        rec.put("unitid", String.valueOf(r.num("unitid", 0)));
        rec.put("gametype", String.valueOf(r.num("gametype", 0)));
        rec.put("times", String.valueOf(Math.max(0, r.num("times", 0))));
        rec.put("rate", String.valueOf(Math.max(0, Math.min(10000, r.num("rate", 0)))));
        rec.put("time", Samples.now());
        if (r.num("unitid", 0) == 0) {
            for (Map<String, String> g : r.server.store.records(r.userId(), "game"))
                if (key(r).equals(g.get("gametype") + "/" + g.get("unitid")) && Samples.num(g, "times") > Samples.num(rec, "times"))
                    rec.put("times", g.get("times"));
        }
        r.server.store.put(r.userId(), "game", key(r), rec);
        return Reply.ok(List.of(Samples.num(rec, "unitid"), Samples.num(rec, "times"), Samples.num(rec, "rate")));
    }

    /**
     * Funcid 125 (gameCross, bookid, unitid, index): the crossword as the one flat array
     * gameCross reads: 0 unit id, 1 level, 2 layout, then six words of five slots each (word,
     * meaning, crossing 1, 2, 3; 1-based letter positions): A at 3 (across), E at 8 (across),
     * L at 13 (across), I at 18 (down), H at 23 (down), J at 28 (down). Layouts used: 0 (A and I
     * cross), 1 (A crossed by I and H), 2 (I crossed by A and E), 12 (A crossed by I, H, J),
     * 13 (I crossed by A, E, L). The level picks the main word among the unit's words.
     */
    private Reply cross(Request r) {
        List<Word> words = playable(r);
        if (words == null) return Reply.error(1, "本单元需要购买后才能玩。");
        List<Word> usable = new ArrayList<>();
        for (Word w : words)
            if (w.text().matches("[a-z]{2," + GRID + "}") && usable.stream().noneMatch(u -> u.text().equals(w.text()))) usable.add(w);
        Object[] grid = crossword(usable, Math.max(0, r.num("index", 0)));
        if (grid == null) return Reply.error(1, "本单元的单词拼不成填字游戏。");
        grid[0] = r.num("unitid", 0);
        grid[1] = r.num("index", 0);
        return Reply.ok(Arrays.asList(grid));
    }

    /** One crossing word: the word, where it crosses the main word (0-based), and where it is crossed. */
    record Crossing(Word word, int atMain, int atWord) { }

    /** The flat crossword array, most crossing words first, or null when no two words share a letter. */
    static Object[] crossword(List<Word> words, int level) {
        if (words.size() < 2) return null;
        for (int k = 3; k >= 1; k--) {
            for (int m = 0; m < words.size(); m++) {
                Word main = words.get((level + m) % words.size());
                // layout 0 (one crossing word) has A across and I down; with more crossing words
                // the main word goes across on even levels and down on odd ones
                boolean across = k == 1 || level % 2 == 0;
                List<Crossing> found = new ArrayList<>();
                if (search(words, main, k, found)) return layout(main, across, found);
            }
        }
        return null;
    }

    /** Finds k words crossing main at letter positions at least two apart that fit the grid. */
    private static boolean search(List<Word> words, Word main, int k, List<Crossing> found) {
        if (found.size() == k) return fits(found);
        for (Word w : words) {
            if (w == main || found.stream().anyMatch(c -> c.word() == w)) continue;
            for (int p = 0; p < main.text().length(); p++) {
                final int at = p;
                if (found.stream().anyMatch(c -> Math.abs(c.atMain() - at) < 2)) continue;
                for (int q = 0; q < w.text().length(); q++) {
                    if (w.text().charAt(q) != main.text().charAt(p)) continue;
                    found.add(new Crossing(w, p, q));
                    if (search(words, main, k, found)) return true;
                    found.remove(found.size() - 1);
                }
            }
        }
        return false;
    }

    /** The crossing words reach at most GRID cells across the main word's line. */
    private static boolean fits(List<Crossing> found) {
        int before = 0, after = 0;
        for (Crossing c : found) {
            before = Math.max(before, c.atWord());
            after = Math.max(after, c.word().text().length() - c.atWord() - 1);
        }
        return before + 1 + after <= GRID;
    }

    private static Object[] layout(Word main, boolean across, List<Crossing> found) {
        Object[] a = new Object[33];
        Arrays.fill(a, "");
        for (int g = 0; g < 6; g++) { a[5 + 5 * g] = 0; a[6 + 5 * g] = 0; a[7 + 5 * g] = 0; }
        // the main word goes to A (across) or I (down); its crossers to the other direction
        int mainSlot = across ? 3 : 18;
        int[] crossSlots = across ? new int[]{18, 23, 28} : new int[]{3, 8, 13};
        a[mainSlot] = main.text();
        a[mainSlot + 1] = main.meaning();
        for (int i = 0; i < found.size(); i++) {
            Crossing c = found.get(i);
            a[mainSlot + 2 + i] = c.atMain() + 1;
            a[crossSlots[i]] = c.word().text();
            a[crossSlots[i] + 1] = c.word().meaning();
            a[crossSlots[i] + 2] = c.atWord() + 1;
        }
        int n = found.size();
        a[2] = n == 1 ? 0 : across ? (n == 2 ? 1 : 12) : (n == 2 ? 2 : 13);
        return a;
    }
}
