/*
 * Plays or stops the recording attached to the current track, using the activity's own MediaPlayer
 * and playState. It acts only when playState is neither 1 nor 2, a player exists and there is at
 * least one track. From state 0 it starts the recording, and from state 3 it stops it. Before
 * playing, the video is paused and stopPlayback runs, so the video does not keep playing under the
 * recording.
 */
package app.dispatch;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

import java.io.File;
import java.io.IOException;

public final class RecordClickListener implements View.OnClickListener {

    public final rhymeMain activity;

    public RecordClickListener(rhymeMain rhymeMain) {
        activity = rhymeMain;
    }

    @Override
    public void onClick(View v) {
        if ((activity.playState != 1) && (activity.playState != 2) && (activity.mediaPlayer != null)) {
            if (activity.trackCount > 0) {
                if (activity.playState == 0) {
                    // The index check keeps tracks.get in range; if the track's file is missing,
                    // the click does nothing.
                    if (activity.currentIndex >= 0 && activity.currentIndex < activity.trackCount) {
                        RecordItem track = (RecordItem) activity.tracks.get(activity.currentIndex);
                        File file = new File(track.filePath);
                        if (file.exists()) {
                            activity.playButton.setImageResource(R.drawable.ic_bottom_play);
                            activity.playButton.setTag(1);
                            activity.videoView.pause();
                            activity.stopPlayback();
                            // State 3 is what the next click checks in order to stop the
                            // recording. An IOException puts the state back to 0 and leaves the
                            // labels unchanged.
                            activity.playState = 3;
                            // reset puts the player back in its idle state, the only state in
                            // which setDataSource is accepted. prepare here is synchronous, so
                            // start can follow at once.
                            activity.mediaPlayer.reset();
                            try {
                                activity.mediaPlayer.setDataSource(track.filePath);
                                activity.mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                activity.playState = 0;
                                return;
                            }
                            activity.mediaPlayer.start();
                            activity.playRecordText.setText("点击停止");
                            activity.playRecordIcon.setImageLevel(0);
                        }
                    }
                } else if (activity.playState == 3) {
                    activity.stopPlayback();
                    activity.playRecordText.setText("播放录音");
                    activity.playRecordIcon.setImageLevel(1);
                }
            }
        }
    }
}
