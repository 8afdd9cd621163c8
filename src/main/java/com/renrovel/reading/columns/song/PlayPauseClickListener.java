/*
 * Toggles playback using the play button's Integer tag as a three-state flag: -1 finished, 0
 * playing, 1 paused. Each branch updates the icon and tag before acting on the video.
 */
package com.renrovel.reading.columns.song;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class PlayPauseClickListener
implements View.OnClickListener{
	public final songMain owner;
	public PlayPauseClickListener(songMain record2)
	{
		this.owner=record2;
	}

	
    public final void onClick(View v){
		// The tag must already hold an Integer, since a null tag fails on unboxing.
		int tag = (Integer)v.getTag();
		if (tag == -1)
		{
			this.owner.playButton.setImageResource(R.drawable.ic_pause);
			this.owner.playButton.setTag(0);
			// On restart, a screen without sentences rewinds the video itself; otherwise it seeks
			// to the first sentence.
			if(this.owner.songCount<=0){
				this.owner.videoView.seekTo(0);
				return;
		}			
			songMain.seekToSentence(this.owner, 0);
		}
		else if (tag == 0)
		{
			this.owner.playButton.setImageResource(R.drawable.ic_bottom_play);
			this.owner.playButton.setTag(1);
			this.owner.videoView.pause();
		}
		else if (tag == 1)
		{
			this.owner.scoreShown = false;
			this.owner.playButton.setImageResource(R.drawable.ic_pause);
			this.owner.playButton.setTag(0);
			this.owner.videoView.start();
		}
	}
	

}
