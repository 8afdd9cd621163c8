// Stand-in for the app's server: the phonetic symbols (symbol page, its example words, read-along and exercises).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

final class PhoneticArea implements StubServer.Area {
    private JsonObject phonetics;

    @Override
    public void register(StubServer s) {
        phonetics = Samples.load(s, "phonetics.json");
        s.route("bookdata/oneword", this::oneWord);
        s.route("exerdata/wordexercises", this::exercises);
    }

    private JsonObject symbol(int id) {
        for (JsonObject o : Content.objects(phonetics, "symbols")) if (Content.num(o, "id") == id) return o;
        return null;
    }

    /**
     * Funcids 137/138 (PhoneticHome, wordid and phonetic 1): rows [kind, id, text1, text2, file1,
     * link1, file2, link2]. Kind 0 the symbol: symbol, tips (CRLF), video, read-along video;
     * kind 1 its three example words: word, the word with the sound's letters bold and its
     * phonetic and meaning, sound, second (slow) sound; kind 2 the read-along lines: line,
     * Chinese, sound. Word 58480 (funcid 138) is the introduction: its kind-0 row with the video.
     * Words without sample content answer an empty list.
     */
    private Reply oneWord(Request r) {
        int id = r.num("wordid", 0);
        List<List<Object>> rows = new ArrayList<>();
        JsonObject intro = phonetics.getAsJsonObject("intro");
        JsonObject s = id == Content.num(intro, "id") ? intro : symbol(id);
        if (s == null) return Reply.ok(rows);
        String video = "ps" + id + ".wav", read = s == intro ? "" : "pr" + id + ".wav";
        rows.add(Arrays.asList(0, id, Content.text(s, "symbol"), Content.text(s, "tips"), video, Samples.link(r, video),
                read, Samples.link(r, read)));
        List<String[]> examples = Samples.rows(s, "examples");
        for (int k = 0; k < examples.size(); k++) {
            String[] e = examples.get(k);
            int exId = id * 10 + k + 1;
            String sound = "pe" + exId + ".wav", slow = "pe" + exId + "s.wav";
            rows.add(Arrays.asList(1, exId, e[0], e[1] + " /" + e[2] + "/ " + e[3], sound, Samples.link(r, sound),
                    slow, Samples.link(r, slow)));
        }
        List<String[]> lines = Samples.rows(s, "read");
        for (int k = 0; k < lines.size(); k++) {
            String sound = "pl" + id + "_" + (k + 1) + ".wav";
            rows.add(Arrays.asList(2, id * 10 + 5 + k, lines.get(k)[0], lines.get(k)[1], sound, Samples.link(r, sound), "", ""));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 139 (PhoneticRead, wordid of the symbol, type "(4,8,17)"): rows [id, type, 0,
     * question, options (CRLF), right option (0-based, -1 none), text, sound file, sound link,
     * answers (CRLF)]. Type 8 follow-read: one per example word; type 17 say-fast: the symbol's
     * tongue twister; type 4 choice: per example word, which of three words holds the sound (the
     * others taken from the other symbols' examples without it; sound: the symbol's own), answers
     * their phonetics.
     */
    private Reply exercises(Request r) {
        int id = r.num("wordid", 0);
        JsonObject s = symbol(id);
        List<List<Object>> rows = new ArrayList<>();
        if (s == null) return Reply.ok(rows);
        Set<String> types = Samples.set(r.str("type").isEmpty() ? "4,8,17" : r.str("type"));
        String sym = Content.text(s, "symbol");
        List<String[]> examples = Samples.rows(s, "examples");
        if (types.contains("8")) {
            for (int k = 0; k < examples.size(); k++) {
                int exId = id * 10 + k + 1;
                String sound = "pe" + exId + ".wav";
                rows.add(Arrays.asList(exId, 8, 0, "跟读单词", "", -1, examples.get(k)[1], sound, Samples.link(r, sound),
                        "/" + examples.get(k)[2] + "/"));
            }
        }
        if (types.contains("17") && !Content.text(s, "fast").isEmpty()) {
            String sound = "pf" + id + ".wav";
            rows.add(Arrays.asList(id * 10 + 9, 17, 0, "绕口令", "", -1, Content.text(s, "fast"), sound, Samples.link(r, sound), ""));
        }
        if (types.contains("4")) {
            List<String[]> others = new ArrayList<>();
            for (JsonObject o : Content.objects(phonetics, "symbols"))
                if (o != s) for (String[] e : Samples.rows(o, "examples")) if (!e[2].contains(sym)) others.add(e);
            for (int k = 0; k < examples.size() && others.size() >= 2; k++) {
                List<String[]> options = new ArrayList<>(List.of(others.get((2 * k) % others.size()), others.get((2 * k + 1) % others.size())));
                int right = k % 3;
                options.add(right, examples.get(k));
                StringBuilder words = new StringBuilder(), answers = new StringBuilder();
                for (String[] o : options) {
                    words.append(words.length() == 0 ? "" : "\r\n").append(o[0]);
                    answers.append(answers.length() == 0 ? "" : "\r\n").append('/').append(o[2]).append('/');
                }
                String sound = "pz" + id + ".wav";   // the symbol's own sound, not the answer's
                rows.add(Arrays.asList(id * 100 + 50 + k, 4, 0, "哪个单词含有音标 /" + sym + "/ ？", words.toString(), right,
                        "/" + sym + "/", sound, Samples.link(r, sound), answers.toString()));
            }
        }
        return Reply.ok(rows);
    }
}
