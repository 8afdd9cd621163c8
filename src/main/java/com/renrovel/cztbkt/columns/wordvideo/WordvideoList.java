/*
 * Shows the words of the currently selected unit. onViewCreated checks that a unit is selected,
 * sets the titles, makes sure the book's image folder exists, wires the back button and sends a
 * request carrying the unit id. onScoreResult turns each returned row into an ExerciseDraft and
 * binds the list to an adapter and a click listener. The fields carry views and data between these
 * two steps.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import app.util.PayUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import app.model.ExerciseDraft;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

// 单词精讲
public class WordvideoList extends ImageFragment {

    public LayoutInflater inflater;
    // 显示单词列表
    public ListView listView;

    public String bookDir;
    public TextView titleView;
    /**
     * Built only by onScoreResult and stays null until a reply with data arrives.
     */
    public ArrayList wordList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        imageTag = "WordvideoList";
        return inflater.inflate(R.layout.fragment_wordvideolist, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Without a selected unit there is nothing to load, so the user is sent back to the unit
        // list and the rest is skipped.
        if (MainApp.adConfig.currentUnit == null) {
            mainActivity.navController.navigate(R.id.id_wordvideounit);
            return;
        }
        mainActivity.setTitles("单词精讲", MainApp.adConfig.currentUnit.unitname);

        // The path is filesDirPath + "/book" + bookId + "/img/". If the folder is missing and
        // cannot be created, the method returns before any view is wired or any request is sent.
        bookDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/img/");
        File bookDirFile = new File(bookDir);
        if (!bookDirFile.exists()) {
            if (!bookDirFile.mkdirs()) {
                return;
            }
        }

        listView = rootView.findViewById(R.id.lvWords);
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(MainApp.adConfig.currentUnit.unitname);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new BackClickListener(this));

        ApiRequestTask apiRequestTask = new ApiRequestTask(mainActivity);
        String apiUrl = "https://app.example/v3/worddata/wordvideolist";
        // onScoreResult handles only requestCode 117, the same value sent here as funcid.
        HashMap hashMap1 = PayUtils.singletonMap("funcid", String.valueOf(117));
        hashMap1.put("unitid", String.valueOf(MainApp.adConfig.currentUnit._id));
        apiRequestTask.addCommonParams(hashMap1);
        apiRequestTask.requestMode = 1;
        apiRequestTask.url = apiUrl;
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
    }

    @Override
    public void onScoreResult(int requestCode, String response, JSONArray
            jGrades, String unit) {
        if (requestCode == 117) {
            if (jGrades != null) {
                wordList = new ArrayList();
                for (int n = 0; n < jGrades.length(); n++) {
                    // 解析单词数据，显示在列表里
                    JSONArray jWord = jGrades.optJSONArray(n);
                    ExerciseDraft word = new ExerciseDraft();
                    int _id = jWord.optInt(0, 0);
                    String txt = jWord.optString(1, "");
                    String phonetic = jWord.optString(3, "");
                    String sentence = jWord.optString(4, "");
                    String meaning = jWord.optString(2, "");
                    // Line breaks and "^" both become <br>, then doubled breaks collapse:
                    // "a\r\n^b" becomes "a<br><br>b" and then "a<br>b". Replace makes a single
                    // pass, so three breaks in a row still leave two.
                    meaning = meaning.replace("\r\n", "<br>");
                    meaning = meaning.replace("^", "<br>");
                    meaning = meaning.replace("<br><br>", "<br>");
                    String sentencems = jWord.optString(5, "");
                    String audio = jWord.optString(6, "");
                    String img = jWord.optString(7, "");
                    word.word = txt;
                    word.meaning = meaning;
                    // The phonetic goes into prefix, the sentence translation into translation,
                    // the audio into fileName and the image into url.
                    word.prefix = phonetic;
                    word.sentence = sentence;
                    word.translation = sentencems;
                    word.fileName = audio;
                    word.url = img;
                    wordList.add(word);
                }
            }
            // When jGrades is null, wordList is not rebuilt and any list from an earlier reply is
            // bound again. With no words at all, the title shows a placeholder instead.
            if (wordList != null && wordList.size() > 0) {
                // 配置Adapter
                MultiViewAdapter toolPanelAdapter = new MultiViewAdapter(this, wordList, 3);
                // 绑定适配器
                listView.setAdapter(toolPanelAdapter);
                // 为 ListView 设置点击事件
                listView.setOnItemClickListener(new ListItemClickListener(this, 4));
            } else {
                titleView.setText("数据整理中...");
            }
        }
    }
}
