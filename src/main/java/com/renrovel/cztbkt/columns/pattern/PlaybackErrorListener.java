/*
 * Handles MediaPlayer errors. Mode 0 resets the recording buttons and the player; any other mode
 * deletes the failing video file and resets the player.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.media.MediaPlayer;

import java.io.File;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	public final patternFollow follow;
	public final int mode;
	public PlaybackErrorListener(patternFollow target, int listenerCase){
		mode = listenerCase;
		follow = target;
	}
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
		switch (mode) {
			case 0 -> {
				follow.playState = 0;
				follow.playRecordText.setText("无录音");
				follow.recordPlayIcon.setImageLevel(0);
				follow.recordText.setText("点击录音");
				follow.recordIcon.setImageLevel(1);
				follow.player.reset();
				// Returning false tells MediaPlayer the error was not handled, so it goes on to
				// call the completion listener.
				return false;
			}
			default -> {
				File file = new File(follow.videoView.videoPath);
				if (file.isFile() && file.exists()) {
					//noinspection ResultOfMethodCallIgnored
					file.delete();
				}
				mediaPlayer.reset();
				return false;
			}
		}
	}
}
