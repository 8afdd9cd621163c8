/*
 * Steps playback forward. With no track list it seeks ahead by a twentieth of the video and marks
 * the play button as playing; otherwise it plays the next track unless the current one is the
 * list's last row.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

public final class ForwardNextListener implements View.OnClickListener {
    public final videoMain owner;

    public ForwardNextListener(videoMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        videoMain main = this.owner;
        if (main.trackCount <= 0) {
            // Without a track list, step forward by a twentieth of the video
            int pos = main.videoView.getCurrentPosition();
            main.playButton.setImageResource(com.renrovel.cztbkt.R.drawable.ic_pause);
            main.playButton.setTag(0);
            // Integer division: a duration of 60000 ms gives a step of 3000 ms.
            int segment = main.videoView.duration / 20;
            main.videoView.seekTo(pos + segment);
        } else {
            if (main.currentIndex + 1 >= main.trackListView.getCount()) {
                return;
            }
            videoMain.playTrack(main, main.currentIndex + 1);
        }
    }
}
