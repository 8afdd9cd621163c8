/*
 * When a seek finishes, this resumes playback of the owner's CustomVideoView and clears its
 * seekInProgress flag, so the view no longer reports a pending seek.
 */
package com.renrovel.speech.utilitis;

import android.media.MediaPlayer;

import app.click.PlayerPreparedHandler;

public final class VideoSeekListener implements MediaPlayer.OnSeekCompleteListener {
	public final PlayerPreparedHandler owner;

	public VideoSeekListener(PlayerPreparedHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onSeekComplete(MediaPlayer MediaPlayer) {
		PlayerPreparedHandler handler = this.owner;
		((CustomVideoView) handler.target).start();
		((CustomVideoView) handler.target).seekInProgress = false;
	}
}
