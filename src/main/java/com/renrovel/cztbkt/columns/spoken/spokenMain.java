/*
 * Displays one spoken-lesson entry, taken from the shared list at the shared index, and plays or
 * fetches its video. When the view is created, it records a last-studied message in preferences,
 * sets up the back, menu and prev/next buttons, and sizes the video view. It then plays the local
 * file, or starts a background download if the file is missing. savedPosition carries the playback
 * position across pause and resume, and an activity result with request code 11 can also set it.
 * onPause and onResume use videoView, so they rely on onViewCreated having already run.
 */
package com.renrovel.cztbkt.columns.spoken;

import app.util.PayUtils;

import app.click.OpenFilmClickListener;
import app.click.PlayerPreparedHandler;
import app.click.MediaInfoHandler;
import app.click.SpokenMenuClickListener;
import app.click.SpokenListClickListener;
import app.click.SpokenNavClickListener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.CustomVideoView;

import app.model.ExerciseDraft;

import app.ui.callbacks.AppUiHandler;

import java.util.ArrayList;

import state.GameState;

/**
 * Shows the spoken-lesson video for the entry at GameState.unitIndex, with prev/next navigation
 * across GameState.stateList.
 */
public class spokenMain extends ImageFragment {
    /**
     * This is the same list object as GameState.stateList, not a copy, so GameState.unitIndex
     * indexes it directly and any change to either list is seen by both.
     */
    public final ArrayList<ExerciseDraft> units = GameState.stateList;
    public CustomVideoView videoView;
    public Button prevButton;
    public Button nextButton;
    /**
     * Position to resume from. A value of 0 means no resume on onResume. It is reset in
     * onViewCreated, written in onPause, and can be overwritten by an activity result.
     */
    public int savedPosition;
    public ProgressBar loadingBar;
    public ProgressBar progressBar;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                // The result code itself is taken as the resume position, so the returning
                // activity must pass the position as its result code.
                savedPosition = resultCode;
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "SpokenMain";
        return inflater.inflate(R.layout.fragment_spokenmain, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing, so onResume seeks back to where the video stopped.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A video paused exactly at position 0 is not restarted here.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = this.rootView.findViewById(R.id.tvTitle);
        this.videoView = this.rootView.findViewById(R.id.vvSpoken);
        this.prevButton = this.rootView.findViewById(R.id.btPre);
        this.nextButton = this.rootView.findViewById(R.id.btNxt);
        Button qpButton = this.rootView.findViewById(R.id.qp_bt);
        // Resetting stops a freshly created view from resuming at the position of the previously
        // shown entry.
        this.savedPosition = 0;
        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new SpokenListClickListener(this));
        this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new SpokenMenuClickListener(this));
        // unitIndex must be a valid index into units.
        ExerciseDraft playHolder = this.units.get(GameState.unitIndex);
        textView.setText(playHolder.subtitle);
        this.mainActivity.setTitles("口语指导", playHolder.title);
        SharedPreferences.Editor editor = PayUtils.getPrefsEditor(this.mainActivity, "WSCZYYTBKTFiles", 0);
        // Keyed by menuPosition, one last-studied message per home column, overwritten on every
        // visit.
        editor.putString("ItemStudied" + this.mainActivity.menuPosition, "您学习了口语课“" + playHolder.title + "”");
        editor.apply();
        SpokenNavClickListener spokenListener = new SpokenNavClickListener(this);
        this.prevButton.setOnClickListener(spokenListener);
        this.nextButton.setOnClickListener(spokenListener);
        // INVISIBLE keeps the button's layout space. With a one-entry list, both prev and next end
        // up hidden.
        if (GameState.unitIndex == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
        if (GameState.unitIndex == this.units.size() - 1) {
            this.nextButton.setVisibility(View.INVISIBLE);
        } else {
            this.nextButton.setVisibility(View.VISIBLE);
        }
        this.prevButton.setText("上一个");
        this.nextButton.setText("下一个");
        this.loadingBar = this.rootView.findViewById(R.id.pbLoading);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.progressBar = this.rootView.findViewById(R.id.pbProgress);
        this.videoView.initPlayer();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
        // Height is 0.67 times MainApp.adInterval, truncated by the int cast; for example, 1000
        // gives 670. Width is left as laid out.
        layoutParams.height = (int) (0.67d * ((double) MainApp.adInterval));
        this.videoView.setLayoutParams(layoutParams);
        // The view's own size fields are copied from the params only after the height is changed,
        // so they match the resized view.
        this.videoView.videoWidth = layoutParams.width;
        this.videoView.videoHeight = layoutParams.height;
        this.videoView.setOnInfoListener(new MediaInfoHandler(0, this));
        this.videoView.setOnPreparedListener(new PlayerPreparedHandler(0, this));
        String videoName = playHolder.videoName;
        // Names of two characters or fewer count as absent; for example, "ab" skips both playback
        // and download.
        if (videoName != null && videoName.length() > 2) {
            // For bookId 7 and name x.mp4 this gives filesDirPath + "/book7/spoken/x.mp4".
            String videoPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/spoken/" + videoName;
            if (PayUtils.fileExists(videoPath)) {
                this.videoView.setVideoPath(videoPath);
                this.videoView.requestFocus();
                this.videoView.start();
            } else {
                // Not stored locally yet: download it to videoPath
                String audioName = playHolder.audioName;
                if (audioName != null && audioName.length() > 2) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    // audioName and videoPath are the task's two arguments, and the handler
                    // receives videoPath with code 3. The task runs on the shared cached pool, so
                    // it can run alongside other requests.
                    new BackgroundTask(0, new AppUiHandler(this, videoPath, 3)).executeOnExecutor(ApiRequestTask.cachedThreadPool, audioName, videoPath);
                }
            }
        }
        // Null title and subtitle become empty strings before being shown.
        String enText = playHolder.title;
        if (enText == null) {
            enText = "";
        }
        ((TextView) this.rootView.findViewById(R.id.tvEn)).setText(enText);
        String cnText = playHolder.subtitle;
        if (cnText == null) {
            cnText = "";
        }
        ((TextView) this.rootView.findViewById(R.id.tvCn)).setText(cnText);
        qpButton.setOnClickListener(new OpenFilmClickListener(this, playHolder));
    }
}
