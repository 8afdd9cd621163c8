/*
 * Reacts to the end of playback in patternFollow. Mode 0, the recording player, sets the play and
 * record buttons back to idle. Any other mode, the video, marks it completed, fills the progress
 * bar, clears the row highlight, resets the play button and stops image switching. Nothing happens
 * once follow.stopped is set.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.R;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	public final patternFollow follow;
	public final int mode;
	public PlaybackCompletionListener(patternFollow target, int listenerCase){
		mode = listenerCase;
		follow = target;
	}
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		switch (mode) {
			case 0 -> {
				if (!follow.stopped) {
					follow.playState = 0;
					follow.playRecordText.setText("播放录音");
					follow.recordPlayIcon.setImageLevel(1);
					follow.recordText.setText("点击录音");
					follow.recordIcon.setImageLevel(1);
				}
			}
			default -> {
				if (!follow.stopped) {
					follow.videoView.completed = true;
					int left = follow.videoView.duration;
					follow.showProgress(left, left);
					if (follow.trackCount > 0 && follow.currentIndex >= 0 && follow.currentIndex < follow.trackCount) {
						PatternResult item = (PatternResult) follow.tracks.get(follow.currentIndex);
						if (item != null && item.highlighted) {
							item.highlighted = false;
							follow.trackAdapter.notifyDataSetInvalidated();
						}
					}
					follow.playButton.setImageResource(R.drawable.ic_bottom_play);
					follow.playButton.setTag(-1);
					if (follow.videoMode == 1)
						follow.imageSwitcher.stopSwitching();
					// With completeMode 1, the play button is clicked again in code, so the next
					// round starts without the user.
					if (follow.completeMode==1)
						follow.playButtonListener.onClick(follow.playButton);
				}
			}
		}
	}
}
