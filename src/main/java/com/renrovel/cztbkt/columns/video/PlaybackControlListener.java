/*
 * Drives the main play button from its Integer tag, which must be set before any click: -1
 * restarts from the beginning, 0 pauses and 1 resumes. Each branch writes the icon and tag for the
 * next state.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

public final class PlaybackControlListener implements View.OnClickListener {
    public final videoMain owner;

    public PlaybackControlListener(videoMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Tag: -1 restart, 0 playing, 1 paused
        int tagValue = (Integer) v.getTag();
        videoMain main = this.owner;
        if (tagValue == -1) {
            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_pause);
            main.playButton.setTag(0);
            if (main.trackCount <= 0) {
                main.videoView.seekTo(0);
            } else {
                // With a track list, restarting means playing track 0 instead of seeking the
                // video.
                videoMain.playTrack(main, 0);
            }
        } else if (tagValue == 0) {
            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_bottom_play);
            main.playButton.setTag(1);
            main.videoView.pause();
        } else if (tagValue == 1) {
            // A manual resume clears the pendingReset flag before the video starts.
            main.pendingReset = false;
            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_pause);
            main.playButton.setTag(0);
            main.videoView.start();
        }
    }
}
