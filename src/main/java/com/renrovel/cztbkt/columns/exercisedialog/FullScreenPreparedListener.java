/*
 * Runs when a player finishes preparing: records the lesson's duration on the screen and calls
 * seekAndPlay to jump to the start time. Kind 0 serves the video view and kind 1 the audio player.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;
import android.view.View;

public final class FullScreenPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final FullScreenClass screen;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (kind) {
            case 0:
                // Video callbacks are ignored for audio lessons (type 0); for video the duration
                // comes from the view, and the loading bar is hidden after the seek.
                if (screen.lessonType <= 0) {
                    return;
                }
                screen.duration = screen.videoView.duration;
                FullScreenClass.seekAndPlay(screen, screen.startTime);
                screen.videoView.setLoadingView(screen.loadingBar, View.GONE);
                return;
            default:
                screen.duration = mediaPlayer.getDuration();
                FullScreenClass.seekAndPlay(screen, screen.startTime);
                return;
        }
    }

    public FullScreenPreparedListener(FullScreenClass fullScreenClass, int i) {
        this.kind = i;
        this.screen = fullScreenClass;
    }
}
