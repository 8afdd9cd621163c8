/*
 * Runs a letter-learning screen with a video player above a grid of letters. onViewCreated binds
 * the views, attaches the player listeners and sends request 136. onScoreResult turns the returned
 * rows into ExamRecord items, fills the grid and plays the first one. playItem gates later items
 * behind a dialog, saves the studied letter in preferences, and then plays a cached local file if
 * one exists or a proxied stream otherwise. savedPosition carries the playback point across pause
 * and resume, and also across the result of request code 11.
 */
package com.renrovel.cztbkt.columns.letter;

import app.util.PayUtils;

import app.click.PlayerPreparedHandler;
import app.click.WordListAdapter;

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
import android.widget.Toast;
import android.widget.VideoView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import app.main.BeforeMainDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import app.model.ExamRecord;

import beltevio.OpenFilmPlayerClick;

public class LetterInduction extends ImageFragment {

    public VideoView videoView;
    public AutoRowHeightGridView gridView;
    /**
     * Raw list of ExamRecord. Each record's index field equals its position in this list.
     */
    public ArrayList items;
    public String videoUrl;
    /**
     * Playback position in milliseconds. Zero means there is nothing to resume, so onResume does
     * not seek.
     */
    public int savedPosition = 0;
    public ProgressBar loadingBar;
    public WordListAdapter adapter;
    /**
     * Stays -1 until data arrives and the first item is played.
     */
    public int currentIndex = -1;
    public MediaController mediaController;
    public TextView titleView;
    public String currentLetter;

    @Override
    public void onScoreResult(int operationType, String data, JSONArray array, String responseCode) {
        // Only operation 136 is handled, which matches the key sent in onViewCreated.
        if (operationType == 136) {
            if (array != null) {
                // The list is rebuilt only when an array arrives. A null array leaves the previous
                // list, which may still be null, and that case ends in the toast below.
                items = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    ExamRecord record = new ExamRecord();
                    JSONArray item = array.optJSONArray(i);
                    // The row is read by column position, and only columns 1, 8 and 9 end up in
                    // the record, as title, file name and URL.
                    int recordType = item.optInt(0, 0);
                    String name = item.optString(1, "");
                    String category = item.optString(3, "");
                    String subCategory = item.optString(4, "");
                    String level = item.optString(5, "");
                    String uk = item.optString(6, "");
                    String us = item.optString(7, "");
                    String unit = item.optString(8, "");
                    String sentence = item.optString(9, "");
                    String drill = item.optString(10, "");
                    String tips = item.optString(11, "");
                    String resource = item.optString(12, "");
                    String update = item.optString(13, "");

                    record.title = name;
                    record.fileName = unit;
                    record.url = sentence;
                    // The index follows insertion order, so the third row gets index 2.
                    record.index = items.size();
                    items.add(record);
                }
            }
            if (items != null && items.size() > 0) {
                currentIndex = 0;
                adapter = new WordListAdapter(this, mainActivity, items);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new ListItemClickListener(this, 18));
                // The first letter starts playing as soon as the grid is filled.
                playItem(0);
            } else {
                Toast.makeText(mainActivity, "数据整理中...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void playItem(int index) {
        currentIndex = index;
        // Items from the fourth on are locked unless unlocked in the app config
        if (index >= 3 && !MainApp.adConfig.unlocked && !MainApp.adDisabled) {
            BeforeMainDialog dialog = new BeforeMainDialog(mainActivity);
            dialog.show();
            return;
        }
        // Nothing checks the bounds here, so the index must lie within items.
        ExamRecord record = (ExamRecord) items.get(index);
        titleView.setText(record.title);
        currentLetter = record.title;

        // The key carries menuPosition, so the home column keeps its own last studied letter.
        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(
                mainActivity,
                "WSCZYYTBKTFiles",
                0);
        // With menuPosition 2 and letter "A", the key is "ItemStudied2" and the value is the
        // sentence wrapping "A".
        editor.putString((new StringBuilder("ItemStudied")).append(mainActivity.menuPosition).toString(), (new StringBuilder("您学习了字母“")).append(currentLetter).append("”").toString());
        editor.apply();

        // Playback is paused before the video path is replaced.
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        // The cache path is videoCacheDir + bookId + "_" + fileName. Only a non-empty regular file
        // counts, so a zero-length file falls back to the stream.
        String localPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + record.fileName;
        File file = new File(localPath);
        if (file.exists() && file.isFile() && file.length() > 0L) {
            videoUrl = localPath;
        } else {
            // The stream URL is the record URL with the file name appended, routed through the app
            // proxy.
            videoUrl = MainApp.getProxy().getProxyUrl(record.url + "&filename=" + record.fileName);
        }

        loadingBar.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoUrl);
        videoView.start();
        // The grid is refreshed after currentIndex changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing so that onResume can seek back to it.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            // For request 11 the result code is taken as the playback position, not as a status.
            savedPosition = resultCode;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if there is a stored position, so a fresh screen waits for a grid
        // pick or the first data load.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is set before inflation and identifies this fragment to the base class.
        imageTag = "LetterInduction";
        return layoutInflater.inflate(R.layout.fragment_letterinduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(MainApp.adConfig.bookName, "字母入门");
        titleView = rootView.findViewById(R.id.tt_tv);
        videoView = rootView.findViewById(R.id.video_view);
        gridView = rootView.findViewById(R.id.gridView);
        loadingBar = rootView.findViewById(R.id.pbLoading);
        Button button = rootView.findViewById(R.id.qp_bt);
        ApiRequestTask task = new ApiRequestTask(mainActivity);
        // The key "136" is the same value onScoreResult checks.
        String key = String.valueOf(136);
        task.fetchSimpleWords(key, "13577");
        mediaController = new MediaController(mainActivity);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Both listeners receive code 28 along with this fragment.
        videoView.setOnCompletionListener(new CompletionDispatcher(28, this));
        videoView.setOnPreparedListener(new PlayerPreparedHandler(28, this));
        button.setOnClickListener(new OpenFilmPlayerClick(this));
    }
}
