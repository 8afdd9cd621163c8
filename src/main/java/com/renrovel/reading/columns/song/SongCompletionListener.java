/*
 * Handles the end of playback for a songMain screen; mode 0 means the recording player finished,
 * and any other value means the main video finished. Both paths return early once the screen's
 * stopped flag is set. For the video it marks completion, clears the current sentence's highlight
 * and puts the play button in the finished state. It then follows onCompleteMode: 1 replays
 * through the play listener, and 2 moves on to the next song of the unit.
 */
package com.renrovel.reading.columns.song;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.R;
import app.main.BeforeMainDialog;

import java.util.HashMap;

public final class SongCompletionListener
implements MediaPlayer.OnCompletionListener {
	public final songMain owner;
	public final int mode;
	public SongCompletionListener(songMain record2,int tp)
	{
		this.owner=record2;
		this.mode=tp;
	}

	
    public final void onCompletion(MediaPlayer mp){
		switch(this.mode)
		{
			case 0:
				if (this.owner.stopped)
					return;
				// Recording playback finished: playState 0 and icon level 1 return both record
				// controls to their idle labels.
				this.owner.playState = 0;
				this.owner.playRecordLabel.setText("播放录音");
				this.owner.playRecordIcon.setImageLevel(1);
				this.owner.recordLabel.setText("点击录音");
				this.owner.recordIcon.setImageLevel(1);
				return;
			default:
				if (this.owner.stopped)
					return;
				this.owner.videoView.completed = true;
				// Passing the duration as both position and total pins the seek labels at the end.
				this.owner.updateSeekLabels(this.owner.videoView.duration,this.owner.videoView.duration);
				if(this.owner.songCount>0){
				if(this.owner.currentIndex>=0&&this.owner.currentIndex<this.owner.songCount){
					SongItem song = (SongItem)this.owner.songList.get(this.owner.currentIndex);
					if (song != null)
					{
						if (song.selected)
						{
							song.selected = false;
							this.owner.trackAdapter.notifyDataSetInvalidated();
						}
					}
				}
				}
				this.owner.playButton.setImageResource(R.drawable.ic_bottom_play);
				// Tag -1 is the finished state, so the simulated click for onCompleteMode 1 takes
				// the restart branch of PlayPauseClickListener.
				this.owner.playButton.setTag(-1);
				if (this.owner.mediaType == 1)
				{
					this.owner.imageSwitcher.stopSwitching();
				}
				if (this.owner.onCompleteMode == 1)
				{
					this.owner.playClickListener.onClick(this.owner.playButton);
				} else if (this.owner.onCompleteMode == 2){
					// Wraps to the first song after the last one; e.g. StudyingIndex 4 with 5
					// songs gives nextIndex 0.
					int nextIndex=0;
					if(this.owner.unitInfo.StudyingIndex+1<this.owner.unitInfo.m_songlist.size())
						nextIndex=this.owner.unitInfo.StudyingIndex+1;
					HashMap<String, Object> seclist = this.owner.unitInfo.m_songlist.get(nextIndex);
					if (seclist != null)
					{
						// A missing UserType becomes the string "null" and fails to parse, leaving
						// 0. Like any value at or below 0, it then opens BeforeMainDialog instead
						// of navigating.
						String tmp = seclist.get("UserType") + "";
						int userType = 0;
						try
						{
							userType = Integer.parseInt(tmp);
						}
						catch (NumberFormatException e)
						{
						}
						
						if (userType <= 0)
						{
							new BeforeMainDialog(this.owner.mainActivity).show();
						}
						else
						{
							this.owner.mainActivity.playClickSound();
							this.owner.unitInfo.StudyingIndex = nextIndex;
							this.owner.mainActivity.navController.navigate(R.id.id_songmain);
						}
					}
				}
	}
}

}
