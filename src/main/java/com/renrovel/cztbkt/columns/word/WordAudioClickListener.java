/*
 * Plays the audio file whose path is stored as the clicked view's tag, through the MediaPlayer
 * owned by the WordExercise2 screen. A click does nothing when the tag is null, the player is
 * null, or a clip is still playing, so a tap never cuts off running audio.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

public final class WordAudioClickListener implements View.OnClickListener {
    public final WordExercise2 exercise;

    public WordAudioClickListener(WordExercise2 exercise) {
        this.exercise = exercise;
    }

    @Override
    public void onClick(View v) {
        String path = (String) v.getTag();
        if (path != null) {
            WordExercise2 ex = this.exercise;
            MediaPlayer player = ex.mediaPlayer;
            if (player != null && !player.isPlaying()) {
                ex.mediaPlayer.reset();
                try {
                    ex.mediaPlayer.setDataSource(path);
                    ex.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning here skips start, which a player that failed to prepare cannot
                    // run.
                    return;
                }
                ex.mediaPlayer.start();
            }
        }
    }
}
