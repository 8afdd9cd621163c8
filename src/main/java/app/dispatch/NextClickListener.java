/*
 * Steps playback forward. Without tracks it seeks the video ahead by a twentieth of its duration;
 * with tracks it starts the next one.
 */
package app.dispatch;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

public final class NextClickListener implements View.OnClickListener {

    public final rhymeMain activity;

    public NextClickListener(rhymeMain rhymeMain) {
        activity = rhymeMain;
    }

    @Override
    public void onClick(View v) {
        if (activity.trackCount <= 0) {
            int position = activity.videoView.getCurrentPosition();
            activity.playButton.setImageResource(R.drawable.ic_pause);
            activity.playButton.setTag(0);
            // For example, duration 200000 and position 50000 seek to 60000; the icon and tag 0
            // mark the state as playing.
            activity.videoView.seekTo(position + activity.videoView.duration / 20);
        } else {
            // On the last track the click does nothing.
            if (activity.currentIndex + 1 < activity.trackList.getCount())
                rhymeMain.startTrack(activity, activity.currentIndex + 1);
        }
    }
}
