/*
 * Shows the words of the unit chosen in GameState as a grid and fetches their audio in the
 * background. onViewCreated prepares per-book image and audio folder paths, opens a progress popup
 * and requests the word list tagged 110. onScoreResult parses each reply row into a BookSummary
 * and starts one download per new audio key, counting them in pendingCount. It then binds the list
 * to wordGrid through MultiViewAdapter and closes the popup when nothing is left to load.
 * onDestroyView closes the popup if it is still open.
 */
package com.renrovel.cztbkt.columns.letter;

import app.util.PayUtils;
import com.renrovel.speech.utilitis.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.FileUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import app.dorralin.ui.MultiCallback;

import beltevio.UnitNavigateClick;

import java.io.File;
import java.util.ArrayList;

import state.GameState;

import org.json.JSONArray;

import app.model.BookSummary;

public class LetterWords extends ImageFragment {
    public String imageDir;
    public String audioDir;
    /**
     * Audio keys already known or already queued; each download check consults it, so a key shared
     * by several rows is fetched once.
     */
    public ArrayList<String> requestedKeys;
    public ArrayList<BookSummary> wordItems;
    /**
     * Number of downloads started for the latest reply; it becomes the progress bar maximum.
     */
    public int pendingCount;
    /**
     * Compared with pendingCount to decide when the popup can close; both are reset to 0 on each
     * reply.
     */
    public int loadedCount;
    public MultiViewAdapter adapter;
    public LayoutInflater inflater;
    public AutoRowHeightGridView wordGrid;
    public ProgressBar progressBar;
    public TextView titleView;

    @Override
    public final void onScoreResult(int what, String tag, JSONArray resArr, String toast) {
        if (what == 110) {
            pendingCount = loadedCount = 0;
            progressBar.setProgress(0);
            // 解析响应报文中的JSON数据
            if (resArr != null) {
                wordItems = new ArrayList<>();
                for (int i = 0; i < resArr.length(); i++) {
                    JSONArray obj = resArr.optJSONArray(i);
                    int id = obj.optInt(0, 0);
                    String title = obj.optString(1, "");
                    String content = obj.optString(2, "");
                    String author = obj.optString(3, "");
                    String word = obj.optString(4, "");
                    String wordAudioUrl = obj.optString(5, "");
                    String word2 = obj.optString(6, "");
                    String word2AudioUrl = obj.optString(7, "");
                    String imageUrl = obj.optString(8, "");
                    String thumbUrl = obj.optString(9,"");
                    String sound = obj.optString(10, "");
                    String video = obj.optString(11, "");
                    String note = obj.optString(12, "");
                    String extra = obj.optString(13, "");
                    // Line breaks and ^ both become <br>, then one replace pass folds doubled
                    // tags: "a\r\n\r\nb" becomes "a<br><br>b" and then "a<br>b", while three tags
                    // in a row leave two because replace does not rescan its output.
                    content = content.replace("\r\n", "<br>");
                    content = content.replace("^", "<br>");
                    content = content.replace("<br><br>", "<br>");
                    BookSummary article = new BookSummary();
                    article.id = id;
                    article.word = title;
                    article.meaning = content;
                    article.phonetic = author;
                    // Column 4 is both the first audio file name and the key that guards its
                    // download; column 6 plays the same role for the second audio.
                    article.audioFileName = word;
                    article.audioFileNameTwo = word2;
                    article.imageUrl = imageUrl;
                    article.imageFileName = thumbUrl;
                    article.videoFileName = sound;
                    article.videoUrl = video;
                    article.wordVideoFileName = note;
                    article.wordVideoUrl = extra;
                    //下载音频
                    if (wordAudioUrl.length() > 2 && !requestedKeys.contains(word)) {
                        pendingCount++;
                        new BackgroundTask(0, new MultiCallback(9, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                        wordAudioUrl, PayUtils.appendTwoStrings(new StringBuilder(), audioDir, word));
                        requestedKeys.add(word);
                    }
                    if (word2AudioUrl.length() > 2 && !requestedKeys.contains(word2)) {
                        pendingCount++;
                        new BackgroundTask(0, new MultiCallback(9, this))
                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                        word2AudioUrl, PayUtils.appendTwoStrings(new StringBuilder(), audioDir, word2));
                        requestedKeys.add(word2);
                    }
                    // index records the row's position in wordItems, so the first row gets 0.
                    article.index = wordItems.size();
                    wordItems.add(article);
                }
            }
            progressBar.setMax(pendingCount);
            // When resArr is null, wordItems keeps the list from an earlier reply, or stays null
            // on the first reply, which the null check covers.
            if (wordItems != null && wordItems.size() > 0) {
                // 关联一个适配器来绘制每个界面条目
                adapter = new MultiViewAdapter(this, wordItems, 6);
                wordGrid.setAdapter(adapter);
                // 实现条目的点击事件
                wordGrid.setOnItemClickListener(new ListItemClickListener(this, 20));
            } else {
                //没有单词时显示此提示
                titleView.setText("数据整理中...");
            }
            // Right after the reset above, this holds at least when no download was queued, for
            // example when every audio key was already in requestedKeys.
            if (loadedCount >= pendingCount && popup != null) {//下载已经完成
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        imageTag = "LetterWords";
        return inflater.inflate(R.layout.fragment_letterwords, container, false);
    }

    @Override
    public final void onDestroyView() {
        // 清理popwindow界面信息
        super.onDestroyView();
        // The popup is shown on the activity's decor view, not inside this fragment's layout, so
        // it is dismissed here to keep it from staying on screen after the view is gone.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "趣学字母");
        imageDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/img/");
        File fileDir = new File(imageDir);
        // If imageDir cannot be created, the method returns before audioDir, the grid, the popup
        // and the request are set up, and no words are shown.
        if (!fileDir.exists() && !fileDir.mkdirs()) return;
        //文件夹创建成功后继续下一步
        audioDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audio/");
        // requestedKeys starts from the names AppUtils.listFileNames returns for audioDir; any key
        // it holds is skipped by the download checks in onScoreResult.
        requestedKeys = AppUtils.listFileNames(audioDir);
        wordGrid = rootView.findViewById(R.id.gvWords);
        // 设置标题
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(GameState.title);
        View backView = rootView.findViewById(R.id.ivBack);
        // 设置返回按钮的侦听器
        backView.setOnClickListener(new UnitNavigateClick(this));
        // 下载进度显示
        popup = new PopupWindow();
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setTouchable(false);
        View popContent = View.inflate(getActivity(), R.layout.popwindow_loading, null); // 加载popwindow的布局
        progressBar = popContent.findViewById(R.id.pbLoading);
        progressBar.setProgress(0);
        popup.setContentView(popContent);
        popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 请求单词数据
        new ApiRequestTask(mainActivity).fetchWordList(String.valueOf(110), GameState.unitId, "0");
        // 使用SharedPreferences写入最后一次学习的条目
        SharedPreferences.Editor share = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // The key is per home column, and each visit overwrites the previous entry.
        share.putString("ItemStudied" + mainActivity.menuPosition, "您学习了字母 " + GameState.title);
        share.apply();
    }

}
