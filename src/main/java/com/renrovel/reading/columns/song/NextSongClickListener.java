/*
 * Advances playback on a songMain screen when the next button is tapped, either by jumping through
 * the video or by moving to the following sentence.
 */
package com.renrovel.reading.columns.song;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NextSongClickListener
implements View.OnClickListener{
	public final songMain owner;
	public NextSongClickListener(songMain record2)
	{
		this.owner=record2;
	}

	
    public final void onClick(View v){
			// With no sentences it skips forward a twentieth of the duration; e.g. 30000 ms into a
			// 200000 ms video seeks to 40000. Tag 0 marks the button as playing.
			if(this.owner.songCount<=0){
				int pos=this.owner.videoView.getCurrentPosition();
				this.owner.playButton.setImageResource(R.drawable.ic_pause);
				this.owner.playButton.setTag(0);
				this.owner.videoView.seekTo(pos+this.owner.videoView.duration/20);
				return;
		}		
		// Stops at the last row of trackList, with no wrap-around.
		if (this.owner.currentIndex + 1 < this.owner.trackList.getCount())
		{
			songMain.seekToSentence(this.owner, this.owner.currentIndex + 1);
		}
	}
	

}
