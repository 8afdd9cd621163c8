/*
 * Toggles playback from the play button's tag. The icon and the tag are swapped together, so the
 * next click takes the matching branch.
 */
package app.dispatch;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

public final class PlayPauseClickListener implements View.OnClickListener {

    public final rhymeMain activity;

    public PlayPauseClickListener(rhymeMain rhymeMain) {
        activity = rhymeMain;
    }

    @Override
    public void onClick(View v) {
        // Tag: -1 finished, 0 playing, 1 paused
        int type = (Integer) v.getTag();
        if (type == -1) {
            activity.playButton.setImageResource(R.drawable.ic_pause);
            activity.playButton.setTag(0);
            // After a finish, a video without tracks seeks back to 0, and a track list restarts at
            // its first track.
            if (activity.trackCount <= 0)
                activity.videoView.seekTo(0);
            else
                rhymeMain.startTrack(activity, 0);
        } else if (type == 0) {
            activity.playButton.setImageResource(R.drawable.ic_bottom_play);
            activity.playButton.setTag(1);
            activity.videoView.pause();

        } else if (type == 1) {
            // Resuming also clears recordInProgress.
            activity.recordInProgress = false;
            activity.playButton.setImageResource(R.drawable.ic_pause);
            activity.playButton.setTag(0);
            activity.videoView.start();
        }
    }
}
