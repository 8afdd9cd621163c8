/*
 * Restores the question audio after a playback failure. onError resets the player and, for the two
 * known kinds, puts the play icon back and resets the icon's tag.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

/**
 * Error handler of a question audio with a play/pause icon: kind 0 for the listening exercise
 * (exerType4), kind 1 for the lesson exercise dialog. It resets the
 * player and shows the play icon again, so a failed clip can be tapped once more.
 */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final ImageView iconView;
    public final int kind;

    public PlayerErrorListener(ImageView iconView, int kind) {
        this.iconView = iconView;
        this.kind = kind;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // reset returns the player to its idle state, so it can be given a data source again on
        // the next tap.
        mediaPlayer.reset();
        // Any other kind only resets the player and leaves the icon as it is.
        if (kind == 0 || kind == 1) {
            // The tag 0 lets AudioPlayClickListener start the clip again.
            iconView.setTag(0);
            iconView.setImageResource(R.drawable.ic_playdd);
        }
        // Handled here, so no completion callback follows.
        return true;
    }
}
