/*
 * Plays the current word's audio on hbWordRead through the host's recordPlayer, preferring a
 * cached file over the network source. elapsed is the host's busy state: the click runs only at 0
 * and sets 3 while playing. Here it goes back to 0 only when preparing fails.
 */
package app.dorralin.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;

/** Plays the word's audio on the picture-book read screen. */
public final class AudioPlayListener implements View.OnClickListener {
    public final hbWordRead host;

    public AudioPlayListener(hbWordRead host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        MediaPlayer mp = host.recordPlayer;
        // Ignored while recording or playing (elapsed is not 0) or without a player.
        if (host.elapsed != 0 || mp == null) return;
        // The clicked view is remembered so the completion listener restores its icon.
        host.scoreValue = R.id.ivAudio0;
        // While elapsed is 3, ReadRecordStarter also refuses to record, so play and record cannot
        // overlap.
        host.elapsed = 3;
        if (mp.isPlaying()) {
            mp.stop();
        }
        try {
            // reset returns the MediaPlayer to its idle state, which setDataSource needs, whatever
            // the player was doing before.
            mp.reset();
            // The cached copy bookId_audioFile is played when present, else the URL through the
            // proxy.
            String wordPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + host.currentWord.audioFile;
            File file = new File(wordPath);
            // An empty cached file counts as missing. For example, with bookId 12 and audioFile
            // word.mp3, the file is videoCacheDir plus 12_word.mp3.
            if (file.exists() && file.length() > 0) {
                mp.setDataSource(wordPath);
            } else {
                mp.setDataSource(MainApp.getProxy().getProxyUrl(host.currentWord.audioUrl + "&filename=" + host.currentWord.audioFile));
            }
            // prepare is synchronous, so start below always gets a prepared player.
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            host.audioImage.setImageLevel(1);
            // Clearing elapsed on failure lets the next tap try again.
            host.elapsed = 0;
            return;
        }
        host.audioImage.setImageLevel(0);
        ImageFragment.updateImageLevel(host.playRecordImage);
        mp.start();
    }
}
