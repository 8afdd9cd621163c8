/*
 * Plays an introduction video from GameState.videoPath, with a system MediaController for seeking
 * and pausing. onViewCreated stores the container, loading bar, video view, play icon and root
 * layout in public fields, and each listener is given this fragment so it can reach them. The path
 * is set here but start() is not called; the play icon's YulanStartListener is given this
 * fragment, CompletionDispatcher with code 24 receives the end of playback, and the continue
 * button uses YulanHomeListener.
 */
package com.renrovel.cztbkt.columns.phonetic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.speech.utilitis.ImageFragment;

import state.GameState;

import app.phonetic.listeners.YulanHomeListener;
import app.phonetic.listeners.YulanStartListener;

public class PhoneticYulan extends ImageFragment {
    public FrameLayout videoContainer;
    public ProgressBar loadingBar;
    // 视频控制器。
    public MediaController mediaController;
    public VideoView videoView;
    public ImageView playIcon;
    public RelativeLayout rootLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        imageTag = "PhoneticYulan";
        View root = inflater.inflate(R.layout.fragment_phoneticyulan, container, false);
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("国际音标", "国际音标介绍");
        videoContainer = rootView.findViewById(R.id.flVideo);
        loadingBar = rootView.findViewById(R.id.pbLoading);
        videoView = rootView.findViewById(R.id.video_view);
        Button btnContinues = rootView.findViewById(R.id.continue_bt);
        playIcon = rootView.findViewById(R.id.play_iv);
        rootLayout = rootView.findViewById(R.id.hy_rl);
        // 将控制条和视频控件绑定在一起。
        mediaController = new MediaController(mainActivity);
        // Anchoring to the video view places the control bar over it, and setMediaController lets
        // taps on the video show the bar.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // 设置视频播放源。
        videoView.setVideoPath(GameState.videoPath);
        videoView.setOnCompletionListener(new CompletionDispatcher(24, this)); // 播放完成响应。
        btnContinues.setOnClickListener(new YulanHomeListener(this));
        playIcon.setOnClickListener(new YulanStartListener(this));
    }
}
