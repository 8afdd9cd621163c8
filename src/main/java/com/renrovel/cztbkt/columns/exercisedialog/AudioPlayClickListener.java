/*
 * Plays the audio file named by the clicked view's tag through the dialog's shared MediaPlayer.
 * The click is ignored unless the tag is set, the file exists, the player exists and nothing is
 * playing. When all of these hold, the player is reset, pointed at the path, prepared
 * synchronously and started.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import app.util.PayUtils;
import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final ExerciseDialog dialog;

    public AudioPlayClickListener(ExerciseDialog exerciseDialog) {
        this.dialog = exerciseDialog;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            // The tag must be a String path; a tag of any other type fails this cast.
            String str = (String) tag;
            if (PayUtils.fileExists(str)) {
                ExerciseDialog dialog = this.dialog;
                MediaPlayer mediaPlayer = dialog.mediaPlayer;
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // reset returns the player to its idle state, which setDataSource requires
                    // after any earlier playback.
                    dialog.mediaPlayer.reset();
                    try {
                        dialog.mediaPlayer.setDataSource(str);
                        dialog.mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached only when setDataSource and prepare completed without an
                    // IOException.
                    dialog.mediaPlayer.start();
                }
            }
        }
    }
}
