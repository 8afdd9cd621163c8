/*
 * Rewind button of the follow-along player: without tracks it steps back in the video and sets the
 * button to the playing state; with tracks it plays the previous track and does nothing on the
 * first one.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.R;

// Seeks the video back, or returns to the previous track when there are tracks.
public final class PatternFollowRewindListener implements View.OnClickListener {
    public final patternFollow host;

    public PatternFollowRewindListener(patternFollow host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.trackCount <= 0) {
            int i = host.videoView.getCurrentPosition();
            host.playButton.setImageResource(R.drawable.ic_pause);
            host.playButton.setTag(0);
            // The step is a twentieth of the duration, e.g. 30000 - 100000/20 = 25000 ms.
            host.videoView.seekTo(i - host.videoView.duration / 20);
            return;
        }
        int index = host.currentIndex;
        if (index - 1 >= 0) {
            patternFollow.playTrack(host, index - 1);
        }
    }
}
