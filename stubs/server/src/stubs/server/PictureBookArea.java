// Stand-in for the app's server: the picture books inside a textbook (list, pages, words).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PictureBookArea implements StubServer.Area {
    private JsonObject data;

    @Override
    public void register(StubServer s) {
        data = Samples.load(s, "picturebooks.json");
        s.route("bookdata/bookinbook", this::books);
        s.route("Transform/hbwords", this::pagesOrWords);
    }

    /** Funcid 134 (hbHome, bookid, groupid): rows [id, title, cover file, cover link, detail]. */
    private Reply books(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject b : Content.objects(data, "books")) {
            if (Content.num(b, "book") != r.num("bookid", 0) || Content.num(b, "group") != r.num("groupid", 1)) continue;
            String cover = "hb" + Content.text(b, "id") + ".png";
            rows.add(Arrays.asList(Content.num(b, "id"), Content.text(b, "title"), cover, Samples.link(r, cover),
                    Content.text(b, "detail")));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 135 (bookid: the picture book). wordtype "hb" (hbMain): one row per page [page id,
     * book id, page number, picture file, title, picture link, "", "", extra, lines (CRLF, each
     * "text##phonetic"), line sound links ("##"), "", author, line sound files ("##")]. wordtype
     * "wd" (hbWordList): one row per word [id, book id, level, "", word, meaning, phonetic,
     * translation, example, sound file, picture file, sound link, picture link]. A picture book
     * that is not free answers an error.
     */
    private Reply pagesOrWords(Request r) {
        JsonObject book = null;
        for (JsonObject b : Content.objects(data, "books")) if (Content.num(b, "id") == r.num("bookid", 0)) book = b;
        if (book == null) return Reply.error(1, "没有这本绘本。");
        if (!book.has("free") || !book.get("free").getAsBoolean()) return Reply.error(1, "这本绘本需要购买后才能阅读。");
        int bookId = Content.num(book, "id");
        List<List<Object>> rows = new ArrayList<>();
        if (r.str("wordtype").equals("wd")) {
            for (JsonObject w : Content.objects(book, "words")) {
                String id = Content.text(w, "id"), sound = "hw" + id + ".wav", image = "hw" + id + ".png";
                rows.add(Arrays.asList(Integer.parseInt(id), bookId, Content.num(w, "level"), "", Content.text(w, "word"),
                        Content.text(w, "meaning"), Content.text(w, "phonetic"), Content.text(w, "translation"),
                        Content.text(w, "example"), sound, image, Samples.link(r, sound), Samples.link(r, image)));
            }
            return Reply.ok(rows);
        }
        for (JsonObject p : Content.objects(book, "pages")) {
            String id = Content.text(p, "id"), image = "hp" + id + ".png";
            List<String[]> lines = Samples.rows(p, "lines");
            List<String> text = new ArrayList<>(), files = new ArrayList<>(), links = new ArrayList<>();
            for (int k = 0; k < lines.size(); k++) {
                text.add(lines.get(k)[0] + (lines.get(k).length > 1 ? "##" + lines.get(k)[1] : ""));
                String sound = "hl" + id + "_" + (k + 1) + ".wav";
                files.add(sound);
                links.add(Samples.link(r, sound));
            }
            rows.add(Arrays.asList(Integer.parseInt(id), bookId, Content.num(p, "page"), image, Content.text(p, "title"),
                    Samples.link(r, image), "", "", Content.text(p, "extra"), String.join("\r\n", text),
                    String.join("##", links), "", Content.text(book, "author"), String.join("##", files)));
        }
        return Reply.ok(rows);
    }
}
