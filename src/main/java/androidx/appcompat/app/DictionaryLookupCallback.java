/*
 * A response callback tied to one translation index: it counts the answer on the Dictionary,
 * parses the example list from the JSON, turns it into a LineBuffer and inserts that into
 * MainApp.adConfig.currentRecord before redrawing.
 */
package androidx.appcompat.app;

import android.text.TextUtils;

import com.renrovel.bookshop.columns.BookRecord;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.bookshop.columns.LineBuffer;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ResultCallback;
import com.renrovel.speech.utilitis.StringHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the translator's example sentences for translation number index of the word shown on
 * the dictionary page. They are added to the shared record as an 【例句】 chapter in that
 * translation's category, after its other chapters, and the entry is shown again.
 */
public final class DictionaryLookupCallback implements ResultCallback {
    public final int index;
    public final Dictionary dictionary;

    public DictionaryLookupCallback(int index, Dictionary dictionary) {
        this.index = index;
        this.dictionary = dictionary;
    }

    @Override
    public void onResult(StringHolder response) {
        // Once the dictionary is stopped, a late answer is not even counted.
        if (dictionary.stopped) {
            return;
        }
        // One more of the example requests counted in sequence has answered.
        dictionary.flags++;
        BookRecord record = MainApp.adConfig.currentRecord;
        // The count was raised before these checks, so a missing record or an empty answer still
        // counts as answered.
        if (record == null || response == null || TextUtils.isEmpty(response.value)) {
            return;
        }
        JSONArray examples;
        try {
            // Only the first element of the top-level array is read and any later ones are
            // ignored; bad JSON drops the answer without logging.
            JSONObject jso = new JSONArray(response.value).optJSONObject(0);
            examples = (jso == null) ? null : jso.optJSONArray("examples");
        } catch (JSONException e) {
            return;
        }
        if (examples == null || examples.length() <= 0) {
            return;
        }
        // Each example gives two lines, the source sentence and its translation, with the looked-up
        // term underlined so showEntry colours it.
        LineBuffer buffer = new LineBuffer("【例句】", true);
        buffer.category = index;
        for (int i = 0; i < examples.length(); i++) {
            JSONObject example = examples.optJSONObject(i);
            // A non-object element is skipped, so the buffer may hold fewer than two lines per
            // example.
            if (example == null) {
                continue;
            }
            buffer.addLine(example.optString("sourcePrefix", "") + "<u>" + example.optString("sourceTerm", "")
                    + "</u>" + example.optString("sourceSuffix", ""));
            buffer.addLine(example.optString("targetPrefix", "") + "<u>" + example.optString("targetTerm", "")
                    + "</u>" + example.optString("targetSuffix", ""));
        }
        // The scan keeps the last match: with chapter categories 0, 0, 1, 2 and index 1, position
        // becomes 3, just after the last category 1 chapter; with no match the chapter is
        // appended.
        int position = record.chapters.size();
        for (int i = 0; i < record.chapters.size(); i++) {
            if (((LineBuffer) record.chapters.get(i)).category == index) {
                position = i + 1;
            }
        }
        record.chapters.add(position, buffer);
        dictionary.showEntry(record);
    }
}
