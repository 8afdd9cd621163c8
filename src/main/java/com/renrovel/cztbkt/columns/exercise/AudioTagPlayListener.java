/*
 * Plays the audio file whose path is a clicked view's tag on the mediaPlayer of the exerType7
 * page. Clicks do nothing when the tag is null, the file is missing, there is no player, or it is
 * already playing, so a clip is never cut off. The player is reset first because MediaPlayer takes
 * a new data source only in its idle state, and start is skipped if loading fails.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.media.MediaPlayer;
import android.view.View;

import app.util.PayUtils;

import java.io.IOException;

public final class AudioTagPlayListener implements View.OnClickListener {
    public final exerType7 page;

    public AudioTagPlayListener(exerType7 exer) {
        page = exer;
    }

    @Override
    public void onClick(View v) {
        String audioFile = (String) v.getTag();
        if (audioFile == null) return;
        boolean exists = PayUtils.fileExists(audioFile);
        if (!exists) return;
        exerType7 _this = page;
        MediaPlayer player = _this.mediaPlayer;
        if (player == null || player.isPlaying()) return;
        _this.mediaPlayer.reset();
        try {
            _this.mediaPlayer.setDataSource(audioFile);
            _this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        _this.mediaPlayer.start();
    }
}
