/*
 * Runnable that drives automatic playback for WordMain by reposting itself every 100 ms on the
 * owner's playHandler. It waits while playProgress is nonzero or the media player is playing. It
 * then plays word and sentence audio in turns, with autoNextInterval seconds of idle time between
 * rounds, until loopCount reaches autoNextRepeat. After that it stops and moves to the next word.
 * firstTick makes the first round start at once, and waitingStart with elapsedMillis measures the
 * idle time since the player stopped.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.os.Handler;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.FileUtils;

public final class PlaybackTicker implements Runnable {
    public final WordMain owner;
    public int elapsedMillis;
    public boolean firstTick;
    public boolean waitingStart;

    public PlaybackTicker(WordMain owner) {
        this.owner = owner;
        waitingStart = false;
        firstTick = true;
    }

    @Override
    public void run() {
        WordMain owner = this.owner;
        // Once the fragment is detached, the task is removed and cleared so no further ticks run
        // against a dead screen.
        if (owner.getActivity()==null) {
            Handler handler = owner.playHandler;
            if (handler != null&&owner.playbackTask!=null) {
                handler.removeCallbacks(owner.playbackTask);
                owner.playbackTask =null;
            }
            return;
        }
        if (owner.playHandler == null ||owner.playbackTask==null) return;
        if (owner.playProgress!=0) {
            owner.playHandler.postDelayed(this, 100);
            return;
        }
        // firstTick is captured here because both branches below clear it before the play decision
        // needs it.
        boolean z = firstTick;
        MediaPlayer mediaPlayer = owner.mediaPlayer;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                waitingStart = false;
                firstTick = false;
                owner.playHandler.postDelayed(this,100);
                return;
            }
            // The first idle tick resets the counter to 0 and later ones add 100. With a 2 s
            // interval, the threshold is reached on the 21st idle tick.
            if (waitingStart) {
                elapsedMillis += 100;
            } else {
                waitingStart = true;
                elapsedMillis = 0;
            }
            // Once all repeats are played, wait out the pause and then move to the next word.
            boolean repeatsDone = !z && owner.loopCount >= MainApp.settings.autoNextRepeat;
            if (!repeatsDone || elapsedMillis < MainApp.settings.autoNextInterval * 1000) {
                // A round starts on the very first tick or once the interval has passed. A null
                // mediaPlayer skips this block and goes straight to stopping.
                if (!repeatsDone && (z || elapsedMillis >= MainApp.settings.autoNextInterval * 1000)) {
                    // Even rounds prefer the word audio, odd rounds the sentence audio.
                    WordAudioTag audioTag;
                    if (owner.loopCount % 2 == 0) {
                        audioTag = owner.wordAudioTag;
                        if (audioTag == null) {
                            audioTag = owner.sentenceAudioTag;
                        }
                    } else {
                        audioTag = owner.sentenceAudioTag;
                        if (audioTag == null) {
                            audioTag = owner.wordAudioTag;
                        }
                    }
                    if (audioTag != null) {
                        DownloadCallback dispatcher = new DownloadCallback(20, this);
                        FileUtils.loadOrDownload(audioTag.path, audioTag.text, audioTag.name, dispatcher);
                    }
                    // loopCount advances even when both audio tags are null, so missing audio
                    // still uses up the repeats and ends playback.
                    owner.loopCount++;
                }
                firstTick = false;
                owner.playHandler.postDelayed(this, 100);
                return;
            }
        }
        // Stopping clears the task before navigating. On the last word the index is left unchanged
        // and no navigation happens; for example, with 10 words, index 8 moves to 9 but index 9
        // stays.
        owner.playHandler.removeCallbacks(owner.playbackTask);
        owner.playbackTask = null;
        BookInfo.UnitInfo unitInfo = owner.unitInfo;
        if (unitInfo.StudyingIndex < owner.wordList.size() - 1) {
            unitInfo.StudyingIndex++;
            owner.mainActivity.navController.navigate(R.id.id_wordmain);
        }
    }
}
