/*
 * Prepared handler for the main lesson screen. Kind 0 records the prepared player's duration.
 * Other kinds act once a non-starter lesson with lessonType above 0 is ready: they take the
 * duration from the video view, show progress at zero and hide the loading bar.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;
import android.view.View;

public final class MainPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final classMain owner;

    public MainPreparedListener(classMain owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                this.owner.lessonDuration = mp.getDuration();
                return;
            default:
                classMain owner = this.owner;
                // Readiness of the starter clip is ignored, so its length never replaces the
                // lesson's duration.
                if (!owner.usingStarterVideo && owner.lessonType > 0) {
                    owner.lessonDuration = owner.videoView.duration;
                    owner.showProgress(owner.lessonDuration, 0);
                    owner.videoView.setLoadingView(owner.loadingBar, View.GONE);
                }
                return;
        }
    }
}
