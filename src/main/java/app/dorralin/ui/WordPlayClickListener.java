/*
 * Plays the host screen's current word when clicked, using the host's own MediaPlayer. The audio
 * comes from the cached file if it exists and is not empty; otherwise it is streamed through the
 * proxy URL built from the word's audioUrl and audioFile.
 */
package app.dorralin.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;

import java.io.File;
import java.io.IOException;

/** Load and play the audio clip. */
public final class WordPlayClickListener implements View.OnClickListener {

    /** Handle to the word-writing screen. */
    public final hbWordWrite host;

    /**
     * Construct listener.
     *
     * @param wordWrite The fragment in which the click occurs.
     */
    public WordPlayClickListener(hbWordWrite wordWrite) {
        this.host = wordWrite;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mp = host.mediaPlayer;
        // Clicks are ignored when the host has no player or a clip is still playing, so a playing
        // clip is never restarted.
        if (mp == null || mp.isPlaying()) return;
        mp.reset();
        try {
            String wordPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + host.currentWord.audioFile;
            File file = new File(wordPath);
            // The cache path uses the same pattern as other screens: cache directory, book id, an
            // underscore, then the file name.
            if (file.exists() && file.length() > 0L) {
                mp.setDataSource(wordPath);
            } else {
                mp.setDataSource(MainApp.getProxy().getProxyUrl(host.currentWord.audioUrl + "&filename=" + host.currentWord.audioFile));
            }
            // prepare() is synchronous, so start() runs only after loading has finished.
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // On a load error the method returns before start(), leaving the player unprepared.
            return;
        }
        mp.start();
    }
}
