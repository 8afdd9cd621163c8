/*
 * Mirror of the forward control. With no tracks it seeks back by a twentieth of the video;
 * otherwise it plays the previous track, and it does nothing at index 0.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

public final class RewindPrevListener implements View.OnClickListener {
    public final videoMain owner;

    public RewindPrevListener(videoMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        videoMain main = this.owner;
        if (main.trackCount <= 0) {
            // Without a track list, step back by a twentieth of the video
            int pos = main.videoView.getCurrentPosition();
            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_pause);
            // Tag 0 matches the playing state that PlaybackControlListener reads.
            main.playButton.setTag(0);
            int segment = main.videoView.duration / 20;
            main.videoView.seekTo(pos - segment);
        } else {
            int idx = main.currentIndex;
            if (idx - 1 < 0) {
                return;
            }
            videoMain.playTrack(main, idx - 1);
        }
    }
}
