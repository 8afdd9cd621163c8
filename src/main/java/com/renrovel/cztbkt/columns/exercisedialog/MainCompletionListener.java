/*
 * Completion handler for the main lesson screen. With kind 0 it either hands off from the starter
 * clip to the lesson or, when the lesson itself ends, marks the video completed and shows progress
 * at full length. Other kinds clear the completed flag.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;

public final class MainCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final classMain owner;

    public MainCompletionListener(classMain owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                classMain owner = this.owner;
                // Nothing happens once the screen has stopped.
                if (!owner.stopped) {
                    if (owner.usingStarterVideo) {
                        // The starter clip ended; continue with the lesson itself.
                        owner.usingStarterVideo = false;
                        // The flag is cleared before startPlayback, so the next completion is
                        // treated as the lesson's end rather than as another hand-off.
                        owner.startPlayback();
                    } else {
                        owner.videoView.completed = true;
                        int duration = owner.lessonDuration;
                        owner.showProgress(duration, duration);
                    }
                }
                return;
            default:
                this.owner.videoView.completed = false;
                return;
        }
    }
}
