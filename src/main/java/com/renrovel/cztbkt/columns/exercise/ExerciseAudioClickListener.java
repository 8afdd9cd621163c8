/*
 * Plays the audio file whose path is stored as the clicked view's tag, using the owner's shared
 * MediaPlayer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.media.MediaPlayer;
import android.view.View;

import app.util.PayUtils;

import java.io.IOException;

public final class ExerciseAudioClickListener implements View.OnClickListener {
    public final exerType11 owner;

    public ExerciseAudioClickListener(exerType11 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        String audioPath = (String) view.getTag();
        // Views without a tag, or whose file is absent, are ignored.
        if (audioPath == null) return;

        if (!PayUtils.fileExists(audioPath)) return;

        MediaPlayer player = owner.mediaPlayer;
        // A click while audio is playing is ignored rather than restarting the clip.
        if ((player == null) || player.isPlaying()) return;

        // reset returns the player to its idle state, which setDataSource requires before a new
        // source is set.
        player.reset();
        try {
            player.setDataSource(audioPath);
            player.prepare();
        } catch (IOException error) {
            error.printStackTrace();
            return;
        }
        player.start();
    }
}
