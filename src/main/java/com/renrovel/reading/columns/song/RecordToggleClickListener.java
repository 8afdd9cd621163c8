/*
 * Switches a songMain screen between normal playback and read-along recording, keeping the current
 * mode as a Boolean tag on pronunButton. Both directions clear pendingText and reset the recording
 * before changing the layout.
 */
package com.renrovel.reading.columns.song;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class RecordToggleClickListener
implements View.OnClickListener {
	public final songMain owner;
	public RecordToggleClickListener(songMain record2)
	{
		this.owner=record2;
	}
	
	 public final void onClick(View v) {
		 // Does nothing when the screen has no sentences.
		 if(this.owner.songCount<=0)
			return;
		// The mode is read from the clicked view's tag, inverted, and written back to pronunButton
		// at the end. The clicked view must therefore be pronunButton for the flag to stay in
		// step.
		this.owner. audioOnly = ((Boolean)v.getTag());
         this.owner. audioOnly = (!this.owner.audioOnly);
		if (this.owner. audioOnly)
		{
			this.owner. pendingText = "";
			this.owner. resetRecording();
			this.owner. pronunLayout.setVisibility(View.VISIBLE);
			this.owner. pronunButton.setCompoundDrawablesWithIntrinsicBounds(
				null, this.owner.getResources().getDrawable(R.drawable.ic_bottom_record_recover), null, null);
			this.owner. pronunButton.setText("关闭");
			// Continuous reading is switched off while recording; the closing branch calls
			// loadPreferences instead of setting it back directly.
			this.owner. readTextContinue = false;
			// The bounds check keeps songList.get from failing when currentIndex is -1 or past the
			// end; in that case no score is shown.
			if(this.owner.songCount>0&&this.owner.currentIndex>=0&&this.owner.currentIndex<this.owner.songCount){
				this.owner. showSentenceScore((SongItem)this.owner. songList.get(owner. currentIndex));
			}
		}
		else
		{
			this.owner. pendingText = "";
			this.owner. resetRecording();
			this.owner. loadPreferences();
			this.owner. pronunLayout.setVisibility(View.GONE);
			this.owner. pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, this.owner.getResources().getDrawable(R.drawable.ic_bottom_record), null, null);
			this.owner. pronunButton.setText("跟读");
		}
		this.owner. pronunButton.setTag(this.owner. audioOnly);
	    }

}
