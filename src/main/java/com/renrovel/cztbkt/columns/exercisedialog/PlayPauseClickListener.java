/*
 * Toggles full-screen playback from the play button, using the clicked view's Integer tag as the
 * state. With tag 0 a click pauses and shows the play icon; with tag 1 it resumes and shows the
 * pause icon.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final FullScreenClass owner;

    public PlayPauseClickListener(FullScreenClass owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        FullScreenClass owner2 = this.owner;
        // The tag must already hold an Integer; values other than 0 or 1 change nothing.
        int state = ((Integer) view.getTag()).intValue();
        if (state == 0) {
            owner2.playButton.setImageResource(R.drawable.ic_play_accent);
            // The new state is written to playButton while it is read from the clicked view.
            owner2.playButton.setTag(1);
            if (owner2.lessonType == 0) {
                owner2.audioPlayer.pause();
            } else {
                owner2.videoView.pause();
            }
        } else if (state == 1) {
            owner2.playButton.setImageResource(R.drawable.ic_pause_accent);
            owner2.playButton.setTag(0);
            if (owner2.lessonType == 0) {
                owner2.audioPlayer.start();
            } else {
                owner2.videoView.start();
            }
        }
    }
}
