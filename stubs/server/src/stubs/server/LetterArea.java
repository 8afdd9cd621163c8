// Stand-in for the app's server: the letters and phonics columns (small units, their words and videos).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class LetterArea implements StubServer.Area {
    /** smallunit's bookid for the letters column and for the phonics column. */
    static final int LETTERS = 509, PHONICS = 511;
    /** LetterInduction and PDMain play only their first three items unless the app is unlocked. */
    static final int FREE_ITEMS = 3;
    private JsonObject letters, phonetics;

    @Override
    public void register(StubServer s) {
        letters = Samples.load(s, "letters.json");
        phonetics = Samples.load(s, "phonetics.json");
        s.route("bookdata/smallunit", this::smallUnits);
        s.route("bookdata/simplewords", this::simpleWords);
    }

    private List<JsonObject> phonicsUnits() { return Content.objects(phonetics.getAsJsonObject("phonics"), "units"); }

    /**
     * Funcid 120 (LetterUnit, bookid 509): rows [id, title, picture file, picture link, 1 open /
     * 2 locked], the first "free" units open. (PDHome, bookid 511): rows [id, title, subtitle,
     * extra, 1 open / 2 locked]; PDHome drops the last row, which the data makes a review row.
     * Other groups have no sample content: an empty list.
     */
    private Reply smallUnits(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        int group = r.num("bookid", 0);
        if (group == ListeningArea.RHYMES) return ListeningArea.rhymeUnits(r);   // rhymes column (rhymeHome)
        if (group == LETTERS) {
            List<JsonObject> units = Content.objects(letters, "units");
            for (int i = 0; i < units.size(); i++) {
                JsonObject u = units.get(i);
                String photo = "lu" + Content.text(u, "id") + ".png";
                rows.add(Arrays.asList(Content.num(u, "id"), Content.text(u, "title"), photo, Samples.link(r, photo),
                        i < Content.num(letters, "free") ? 1 : 2));
            }
        } else if (group == PHONICS) {
            List<JsonObject> units = phonicsUnits();
            int free = Content.num(phonetics.getAsJsonObject("phonics"), "free");
            for (int i = 0; i < units.size(); i++) {
                JsonObject u = units.get(i);
                rows.add(Arrays.asList(Content.num(u, "id"), Content.text(u, "title"), Content.text(u, "subtitle"),
                        Content.text(u, "extra"), i < free ? 1 : 2));
            }
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 136 (LetterInduction unit 13577, PDMain a phonics unit): rows with 0 id, 1 title,
     * 2 the title's lines ("|"), 8 video file, 9 video link, the other places "". Only the first
     * three items carry their video, as the app plays no further item unless unlocked; a locked
     * phonics unit answers an error.
     */
    private Reply simpleWords(Request r) {
        int unitId = r.num("unitid", 0);
        List<String[]> items = new ArrayList<>();   // id, title
        JsonObject intro = letters.getAsJsonObject("intro");
        int withMedia = FREE_ITEMS;
        if (unitId == Content.num(intro, "id")) {
            withMedia = Math.min(FREE_ITEMS, Content.num(intro, "free"));
            for (JsonObject it : Content.objects(intro, "items")) items.add(new String[]{Content.text(it, "id"), Content.text(it, "title")});
        } else {
            List<JsonObject> units = phonicsUnits();
            int free = Content.num(phonetics.getAsJsonObject("phonics"), "free");
            for (int i = 0; i < units.size(); i++) {
                if (Content.num(units.get(i), "id") != unitId) continue;
                if (i >= free) return Reply.error(1, "本单元需要购买后才能学习。");
                List<String> words = Samples.strings(units.get(i), "items");
                for (int k = 0; k < words.size(); k++) items.add(new String[]{String.valueOf(unitId * 100 + k + 1), words.get(k)});
            }
        }
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String video = i < withMedia ? "sv" + items.get(i)[0] + ".wav" : "";
            Object[] row = new Object[14];
            Arrays.fill(row, "");
            row[0] = Integer.parseInt(items.get(i)[0]);
            row[1] = items.get(i)[1];
            row[2] = items.get(i)[1];
            row[8] = video;
            row[9] = Samples.link(r, video);
            rows.add(Arrays.asList(row));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 110 for a letter unit (LetterWords, unitid from smallunit 509, exercise 0): rows [id,
     * word, meaning, phonetic, sound file, sound link, second sound file, its link, picture link,
     * picture file, letter-writing video file, its link, word video file, its link]; a locked
     * letter unit answers an error. Null when the unit is not a letter unit, so that the word
     * list of the book's units answers instead (bookdata/wordlist3 is WordArea's route).
     */
    static Reply letterWords(Request r) {
        JsonObject letters = Samples.load(r.server, "letters.json");
        int unitId = r.num("unitid", 0);
        List<JsonObject> units = Content.objects(letters, "units");
        for (int i = 0; i < units.size(); i++) {
            JsonObject u = units.get(i);
            if (Content.num(u, "id") != unitId) continue;
            if (i >= Content.num(letters, "free")) return Reply.error(1, "本单元需要购买后才能学习。");
            List<List<Object>> rows = new ArrayList<>();
            String brush = "lv" + unitId + ".wav";
            for (JsonObject w : Content.objects(u, "words")) {
                String id = Content.text(w, "id");
                String sound = "lw" + id + ".wav", slow = "lw" + id + "s.wav", image = "lw" + id + ".png", video = "lx" + id + ".wav";
                rows.add(Arrays.asList(Integer.parseInt(id), Content.text(w, "word"), Content.text(w, "meaning"),
                        Content.text(w, "phonetic"), sound, Samples.link(r, sound), slow, Samples.link(r, slow),
                        Samples.link(r, image), image, brush, Samples.link(r, brush), video, Samples.link(r, video)));
            }
            return Reply.ok(rows);
        }
        return null;
    }
}
