/*
 * Drives the play button through TextbookMain's shared state. While pendingCount is 1, it only
 * cancels the auto-play timer and stops the recorder. While audio plays, it stops playback.
 * Otherwise it resumes the selected sentence from the seek bar position or, with nothing selected,
 * starts the first sentence. pendingCount is checked before the player's playing state.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

import app.model.PracticeConfig;

import java.io.File;

public final class PlayClickListener implements View.OnClickListener {
    public final TextbookMain owner;
    public PlayClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The stop call's IllegalStateException is logged and the reference is still cleared.
        // pendingCount itself is left unchanged by this branch.
        if (owner.pendingCount == 1) {
            if (owner.autoPlayTimer != null) {
                owner.autoPlayTimer.cancel();
                owner.autoPlayTimer = null;
            }
            if (owner.audioRecorder != null) {
                try {
                    owner.audioRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                owner.audioRecorder = null;
            }
            return;
        }

        if (owner.player.isPlaying()) {
            owner.stopPlayback();
            // After a stop while pendingCount is 3, hideDetail is set. The refresh runs here only
            // if ContinueClickListener.onResult has already set sectionIndex; otherwise onResult
            // performs it when it arrives.
            if (owner.pendingCount == 3) {
                owner.hideDetail = true;
                if (owner.sectionIndex) {
                    owner.recordImage.setImageLevel(1);
                    String audioPath = owner.audioBaseDir + MainApp.settings.userId + "_" + owner.selectedPosition + ".wav";
                    File file = new File(audioPath);
                    if (file.exists() && file.isFile() && (file.length() > 0))
                        owner.playRecordImage.setImageLevel(1);
                    else
                        owner.playRecordImage.setImageLevel(0);

                    owner.pendingCount = 0;
                    return;
                }
            }
        } else if (owner.currentSentenceIndex >= 0) {
            PracticeConfig config;
            // When isSpeaking is set, the source is a list sentence, so its item is flagged as
            // playing and the list is redrawn. Otherwise a track icon set by TrackClickListener is
            // reset to level 0.
            if (owner.isSpeaking) {
                config = (PracticeConfig) owner.sentenceList.get(owner.currentSentenceIndex);
                if (config != null) config.isPlaying = true;
                owner.sentenceAdapter.notifyDataSetInvalidated();
            } else if (owner.currentPlayingView != null) {
                owner.currentPlayingView.setImageLevel(0);
            }
            // restart from the beginning once the end of the clip was reached
            int pos = owner.audioSeekBar.getProgress();
            if (pos == owner.durationMs) {
                owner.progressText.setText("0:00.000");
                owner.audioSeekBar.setProgress(0);
                pos = 0;
            }
            // Playback seeks to the clip's offset plus the seek position and runs for the
            // remainder. With startMs 12000, durationMs 3000 and pos 1200, it seeks to 13200 and
            // plays for 1800 ms.
            owner.player.seekTo(owner.startMs + pos);
            owner.startPlayback(owner.durationMs - pos);
        } else if (owner.sentenceListView.getCount() > 0) {
            // With no sentence selected but rows present, the list scrolls to row 0 and sentence 0
            // starts playing.
            owner.sentenceListView.setSelectionFromTop(0, (int) (MainApp.debugEnabled * 0.3));
            owner.stopPlayback();
            TextbookMain.playSentenceAt(owner, 0);
            owner.sentenceAdapter.notifyDataSetInvalidated();
        }
    }
}
