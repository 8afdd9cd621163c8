/*
 * Fragment that lists a book's words. onViewCreated wires the back, study and play buttons. It
 * then either requests the words with the "wd" argument or, if a non-empty list is still held,
 * shows that list again without a request. onScoreResult turns each JSON row into a ServerConfig
 * and fills the ListView through a ColumnItemAdapter with a ListItemClickListener. Both paths
 * build the same adapter and listener with the same arguments, so a change to one should be made
 * to the other.
 */
package com.renrovel.cztbkt.columns.dorralin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.ColumnItemAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

import state.GameState;

import app.model.ServerConfig;

import org.json.JSONArray;

import app.dorralin.ui.GameLinkClickListener;
import app.dorralin.ui.DorralinMainClickListener;
import app.dorralin.ui.WordListClickListener;

/* hbWordList — 绘本单词列表 */
public class hbWordList extends ImageFragment {

    public ListView wordListView;
    /**
     * Holds ServerConfig entries; when it is null or empty, onViewCreated fetches again.
     */
    public ArrayList words;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag="HBWordlist";
        return inflater.inflate(R.layout.fragment_hbword_list, container, false);
    }

    @Override
    public final void onScoreResult(int httpCode, String resultCode, final JSONArray data, String msg) {
        // Only responses tagged 135 are handled, matching the first request argument in
        // onViewCreated.
        if (httpCode == 135) {
            if (data != null) {
                // Replaced on each result, so repeated results do not accumulate.
                words = new ArrayList();
                for (int i = 0; i < data.length(); ++i) {
                    // Row positions: 0 id, 2 level, 4 word, 5 meaning, 6 py, 7 translation, 8
                    // example, 9 audio file, 10 image name, 11 audio, 12 src; slots 1 and 3 are
                    // not kept.
                    JSONArray comparison = data.optJSONArray(i);
                    int wordId = comparison.optInt(0, 0);
                    comparison.optInt(1, 0);
                    int level = comparison.optInt(2, 0);
                    String word = comparison.optString(4, "");
                    String meaning = comparison.optString(5, "");
                    String py = comparison.optString(6, "");
                    String translation = comparison.optString(7, "");
                    String eg = comparison.optString(8, "");
                    String audioFile = comparison.optString(9, "");
                    String imageName = comparison.optString(10, "");
                    String audio = comparison.optString(11, "");
                    String src = comparison.optString(12, "");
                    // Removes every # and the italic tags, and turns each <br> into two spaces,
                    // e.g. "cat#<br><i>n.</i>" becomes "cat  n.".
                    meaning = meaning.replace("#", "").replace("<br>", "  ").replace("<i>", "").replace("</i>", "");
                    ServerConfig wordInfo = new ServerConfig();
                    wordInfo.wordId = wordId;
                    wordInfo.level = level;
                    wordInfo.word = word;
                    wordInfo.meaning = meaning;
                    wordInfo.phonetic = py;
                    wordInfo.example = eg;
                    wordInfo.translation = translation;
                    wordInfo.imageUrl = src;
                    wordInfo.audioUrl = audio;
                    wordInfo.audioFile = audioFile;
                    wordInfo.imageName = imageName;
                    words.size();
                    words.add(wordInfo);
                }
                // A non-null but empty array gets a different toast from a null one.
                if (words.size() > 0) {
                    ColumnItemAdapter adapter = new ColumnItemAdapter(mainActivity, words, 4);
                    wordListView.setAdapter(adapter);
                    ListItemClickListener itemClickaListener = new ListItemClickListener(this, 17);
                    wordListView.setOnItemClickListener(itemClickaListener);
                } else {
                    Toast.makeText(mainActivity, "内容整理中...", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached only when data is null; the list keeps any adapter set earlier.
                Toast.makeText(mainActivity, "未获取到单词！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainActivity.setTitles(GameState.topic, "绘本单词");
        wordListView = rootView.findViewById(R.id.lvWordlist);
        final TextView word_list = rootView.findViewById(R.id.tvTitle);
        final Button btnPlay = rootView.findViewById(R.id.btPlay);
        final Button btn2 = rootView.findViewById(R.id.btStudy);
        word_list.setText("单词趣背");
        final View back = this.rootView.findViewById(R.id.ivBack);
        back.setOnClickListener(new DorralinMainClickListener(this));
        btn2.setOnClickListener(new WordListClickListener(this));
        btnPlay.setOnClickListener(new GameLinkClickListener(this));
        // A request is sent only when no words remain from an earlier view.
        if (words == null || words.size() == 0) {
            new ApiRequestTask(mainActivity).fetchDictationWordsByBook(String.valueOf(135), String.valueOf(GameState.bookId), "wd");
        } else {
            ColumnItemAdapter adapter = new ColumnItemAdapter(mainActivity, this.words, 4);
            wordListView.setAdapter(adapter);
            ListItemClickListener itemClickaListener = new ListItemClickListener(this, 17);
            wordListView.setOnItemClickListener(itemClickaListener);
        }
    }

}
