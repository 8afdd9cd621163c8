/*
 * Completion handler for the full-screen player. Kind 0 marks the video finished and sets both
 * time labels to the full duration. Any other kind clears the completed flag.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;

public final class FullScreenCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final FullScreenClass owner;

    public FullScreenCompletionListener(FullScreenClass owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                // Skipped while the activity is finishing, so a closing screen's labels are left
                // alone.
                if (!this.owner.isFinishing()) {
                    // Mark playback as finished and move the progress to the end.
                    this.owner.videoView.completed = true;
                    int duration = this.owner.duration;
                    // Passing the duration as both values, e.g. 60000 and 60000, shows the
                    // progress at its end.
                    FullScreenClass.updateTimeLabels(this.owner, duration, duration);
                }
                return;
            default:
                this.owner.videoView.completed = false;
                return;
        }
    }
}
