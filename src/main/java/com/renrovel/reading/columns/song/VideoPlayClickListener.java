/*
 * Opens the current video full-screen in FilmPlayOnActivity, passing its title and path, plus the
 * current position when playback is past the start.
 */
package com.renrovel.reading.columns.song;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;

public final class VideoPlayClickListener
implements View.OnClickListener{
	public final songMain owner;
	public final String title;
	public VideoPlayClickListener(songMain videoMain,String movietitle)
	{
		this.owner=videoMain;
		this.title=movietitle;
	}

    public final void onClick(View v){
		songMain activity=this.owner;
		// scoreSubmitted is set before launching, so later taps return early until other code
		// clears it; an empty videoPath launches nothing.
		if (activity.scoreSubmitted)
			return;
		if(TextUtils.isEmpty(activity.videoView.videoPath))
			return;
		activity.scoreSubmitted = true;
		Intent intent2 = new Intent(activity.mainActivity,FilmPlayOnActivity.class);
		intent2.putExtra("title", title);
		intent2.putExtra("url",activity.videoView.videoPath);
        if (activity.videoView.getCurrentPosition() > 0)
		{
			intent2.putExtra("time", activity.videoView.getCurrentPosition());
		}
		// Request code 11 identifies this launch when its result comes back.
		activity.startActivityForResult(intent2, 11);
	}
	

}
