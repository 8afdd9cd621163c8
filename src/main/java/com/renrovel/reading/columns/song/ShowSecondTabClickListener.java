/*
 * Selects the introduction tab of a songMain screen: introTab gets white text on the dark primary
 * color, lyricTab gets light black on white, introduceView is shown and trackList hidden. This is
 * the exact mirror of ShowFirstTabClickListener.
 */
package com.renrovel.reading.columns.song;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ShowSecondTabClickListener
implements View.OnClickListener{
	public final songMain owner;
	public ShowSecondTabClickListener(songMain record2)
	{
		this.owner=record2;
	}

	
    public final void onClick(View v){
		this.owner.introTab.setTextColor(owner.getResources().getColor(R.color.colorWhite));
		this.owner.introTab.setBackgroundColor(owner.getResources().getColor(R.color.colorPrimaryDark));
		this.owner.introduceView.setVisibility(View.VISIBLE);
		this.owner.lyricTab.setTextColor(owner.getResources().getColor(R.color.colorLightBlack));
		this.owner.lyricTab.setBackgroundColor(owner.getResources().getColor(R.color.colorWhite));
		this.owner.trackList.setVisibility(View.GONE);
	}
	

}
