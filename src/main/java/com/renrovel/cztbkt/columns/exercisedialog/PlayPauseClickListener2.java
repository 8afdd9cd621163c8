/*
 * Toggles play and pause from the Integer tag: tag 0 switches to the play icon, sets tag 1 and
 * pauses, while tag 1 restores the pause icon with tag 0 and resumes. The MediaPlayer is used for
 * lessonType 0 and the VideoView otherwise.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class PlayPauseClickListener2 implements View.OnClickListener {

    public final classMain main;

    public PlayPauseClickListener2(classMain dialog) {
        this.main = dialog;
    }

    @Override
    public void onClick(View view) {
        // The tag is read from the clicked view, while the icon and the new tag go to playButton.
        // A missing tag throws on unboxing, and values other than 0 and 1 do nothing.
        int tag = (Integer)view.getTag();
        if(tag == 0) {
            this.main.playButton.setImageResource(R.drawable.ic_bottom_play);
            this.main.playButton.setTag(1);
            if(this.main.lessonType == 0) {
                this.main.mediaPlayer.pause();
            } else {
                this.main.videoView.pause();
            }
        } else if(tag == 1) {
            this.main.playButton.setImageResource(R.drawable.ic_pause);
            this.main.playButton.setTag(0);
            if(this.main.lessonType == 0) {
                this.main.mediaPlayer.start();
            } else {
                this.main.videoView.start();
            }
        }

    }
}
