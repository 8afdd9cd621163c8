/*
 * Toggles playback of the saved recording for the current song line. It acts only while playState
 * is neither 1 nor 2, a media player exists and at least one line is loaded. From state 0 it loads
 * the current line's file and starts playback as state 3. From state 3 it stops through
 * resetRecording and restores the label and icon.
 */
package com.renrovel.reading.columns.song;

import com.renrovel.cztbkt.R;

import java.io.File;
import java.io.IOException;

/** 播放录音按钮：开始或停止播放录音 */
public final class PlayClickListener implements android.view.View.OnClickListener {
    public final songMain owner;
    public PlayClickListener(songMain owner) { this.owner = owner; }

    @Override
    public void onClick(android.view.View v) {
        if (owner.playState != 1 && owner.playState != 2 && owner.mediaPlayer != null) {
            if (owner.songCount > 0) {
                if (owner.playState == 0) {
                    int idx = owner.currentIndex;
                    if (idx >= 0 && idx < owner.songCount) {
                        SongItem currentSong = (SongItem) owner.songList.get(idx);
                        File file = new File(currentSong.filePath);
                        // A missing recording file makes the tap do nothing, with no message.
                        if (file.exists()) {
                            owner.playButton.setImageResource(R.drawable.ic_bottom_play);
                            owner.playButton.setTag(1);
                            owner.videoView.pause();
                            owner.resetRecording();
                            // State 3 is set before loading, so a second tap during playback takes
                            // the stop branch.
                            owner.playState = 3;
                            owner.mediaPlayer.reset();
                            try {
                                owner.mediaPlayer.setDataSource(currentSong.filePath);
                                // prepare is synchronous and blocks the UI thread until the file
                                // is ready; on failure resetRecording runs and playback never
                                // starts.
                                owner.mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                owner.resetRecording();
                                return;
                            }
                            owner.mediaPlayer.start();
                            owner.playRecordLabel.setText("点击停止");
                            owner.playRecordIcon.setImageLevel(0);
                        }
                    }
                } else if (owner.playState == 3) {
                    owner.resetRecording();
                    owner.playRecordLabel.setText("播放录音");
                    owner.playRecordIcon.setImageLevel(1);
                }
            }
        }
    }
}
