/*
 * Plays the phonics video for one letter group at a time and shows all groups of the current unit
 * in a grid. onViewCreated sends request 136 with GameState.fetchCode; onScoreResult turns the
 * reply into ExamRecord items, builds the grid and plays the first entry. playItem is the single
 * path that switches videos: it locks entries from index 3 onward, records the group in
 * preferences, prefers a cached file over a proxy URL and moves the selection flag. selectedIndex
 * and savedPosition carry the playback point through pause, resume and activity results.
 */
package com.renrovel.cztbkt.columns.pindu;

import app.util.PayUtils;

import app.click.PlayerPreparedHandler;
import app.click.WordListAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;

import state.GameState;

import org.json.JSONArray;

import app.model.ExamRecord;

import app.main.BeforeMainDialog;

import app.player.ui.FilmOpenClickListener;

public class PDMain extends ImageFragment {
    public int selectedIndex = -1; // 当前选中的字母组合号。
    public int savedPosition = 0; // 退出时的播放进度，用于跳回播放点。

    // 当前字母组合。
    public String currentLetter;

    /**
     * Holds either a local cache path or a proxy URL, as chosen in playItem.
     */
    public String videoPath;

    public TextView titleText;
    public VideoView videoView;

    // 视频控制器，用于控制播放过程。
    public MediaController mediaController;

    public ProgressBar loadingBar;
    // 字母组合网格控件。
    public AutoRowHeightGridView gridView;

    // 字母组合列表项数据。
    public ArrayList items;

    // 网格适配器。
    public WordListAdapter gridAdapter;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 11, the result code itself becomes the playback position and the Intent
        // is not read; onResume then seeks there if a group is selected.
        if (requestCode == 11) {
            savedPosition = resultCode;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        imageTag = "PDMain";
        View root = inflater.inflate(R.layout.fragment_letterinduction, container, false);
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("自然拼读", GameState.subtitle);
        titleText = rootView.findViewById(R.id.tt_tv);
        videoView = rootView.findViewById(R.id.video_view);
        Button btnBack = rootView.findViewById(R.id.qp_bt);
        gridView = rootView.findViewById(R.id.gridView);
        loadingBar = rootView.findViewById(R.id.pbLoading);
        mainActivity.setTitles(null, GameState.subtitle);
        // 发起请求，由其返回结果填充网格视图。
        new ApiRequestTask(mainActivity).fetchSimpleWords(String.valueOf(136), String.valueOf(GameState.fetchCode));
        // 初始化视频控制器。
        mediaController = new MediaController(mainActivity);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The prepared and completion handlers both get code 29 and this fragment.
        videoView.setOnPreparedListener(new PlayerPreparedHandler(29, this));
        videoView.setOnCompletionListener(new CompletionDispatcher(29, this)); // 播放完成响应。
        btnBack.setOnClickListener(new FilmOpenClickListener(this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 暂停播放并记下播放进度。
        videoView.pause();
        // The position is read after pausing, so it matches where playback stopped.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 若已在播放某个内容，则恢复视频到上次中断点。
        if (videoView !=null && selectedIndex != -1 && items != null) {
            // selectedIndex stays -1 until playItem runs, so a resume before the grid has loaded
            // starts nothing.
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    // 处理字母组合列表请求（功能号 136）的返回结果。
    @Override
    public final void onScoreResult(int code, String message, JSONArray array, String sCodes) {
        // Rows are JSON arrays read by position. The record takes cell 1 as title, cell 8 as
        // fileName and cell 9 as url, and its index is the row's place in the list.
        if (code == 136 && array != null) {
            items = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                ExamRecord oneRecord = new ExamRecord();
                JSONArray jsonItem = array.optJSONArray(i);
                int id = jsonItem.optInt(0, 0);
                String title = jsonItem.optString(1, "");
                String wordVoice = jsonItem.optString(2, "");
                String sentenceVoice = jsonItem.optString(3, "");
                String fileCode = jsonItem.optString(4, "");
                String swfName = jsonItem.optString(5, "");
                String swfPassword = jsonItem.optString(6, "");
                String videoName = jsonItem.optString(7, "");
                String batch = jsonItem.optString(8, "");
                String videoCode = jsonItem.optString(9, "");
                String userKey = jsonItem.optString(10, "");
                String params = jsonItem.optString(11, "");
                String valid = jsonItem.optString(12, "");
                String block = jsonItem.optString(13, "");

                oneRecord.title = title;
                oneRecord.fileName = batch;
                oneRecord.url = videoCode;
                String subtitle = wordVoice.replace("|", "\r\n");
                // 序号。
                oneRecord.index = items.size();
                items.add(oneRecord);
            }
            if (items.size() > 0) {
                ((ExamRecord)items.get(0)).selected = true;
                gridAdapter = new WordListAdapter(this, mainActivity, items);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new ListItemClickListener(this, 22));
                // 第一次显示时自动播放。
                playItem(0);
            }
        }
    }

    // 让视频控件播放指定项，并更新列表选中状态。
    public final void playItem(int idx) {
        // selectedIndex is stored before the lock check, so it changes even when the dialog stops
        // the switch.
        selectedIndex = idx;
        // Indexes 0, 1 and 2 always play. From index 3 onward, for example the fourth group, the
        // book must be unlocked or ads disabled. Otherwise BeforeMainDialog is shown and the
        // method returns before touching the title, preferences or video.
        if (idx >= 3 && !MainApp.adConfig.unlocked && !MainApp.adDisabled) {
            new BeforeMainDialog(mainActivity).show();
            return;
        }
        ExamRecord record = (ExamRecord)items.get(selectedIndex);
        titleText.setText(record.title);
        currentLetter = record.title;
        // 记录学习过的字母组合。
        SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
        // The key ends with mainActivity.menuPosition, so each menu position keeps only its latest
        // studied group.
        prefs.putString("ItemStudied" + mainActivity.menuPosition, "您学习了字母组合“" + currentLetter + "”");
        prefs.apply();

        // 若缓存文件已存在且不为0，则使用它。
        videoPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + record.fileName;
        File tmpFile = new File(videoPath);
        if (!tmpFile.exists() || tmpFile.length()<=0) {// 否则通过代理地址播放。
            // The proxy is given the record's url with "&filename=" and the fileName appended.
            videoPath = MainApp.getProxy().getProxyUrl(record.url + "&" + String.valueOf("filename") + "=" + record.fileName);
        }
        for (int i = 0; i < items.size(); i++) {
            ExamRecord r = (ExamRecord) items.get(i);
            r.selected = (i==selectedIndex);
        }

        // 视频开始播放。
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.start();
        // The adapter is told last, so the grid redraws with the selection flags set in the loop
        // above.
        gridAdapter.notifyDataSetChanged();
    }

}
