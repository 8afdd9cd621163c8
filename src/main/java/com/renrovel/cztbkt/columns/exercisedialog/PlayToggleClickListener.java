/*
 * Plays or stops one audio file through the dialog's shared MediaPlayer, with the file path and
 * the icon to update fixed at construction. Tag 0 stops any playback, resets the player, prepares
 * the path synchronously, starts it and then gives the icon tag 1 and the pause image. Any other
 * tag stops playback and gives the icon tag 0 and the play image. Nothing happens when the dialog
 * has no player.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import java.io.IOException;

public final class PlayToggleClickListener implements View.OnClickListener {

    public final ExerciseDialog player;
    public final String path;
    public final ImageView icon;

    public PlayToggleClickListener(ExerciseDialog exerciseDialog, String str, ImageView imageView) {
        this.player = exerciseDialog;
        this.path = str;
        this.icon = imageView;
    }

    @Override
    public void onClick(View view) {
        // The tag is read from the clicked view but written to icon, so the toggle alternates only
        // when they are the same view.
        int intValue = (Integer) view.getTag();
        ImageView imageView = this.icon;
        ExerciseDialog exerciseDialog = this.player;
        String str = this.path;
        if (intValue == 0) {
            MediaPlayer mediaPlayer = exerciseDialog.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    exerciseDialog.mediaPlayer.stop();
                }
                exerciseDialog.mediaPlayer.reset();
                try {
                    exerciseDialog.mediaPlayer.setDataSource(str);
                    exerciseDialog.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a load failure the icon keeps its tag and image, so the next click tries
                    // the file again.
                    return;
                }
                exerciseDialog.mediaPlayer.start();
                imageView.setTag(1);
                imageView.setImageResource(R.drawable.ic_pausedd);
            }
        } else {
            MediaPlayer mediaPlayer = exerciseDialog.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    exerciseDialog.mediaPlayer.stop();
                }
                imageView.setTag(0);
                imageView.setImageResource(R.drawable.ic_playdd);
            }
        }
    }
}
