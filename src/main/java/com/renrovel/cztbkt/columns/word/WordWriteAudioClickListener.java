/*
 * Plays the audio path stored in the tapped view's tag through the writing screen's player. Taps
 * are ignored while a clip plays, when the player is null or when the tag is null. After a
 * successful start the tapped view's id goes into pendingCount; a failed load prints the stack
 * trace and leaves pendingCount unchanged.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

public final class WordWriteAudioClickListener implements View.OnClickListener {

    public final WordWrite wordWrite;

    public WordWriteAudioClickListener(WordWrite wordWrite) {
        this.wordWrite = wordWrite;
    }

    @Override
    public void onClick(View view) {
        MediaPlayer mediaPlayer = this.wordWrite.mediaPlayer;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            String tag = (String) view.getTag();
            if (tag != null) {
                // The reset puts the player back in the idle state so that setDataSource accepts
                // the new path.
                this.wordWrite.mediaPlayer.reset();
                try {
                    this.wordWrite.mediaPlayer.setDataSource(tag);
                    this.wordWrite.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                this.wordWrite.mediaPlayer.start();
                int id = view.getId();
                this.wordWrite.pendingCount = id;
            }
        }
    }
}
