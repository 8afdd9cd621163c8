/*
 * Plays a downloaded audio file through the word screen's shared MediaPlayer once the file is
 * ready. The player is reached through the owner's wordMain, then reset, pointed at the file's
 * absolute path, prepared synchronously and started. Playback happens only while the screen is
 * attached to an activity and the player is not null, and a load failure is logged with nothing
 * started.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.util.Log;

import com.renrovel.speech.utilitis.FileCallback;

import java.io.File;
import java.io.IOException;

public final class WordAudioCallback implements FileCallback {
    /**
     * Selects the branch in onFileReady; 0 and every other value run the same load-and-start
     * steps.
     */
    public final int type;
    public final WordMainPlayListener owner;

    public WordAudioCallback(WordMainPlayListener owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onFileReady(File file) {
        switch (type) {
            case 0: {
                WordMain main = owner.wordMain;
                //noinspection DataFlowIssue
                if (main.getActivity() != null && main.mediaPlayer != null) {
                    try {
                        // The reset returns the player to the idle state, where MediaPlayer
                        // accepts a new data source; a player that already played would reject
                        // setDataSource without it.
                        main.mediaPlayer.reset();
                        main.mediaPlayer.setDataSource(file.getAbsolutePath());
                        main.mediaPlayer.prepare();
                    } catch (IOException ex) {
                        // A failed load is logged and nothing is played.
                        Log.e("WordMain", "playAudio Error", ex);
                        return;
                    }
                    // Reached only after prepare succeeded, because the catch block returns.
                    main.mediaPlayer.start();
                }
            }
            return;
            // Any type other than 0 repeats the same guarded reset, load and start on the same
            // player.
            default: {
                WordMain main = owner.wordMain;
                //noinspection DataFlowIssue
                if (main.getActivity() != null && main.mediaPlayer != null) {
                    try {
                        main.mediaPlayer.reset();
                        main.mediaPlayer.setDataSource(file.getAbsolutePath());
                        main.mediaPlayer.prepare();
                    } catch (IOException ex) {
                        Log.e("WordMain", "playAudio Error", ex);
                        return;
                    }
                    main.mediaPlayer.start();
                }
            }
        }
    }
}
