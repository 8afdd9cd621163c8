/*
 * Binds both symbol charts and three buttons to one PhoneticHomeClickListener, then turns server
 * replies into GameState before navigating. A 137 reply becomes a list with the symbol first and
 * its example words after it, and the read-along lines hang on the symbol. A 138 reply only sets
 * GameState.videoPath from the symbol row. An empty reply, or one with no kind 0 row, shows a
 * toast and navigates nowhere.
 */
package com.renrovel.cztbkt.columns.phonetic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import app.model.BookSummary;
import app.model.UserAccount;
import app.phonetic.listeners.PhoneticHomeClickListener;
import state.GameState;

/**
 * Home of the phonetics column: the vowel and consonant charts, each symbol a cell whose tag is
 * "symbol_wordid", and an introduction. A symbol opens PhoneticMain with the rows of the reply to
 * fetchOneWord (funcid 137); the introduction opens PhoneticYulan with its video (funcid 138).
 */
public class PhoneticHome extends ImageFragment {
    /** Word id of the symbol last clicked, from the part of the cell's tag after "_". */
    public String word;
    /**
     * The chart containers that setCellListener walks; the three buttons below share the same
     * listener.
     */
    public LinearLayout yuanyinLayout;
    public LinearLayout fuyinLayout;
    public Button yuanyinButton;
    public Button fuyinButton;
    public Button jieshaoButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag this fragment passes to ImageFragment, which is read outside this file.
        imageTag = "PhoneticHome";
        return inflater.inflate(R.layout.fragment_phonetichome, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "国际音标");
        yuanyinLayout = rootView.findViewById(R.id.llYuanyin);
        fuyinLayout = rootView.findViewById(R.id.llFuyin);
        yuanyinButton = rootView.findViewById(R.id.yuanyin_bt);
        fuyinButton = rootView.findViewById(R.id.fuyin_bt);
        jieshaoButton = rootView.findViewById(R.id.jieshao_bt);
        // One listener instance serves the three buttons and every symbol cell.
        PhoneticHomeClickListener listener = new PhoneticHomeClickListener(this);
        yuanyinButton.setOnClickListener(listener);
        fuyinButton.setOnClickListener(listener);
        jieshaoButton.setOnClickListener(listener);
        // Every symbol cell of both charts carries its "symbol_wordid" tag.
        setCellListener(yuanyinLayout, listener);
        setCellListener(fuyinLayout, listener);
    }

    /** Gives the listener to each tagged TextView under group, at any depth. */
    public static void setCellListener(ViewGroup group, View.OnClickListener listener) {
        // Walks the tree depth first. Example: a TextView tagged "a_12" inside a nested row gets
        // the listener; one tagged "title", or carrying a non-String tag, does not.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setCellListener((ViewGroup) child, listener);
            } else if (child instanceof TextView && child.getTag() instanceof String
                    && ((String) child.getTag()).contains("_")) {
                child.setOnClickListener(listener);
            }
        }
    }

    /**
     * Each reply row is [kind, id, text1, text2, file1, url1, file2, url2]. Kind 0 is the symbol
     * (text1 the symbol, text2 the tips, file1/url1 its video, file2/url2 its read-along video),
     * kind 1 an example word (text1 the symbol, text2 the example, file1/url1 the example audio,
     * file2/url2 the symbol audio) and kind 2 a line of the read-along list (text1 the text, text2
     * its translation, file1/url1 its audio). Missing fields become 0 or "".
     */
    @Override
    public final void onScoreResult(int funcid, String message, JSONArray list, String body) {
        // Replies for other funcids are left to other handlers and ignored here.
        if (funcid != 137 && funcid != 138) return;
        if (list == null || list.length() == 0) {
            Toast.makeText(mainActivity, "数据整理中...", Toast.LENGTH_SHORT).show();
            return;
        }
        BookSummary symbol = null;
        ArrayList examples = new ArrayList();
        ArrayList readItems = new ArrayList();
        for (int i = 0; i < list.length(); i++) {
            JSONArray row = list.optJSONArray(i);
            // A row that is not itself an array is skipped rather than failing the whole reply.
            if (row == null) continue;
            // A missing kind reads as 0, so such a row is taken as the symbol.
            int kind = row.optInt(0, 0);
            if (kind == 2) {
                UserAccount line = new UserAccount();
                line.text = row.optString(2, "");
                line.translation = row.optString(3, "");
                line.fileName = row.optString(4, "");
                line.url = row.optString(5, "");
                line.playing = false;
                readItems.add(line);
                continue;
            }
            // Every kind other than 0 and 2, such as 3, falls through to the example branch below.
            BookSummary item = new BookSummary();
            item.wordId = row.optInt(1, 0);
            item.symbol = row.optString(2, "");
            if (kind == 0) {
                item.tips = row.optString(3, "");
                item.videoName = row.optString(4, "");
                item.videoUrl = row.optString(5, "");
                item.readVideoName = row.optString(6, "");
                item.readVideoUrl = row.optString(7, "");
                // If several kind 0 rows arrive, the last one wins.
                symbol = item;
            } else {
                item.example = row.optString(3, "");
                item.primaryFile = row.optString(4, "");
                item.primaryUrl = row.optString(5, "");
                item.secondaryFile = row.optString(6, "");
                item.secondaryUrl = row.optString(7, "");
                examples.add(item);
            }
        }
        // Without a symbol row there is nothing to show, even when example rows were parsed.
        if (symbol == null) {
            Toast.makeText(mainActivity, "数据整理中...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (funcid == 138) {
            // The introduction plays its video from the cache when it is there, else through the
            // proxy, which keeps a copy under the same name.
            String fullpath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + symbol.videoName;
            File file = new File(fullpath);
            // A zero-length file counts as absent, so a partial empty copy is not played.
            if (file.exists() && file.length() > 0) {
                GameState.videoPath = fullpath;
            } else {
                // The file name goes on the end of the video URL as a query parameter, so videoUrl
                // is expected to already carry a query string.
                GameState.videoPath = MainApp.getProxy().getProxyUrl(symbol.videoUrl + "&filename=" + symbol.videoName);
            }
            mainActivity.playClickSound();
            mainActivity.navController.navigate(R.id.id_phoneticyulan);
            return;
        }
        // Row 0 is the symbol, followed by its example words (PhoneticMain shows up to three).
        symbol.readItems = readItems;
        ArrayList items = new ArrayList();
        items.add(symbol);
        items.addAll(examples);
        // GameState.items is what the next screen reads, so it must be set before navigate.
        GameState.items = items;
        mainActivity.playClickSound();
        mainActivity.navController.navigate(R.id.id_phoneticmain);
    }
}
