/*
 * Plays the audio file whose path is the clicked view's tag through the exercise's shared
 * audioPlayer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import java.io.IOException;

import app.util.PayUtils;

public final class ExerType2AudioClickListener implements View.OnClickListener {
    public final exerType2 type;

    public ExerType2AudioClickListener(exerType2 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        String audioPath = (String) view.getTag();
        if (audioPath == null) return;
        if (!PayUtils.fileExists(audioPath)) return;
        // A click while the player is already playing is ignored. reset clears the previous source
        // so that setDataSource can be called again.
        if (type.audioPlayer != null && !type.audioPlayer.isPlaying()) {
            type.audioPlayer.reset();
            try {
                type.audioPlayer.setDataSource(audioPath);
                type.audioPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // If the source cannot be set or prepared, the player is left unstarted.
                return;
            }
            type.audioPlayer.start();
        }
    }
}
