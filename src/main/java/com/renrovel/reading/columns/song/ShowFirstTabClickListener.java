/*
 * Selects the lyric tab of a songMain screen: lyricTab gets white text on the dark primary color,
 * introTab gets light black on white, trackList is shown and introduceView hidden.
 * ShowSecondTabClickListener mirrors this, so both must touch the same four views.
 */
package com.renrovel.reading.columns.song;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ShowFirstTabClickListener
implements View.OnClickListener{
	public final songMain owner;
	public ShowFirstTabClickListener(songMain record2)
	{
		this.owner=record2;
	}

	
    public final void onClick(View v){
		this.owner.lyricTab.setTextColor(owner.getResources().getColor(R.color.colorWhite));
		this.owner.lyricTab.setBackgroundColor(owner.getResources().getColor(R.color.colorPrimaryDark));
		this.owner.trackList.setVisibility(View.VISIBLE);
		this.owner.introTab.setTextColor(owner.getResources().getColor(R.color.colorLightBlack));
		this.owner.introTab.setBackgroundColor(owner.getResources().getColor(R.color.colorWhite));
		this.owner.introduceView.setVisibility(View.GONE);
	}
	

}
