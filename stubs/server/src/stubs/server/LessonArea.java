// Stand-in for the app's server: the class lessons (干货课堂): a unit's lessons, a lesson's slides and its in-lesson exercises.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The book's units carry "lessons": {id, title, sound (the lesson's audio or video file), type (0
 * audio under slides, above 0 video), sub (the line under the title), info and teacher (HTML),
 * free (false: only for buyers, even in a free unit), slides ([start second, picture]) and
 * exercises (the questions asked during the lesson: {id, time (second), type 1-6, question,
 * options, answer, media, hint} with the ^, ## and CRLF separators of ExerciseArea's questions)}.
 * A lesson of a unit beyond the book's free units, or one marked free false, is locked: its row
 * says so and its slides and exercises answer an error. The stand-in never sells or unlocks
 * anything.
 */
final class LessonArea implements StubServer.Area {
    private static final String LOCKED = "本课需要购买后才能学习。";

    @Override
    public void register(StubServer s) {
        s.route("Lesson/lessonlist2", this::lessonList);
        s.route("Lesson/slide", this::slides);
        s.route("Lesson/slideexer", this::slideExercises);
    }

    /** A lesson found by id: its book, unit index and item. */
    record Lesson(JsonObject book, int index, JsonObject it) {
        boolean open() {
            return BookdataArea.free(book, index) && (!it.has("free") || it.get("free").getAsBoolean());
        }
    }

    static Lesson find(Request r, int id) {
        for (JsonObject b : r.server.content.books) {
            List<JsonObject> units = Content.units(b);
            for (int i = 0; i < units.size(); i++)
                for (JsonObject l : Content.objects(units.get(i), "lessons"))
                    if (Content.num(l, "id") == id) return new Lesson(b, i, l);
        }
        return null;
    }

    /**
     * Funcid 146 (bookid, unitid), read by classList: the unit's lessons [id, file name, file URL
     * (with its query string, to which the app adds "&filename="), title, line under it, lesson
     * info, teacher info, user type (0 locked, 1 free to try; 100 and more, bought, never comes
     * from the stand-in), lesson type (0 audio with slides, above 0 video)].
     */
    private Reply lessonList(Request r) {
        Object[] found = Samples.bookUnit(r, r.num("unitid", 0));
        if (found == null) return Reply.error(1, "没有这个单元。");
        JsonObject book = (JsonObject) found[0];
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject l : Content.objects((JsonObject) found[2], "lessons")) {
            Lesson lesson = new Lesson(book, (Integer) found[1], l);
            String file = Content.text(l, "sound");
            rows.add(Arrays.asList(Content.num(l, "id"), file, Samples.link(r, file), Content.text(l, "title"),
                    Content.text(l, "sub"), Content.text(l, "info"), Content.text(l, "teacher"), lesson.open() ? 1 : 0,
                    Content.num(l, "type")));
        }
        return Reply.ok(rows);
    }

    /** The open lesson asked for (lessonid), else null and the error in error[0]. */
    private static Lesson openLesson(Request r, Reply[] error) {
        Lesson l = find(r, r.num("lessonid", 0));
        if (l == null) error[0] = Reply.error(1, "没有这节课。");
        else if (!l.open()) error[0] = Reply.error(1, LOCKED);
        return error[0] == null ? l : null;
    }

    /** Funcid 147 (lessonid), read by classMain: the slides [sequence, start second, picture file, picture URL]. */
    private Reply slides(Request r) {
        Reply[] error = new Reply[1];
        Lesson l = openLesson(r, error);
        if (l == null) return error[0];
        List<List<Object>> rows = new ArrayList<>();
        JsonArray slides = l.it().has("slides") ? l.it().getAsJsonArray("slides") : new JsonArray();
        for (int k = 0; k < slides.size(); k++) {
            JsonArray s = slides.get(k).getAsJsonArray();
            String picture = s.get(1).getAsString();
            rows.add(Arrays.asList(k + 1, s.get(0).getAsDouble(), picture, Samples.link(r, picture)));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 148 (lessonid, typelist such as "(1,2,3,4,5,6)"), read by classMain into the questions
     * ExerciseDialog shows: those of the listed types in time order [id, second, type, question,
     * options, option picture URLs (types 2 and 6, one a line), answer, media file, media URL,
     * "", hint].
     */
    private Reply slideExercises(Request r) {
        Reply[] error = new Reply[1];
        Lesson l = openLesson(r, error);
        if (l == null) return error[0];
        Set<String> types = Samples.set(r.str("typelist"));
        List<JsonObject> exercises = new ArrayList<>(Content.objects(l.it(), "exercises"));
        exercises.sort((a, b) -> Double.compare(a.get("time").getAsDouble(), b.get("time").getAsDouble()));
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject e : exercises) {
            int type = Content.num(e, "type");
            if (!types.isEmpty() && !types.contains(String.valueOf(type))) continue;
            String options = ExerciseArea.lines(e, "options"), links = "";
            if (type == 2 || type == 6) {
                List<String> l2 = new ArrayList<>();
                for (String name : options.split("\r\n")) l2.add(Samples.link(r, name.trim()));
                links = String.join("\r\n", l2);
            }
            String media = Content.text(e, "media");
            rows.add(Arrays.asList(Content.num(e, "id"), e.get("time").getAsDouble(), type, Content.text(e, "question"),
                    options, links, ExerciseArea.lines(e, "answer"), media, Samples.link(r, media), "",
                    Content.text(e, "hint")));
        }
        return Reply.ok(rows);
    }
}
