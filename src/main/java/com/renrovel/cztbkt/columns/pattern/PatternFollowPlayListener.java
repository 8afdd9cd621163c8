/*
 * Toggles the follow-along player by reading the play button's tag, acting on it and writing the
 * next state back with its icon. A finished state seeks the video to 0 when there are no tracks,
 * or plays track 0 when there are. Any other tag value does nothing.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.R;

// Play/pause toggle; the button's tag holds the state (-1 finished, 0 playing, 1 paused).
public final class PatternFollowPlayListener implements View.OnClickListener {
    public final patternFollow host;

    public PatternFollowPlayListener(patternFollow host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold an Integer, because the cast unboxes it directly.
        int intValue = ((Integer) v.getTag()).intValue();
        if (intValue == -1) {
            host.playButton.setImageResource(R.drawable.ic_pause);
            host.playButton.setTag(0);
            if (host.trackCount <= 0) {
                host.videoView.seekTo(0);
                return;
            } else {
                patternFollow.playTrack(host, 0);
                return;
            }
        }
        if (intValue == 0) {
            host.playButton.setImageResource(R.drawable.ic_bottom_play);
            host.playButton.setTag(1);
            host.videoView.pause();
            return;
        }
        if (intValue == 1) {
            // Resuming clears trackFlag before the video starts again.
            host.trackFlag = false;
            host.playButton.setImageResource(R.drawable.ic_pause);
            host.playButton.setTag(0);
            host.videoView.start();
        }
    }
}
