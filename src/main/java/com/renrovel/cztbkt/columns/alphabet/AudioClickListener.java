/*
 * Plays the audio whose URL is kept in the clicked view's tag through the spell dialog's shared
 * MediaPlayer, and ignores clicks while that player is still playing or when the tag is null.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

/**
 * 播放区点击监听器
 */
public final class AudioClickListener implements View.OnClickListener {

    public final SpellDialog spell;

    public AudioClickListener(SpellDialog spell) {
        this.spell = spell;
    }

    @Override
    public void onClick(View v) {
        if (spell.player != null && !spell.player.isPlaying()) {
            int id = v.getId();
            String audioUrl = (String) v.getTag();
            if (audioUrl != null) {
                spell.player.reset();
                try {
                    spell.player.setDataSource(audioUrl);
                    spell.player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If prepare fails, nothing starts and level keeps its old value.
                    return;
                }
                spell.player.start();
                // Level is set to the clicked view's id only after playback has started.
                spell.level = id;
            }
        }
    }
}
