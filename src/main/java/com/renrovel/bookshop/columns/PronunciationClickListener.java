/*
 * Plays a word's pronunciation when its label is tapped, using the Dictionary's shared MediaPlayer
 * and a speaker animation on the label. A clip that is still playing is stopped and its animation
 * reset before the new source loads.
 */
package com.renrovel.bookshop.columns;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

public final class PronunciationClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public PronunciationClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View view) {
        // The tag carries the audio path or URL, and the label's left compound drawable must be an
        // AnimationDrawable.
        String url = (String) view.getTag();
        TextView tvView = (TextView) view;
        Dictionary dictionary = this.dictionary;
        MediaPlayer mediaPlayer = dictionary.mediaPlayer;
        // If the Dictionary has no player, the tap does nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                dictionary.mediaPlayer.stop();
                if (dictionary.audioAnimation != null) {
                    dictionary.audioAnimation.selectDrawable(0);
                    dictionary.audioAnimation.stop();
                }
            }
            dictionary.audioAnimation = (AnimationDrawable) tvView.getCompoundDrawables()[0];
            if (dictionary.audioAnimation != null) {
                dictionary.audioAnimation.start();
            }
            // reset returns the player to the Idle state, which setDataSource requires after any
            // earlier playback.
            dictionary.mediaPlayer.reset();
            try {
                dictionary.mediaPlayer.setOnCompletionListener(new CompletionDispatcher(1, this));
                dictionary.mediaPlayer.setOnErrorListener(new PlayerErrorListener(1,this));
                dictionary.mediaPlayer.setDataSource(url);
                // Both http and https addresses match this prefix; any other source is treated as
                // local and is prepared synchronously before start.
                if (url.startsWith("http")) {
                    // A remote address loads off the UI thread; start runs from the prepared
                    // callback, only after the source has loaded.
                    dictionary.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    dictionary.mediaPlayer.prepareAsync();
                } else {
                    // Clears a prepared listener left over from an earlier remote source.
                    dictionary.mediaPlayer.setOnPreparedListener(null);
                    dictionary.mediaPlayer.prepare();
                    dictionary.mediaPlayer.start();
                }
            } catch (IOException e) {
                // When loading fails, the animation goes back to its first frame and the player is
                // reset, so the next tap starts from Idle.
                if (dictionary.audioAnimation != null) {
                    dictionary.audioAnimation.selectDrawable(0);
                    dictionary.audioAnimation.stop();
                }
                dictionary.mediaPlayer.reset();
            }
        }
    }
}
