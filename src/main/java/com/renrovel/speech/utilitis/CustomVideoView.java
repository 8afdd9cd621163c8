/*
 * Adds state flags to VideoView that screens read to follow a video's life. setVideoPath marks it
 * preparing. The prepared listener installed by initPlayer records the player and duration, hides
 * the loading bar and forwards to the screen's listener. seekTo marks a seek that the
 * seek-complete listener clears. initPlayer, or setMyPreparedListener which calls it, must run
 * before the video prepares, or none of this bookkeeping happens.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * VideoView that remembers its source path, keeps the MediaPlayer it was prepared with, and can be
 * given a fixed size and a loading indicator that hides once the video is prepared.
 */
public class CustomVideoView extends VideoView {
    /** Size the view measures to; 0 or less leaves the VideoView's own measuring. */
    public int videoWidth;
    public int videoHeight;
    /** Last path given to setVideoPath. */
    public String videoPath = "";
    /** Set once the player has been released; initPlayer clears it. */
    public boolean released;
    /** Duration of the prepared video in ms, 0 before it is prepared. */
    public int duration;
    /** The player of the last prepared video. */
    public MediaPlayer mediaPlayer;
    /** Called after the view's own handling once the video is prepared. */
    public MediaPlayer.OnPreparedListener preparedListener;
    /** Shown while the video prepares and hidden when it is ready. */
    public ProgressBar loadingBar;
    /** Set while a seek is under way; the seek-complete listener clears it and resumes playback. */
    public boolean seekInProgress;
    /** True from setVideoPath until the video is prepared. */
    public boolean preparing;
    /** True from a seekTo until the player reports the seek complete. */
    public boolean seeking;
    /** Set by the screens' completion listeners when the video has played to its end; start and
     *  setVideoPath clear it. */
    public boolean completed;
    /** Whether the video is prepared and whether it plays; a player error (PlayerErrorListener kind 9)
     *  clears both. */
    public boolean prepared;
    public boolean playing;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installs the view's own prepared listener, which keeps the player and duration, hides the
     * loading indicator and then calls preparedListener.
     */
    public void initPlayer() {
        released = false;
        // Going through super means this listener replaces any set earlier; the screen's own
        // listener lives in preparedListener, which is read only when a video prepares.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                duration = mp.getDuration();
                preparing = false;
                // Registered again on every prepare so the player of each new video gets it.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        seeking = false;
                    }
                });
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    public void setMyPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // preparedListener is read only when the video prepares, so reassigning the field later
        // still takes effect on the next prepare.
        preparedListener = listener;
        initPlayer();
    }

    /**
     * Keeps the loading indicator, which the view hides once the video is prepared, and shows or
     * hides it now (visibility as View.VISIBLE, View.GONE...).
     */
    public void setLoadingView(ProgressBar bar, int visibility) {
        loadingBar = bar;
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Set for every seek, including the one that prepare makes.
        seeking = true;
        super.seekTo(msec);
    }

    @Override
    public void start() {
        completed = false;
        super.start();
    }

    /**
     * Shows the loading indicator until the video is prepared and moves to position (ms).
     */
    public void prepare(ProgressBar bar, int position) {
        loadingBar = bar;
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
        // Goes through the overridden seekTo, so seeking is set as well.
        seekTo(position);
    }

    @Override
    public void setVideoPath(String path) {
        // Flags are reset before super.setVideoPath starts opening the new video, so the callbacks
        // for it start from fresh state.
        videoPath = path;
        preparing = true;
        seeking = false;
        completed = false;
        super.setVideoPath(path);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Set after super has stopped the player, so code reading mediaPlayer then finds null
        // instead of a released player.
        released = true;
        mediaPlayer = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes must be positive to take effect, and then the parent's specs are ignored; for
        // example 640 by 360 is used even inside a smaller parent.
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
