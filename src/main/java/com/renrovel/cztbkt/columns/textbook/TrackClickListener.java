/*
 * Plays a standalone audio track whose file path is stored in the clicked icon's tag. It loads the
 * path into the shared player and makes the icon the current playing view, acting only while
 * pendingCount is 0.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public final class TrackClickListener implements View.OnClickListener {
    public final TextbookMain owner;
    public TrackClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.pendingCount == 0) {
            owner.stopPlayback();
            String audioPath = (String) v.getTag();
            // Paths shorter than three characters are skipped. An IOException from setDataSource
            // or prepare is logged and ends the click, with currentAudioPath already set.
            if (audioPath.length() >= 3) {
                owner.player.reset();
                try {
                    owner.currentAudioPath = audioPath;
                    owner.player.setDataSource(audioPath);
                    owner.player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Setting isSpeaking to false tells PlayClickListener that the current source is
                // this track rather than a list sentence.
                owner.isSpeaking = false;
                owner.startPlayback(owner.setupTimeDisplay(0, 0));
                owner.currentPlayingView  = (ImageView) v;
                owner.currentPlayingView.setImageLevel(0);
            }
        }
    }
}
