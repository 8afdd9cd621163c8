package app.dorralin.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.alphabet.TaskRunnable;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.speech.utilitis.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Play a word's audio: either spelled out letter by letter from the letter data,
 * or as the whole word from the local cache or through the proxy.
 */
public final class WordRecordClickListener implements View.OnClickListener {

    /** Handle to the enclosing fragment. */
    public final hbWordMain host;

    /**
     * Construct listener.
     *
     * @param wordMain The screen on which the click occurs.
     */
    public WordRecordClickListener(hbWordMain wordMain) {
        this.host = wordMain;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mp = host.mediaPlayer;
        // Clicks do nothing without a player, or while loaded is false. The spelling path below
        // sets loaded to false.
        if (mp == null || !host.loaded) return;
        // Any running playback is stopped, and the audio image goes back to level 1 before the new
        // sound starts.
        if (mp.isPlaying()) {
            mp.stop();
            host.audioImage.setImageLevel(1);
        }

        hbWordMain.spinWordImage(host);

        // Spelling needs letterSound on and more than one character. Otherwise the whole word
        // plays.
        if (host.letterSound && host.wordText.getText().toString().length() > 1) {

            // Spell the word out letter by letter; the clicked button picks the letter set.
            int quality = (v.getId() == R.id.ivAudio1) ? 0 : 1;
            host.loaded = false;
            String text = host.wordText.getText().toString();
            MultiCallback callback = new MultiCallback(3, this);

            // The timer runs for a fixed time per character of the text.
            int delay = (quality == 0) ? 1100 : 700;
            // Total time is length × delay + 100. For example, "cat" with set 0 gives 3 × 1100 +
            // 100 = 3400 ms.
            host.timer = new DelayedActionTimer(host,
                text.length() * delay + 100, delay, 13);
            host.downloadCallback = callback;

            // Copy each letter's clip out of the letter data; the last letter uses its own set.
            String textValue = text.replaceAll("[^a-zA-Z]","").toUpperCase(Locale.ROOT);
            byte[] steppedEnvelope = new byte[320000];
            int countdown = 0;
            char[] chars = textValue.toCharArray();
            host.timer.start();
            for (int n = 0; n < chars.length; n++) {
                char ch = chars[n];
                // The table row is quality × 2, plus one for the last letter. Each row has 26
                // entries, and the entry after a letter marks the end of its clip. For example, a
                // final 'C' with quality 1 uses row 3, entries 80 to 81.
                int offset = (quality * 2);
                if (n == chars.length - 1) ++offset;
                int[] noResIds = AppUtils.noResIds;
                int base = noResIds[(offset * 26) + ch - 65];
                int topOffset = noResIds[(offset * 26) + ch - 64];
                // The joined clips must fit in the 320000-byte buffer.
                System.arraycopy(host.letterData, base, steppedEnvelope, countdown, topOffset - base);
                countdown += topOffset - base;
            }

            // Write the joined clips to a temporary file and play it.
            try {
                File temp = new File(MainApp.filesDirPath + "/TempLetter");
                // The same file path is overwritten on every click.
                temp.deleteOnExit();
                FileOutputStream fileWriter = new FileOutputStream(temp);
                fileWriter.write(steppedEnvelope, 0, countdown);
                fileWriter.close();
                new Handler().post(new TaskRunnable(host, temp, callback, 10));
            } catch (IOException e) {
                e.printStackTrace();
                // If writing fails, the callback is called directly so that its flow still runs.
                callback.onFinished();
            }
        } else {

            // Otherwise play the whole word from the cache, or stream it through the proxy.
            host.downloadCallback = null;
            host.loaded = true;
            if (host.mediaPlayer != null) {
                try {
                    host.mediaPlayer.reset();
                    String wordPath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + host.currentWord.audioFile;
                    File file = new File(wordPath);
                    if (file.exists() && file.length() > 0) {
                        host.mediaPlayer.setDataSource(wordPath);
                    } else {
                        host.mediaPlayer.setDataSource(MainApp.getProxy().getProxyUrl(host.currentWord.audioUrl + "&filename=" + host.currentWord.audioFile));
                    }
                    host.mediaPlayer.prepare();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return;
                }
                host.mediaPlayer.start();
            }
        }
    }
}
