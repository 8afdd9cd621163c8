/*
 * Steps back. With no song lines it rewinds the video by a twentieth of its duration: a duration
 * of 60000 at position 30000 seeks to 27000. Otherwise it moves to the previous line unless
 * already on the first.
 */
package com.renrovel.reading.columns.song;

import com.renrovel.cztbkt.R;

/** 后退：上一项，或在视频模式下回退一段 */
public final class RewindOrPrevClickListener implements android.view.View.OnClickListener {
    public final songMain owner;
    public RewindOrPrevClickListener(songMain owner) { this.owner = owner; }

    @Override
    public void onClick(android.view.View v) {
        // 视频模式：回退一段
        if (owner.songCount <= 0) {
            int pos = owner.videoView.getCurrentPosition();
            owner.playButton.setImageResource(R.drawable.ic_pause);
            owner.playButton.setTag(0);
            owner.videoView.seekTo(pos - owner.videoView.duration / 20);
        } else {
            if (owner.currentIndex - 1 >= 0) {
                songMain.seekToSentence(owner,owner.currentIndex - 1);
            }
        }
    }
}
