/*
 * Forward button of the follow-along player: without tracks it jumps ahead in the video and sets
 * the button to the playing state; with tracks it plays the next track and does nothing on the
 * last one.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.R;

// Seeks the video forward, or moves on to the next track when there are tracks.
public final class PatternFollowForwardListener implements View.OnClickListener {
    public final patternFollow host;

    public PatternFollowForwardListener(patternFollow host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.trackCount <= 0) {
            int i = host.videoView.getCurrentPosition();
            host.playButton.setImageResource(R.drawable.ic_pause);
            host.playButton.setTag(0);
            // The jump is a twentieth of the duration, e.g. 30000 + 100000/20 = 35000 ms.
            host.videoView.seekTo(host.videoView.duration / 20 + i);
            return;
        }
        if (host.currentIndex + 1 < host.trackList.getCount()) {
            patternFollow.playTrack(host, host.currentIndex + 1);
        }
    }
}
