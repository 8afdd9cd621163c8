/*
 * Plays or stops the current track's recorded file through the owner's MediaPlayer, keyed on
 * playState: 0 starts playback, 3 stops it, and 1 or 2 are ignored. Starting needs a valid current
 * index and an existing file. On success the video is paused, the state becomes 3 and the label
 * switches to "click to stop".
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

import java.io.File;
import java.io.IOException;

public final class PlayToggleListener implements View.OnClickListener {
    public final videoMain owner;

    public PlayToggleListener(videoMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        videoMain main = this.owner;
        int state = main.playState;
        if (state == 1 || state == 2) return;
        if (main.mediaPlayer == null || main.trackCount <= 0) return;

        if (state == 0) {
            if (main.currentIndex < 0 || main.currentIndex >= main.trackCount) return;
            VideoItem track = (VideoItem) main.trackList.get(main.currentIndex);
            if (!new File(track.filePath).exists()) return;

            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_bottom_play);
            main.playButton.setTag(1);
            main.videoView.pause();
            main.stopPlayback();
            // State 3 is set before prepare and is rolled back to 0 if loading the file throws.
            main.playState = 3;
            // A MediaPlayer must be reset to its idle state before a new data source can be set.
            main.mediaPlayer.reset();
            try {
                main.mediaPlayer.setDataSource(track.filePath);
                main.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                main.playState = 0;
                return;
            }
            main.mediaPlayer.start();
            main.playRecordText.setText("点击停止");
            main.playRecordIcon.setImageLevel(0);
        } else if (state == 3) {
            main.stopPlayback();
            main.playRecordText.setText("播放录音");
            main.playRecordIcon.setImageLevel(1);
        }
    }
}
