// Stand-in for the app's server: the word-memorising column (abdc), over the sample book's words.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AbdcArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("abdc/abdcwords", this::words);
        s.route("abdc/setwordlevel", this::setLevel);
    }

    /** The level the user gave the word (0 not learnt, 1 seen, 3 can read and write, 5 known). */
    static int level(Request r, String wordId) {
        for (Map<String, String> m : r.server.store.records(r.userId(), "wordlevel"))
            if (wordId.equals(m.get("wordid"))) return Samples.num(m, "wordlevel");
        return 0;
    }

    /**
     * How many of the unit's words the user put at level 1, 3 and 5: what the unit list's
     * level1word, level2word and level3word mean to AbdcUnit and AbdcMainClickListener.
     */
    static int[] levelCounts(Request r, JsonObject unit) {
        int[] n = new int[3];
        for (JsonObject w : Content.objects(unit, "words")) {
            int level = level(r, Content.text(w, "id"));
            if (level == 1) n[0]++; else if (level == 3) n[1]++; else if (level == 5) n[2]++;
        }
        return n;
    }

    /**
     * Funcid 115 (AbdcMain, units "(id,...)", levels "(0,1,3,5)"): rows [word id, unit id, word,
     * meaning, phonetic, sound file, its link, second (slow) sound file, its link, picture file,
     * its link, the user's level of the word], the words of the chosen free units whose level is
     * among the chosen ones. Locked units give no words.
     */
    private Reply words(Request r) {
        Set<String> units = Samples.set(r.str("units")), levels = Samples.set(r.str("levels"));
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> us = Content.units(b);
            for (int i = 0; i < us.size(); i++) {
                JsonObject u = us.get(i);
                if (!units.contains(u.get("id").getAsString()) || !BookdataArea.free(b, i)) continue;
                for (JsonObject w : Content.objects(u, "words")) {
                    String id = Content.text(w, "id"), sound = Content.text(w, "sound"), image = Content.text(w, "image");
                    String slow = sound.isEmpty() ? "" : sound.replaceFirst("(\\.[^.]+)$", "s$1");
                    int level = level(r, id);
                    if (!levels.isEmpty() && !levels.contains(String.valueOf(level))) continue;
                    rows.add(Arrays.asList(Integer.parseInt(id), u.get("id").getAsInt(), Content.text(w, "word"),
                            Content.text(w, "meaning"), Content.text(w, "phonetic"), sound, Samples.link(r, sound),
                            slow, Samples.link(r, slow), image, Samples.link(r, image), level));
                }
            }
        }
        return Reply.ok(rows);
    }

    /** Funcid 116 (AbdcMainClickListener, unitid, wordid, wordlevel): keeps the level; [word id, level]. */
    private Reply setLevel(Request r) {
        int level = r.num("wordlevel", -1);
        if (level < 0 || level > 5 || r.num("wordid", 0) <= 0) return Reply.error(1, "单词等级不对。");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("wordid", String.valueOf(r.num("wordid", 0)));
        rec.put("unitid", String.valueOf(r.num("unitid", 0)));
        rec.put("wordlevel", String.valueOf(level));
        rec.put("time", Samples.now());
        r.server.store.put(r.userId(), "wordlevel", rec.get("wordid"), rec);
        return Reply.ok(List.of(r.num("wordid", 0), level));
    }
}
