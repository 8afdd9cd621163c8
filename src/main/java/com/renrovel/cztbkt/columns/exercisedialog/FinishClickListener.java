/*
 * Ends the full-screen lesson on click. It pauses the audio player or the video view, depending on
 * lessonType, and returns the current playback position as the activity result before finishing.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final FullScreenClass owner;

    public FinishClickListener(FullScreenClass owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int playbackTime;
        if (this.owner.lessonType == 0) {
            this.owner.audioPlayer.pause();
            playbackTime = this.owner.audioPlayer.getCurrentPosition();
        } else {
            this.owner.videoView.pause();
            playbackTime = this.owner.videoView.getCurrentPosition();
        }
        // The position itself is passed as the result code, with no data intent.
        this.owner.setResult(playbackTime, null);
        this.owner.finish();
    }
}
