/*
 * Opens the playback settings dialog for a songMain screen. On click it swaps the button's top
 * icon to the disabled settings drawable. It then shows a VideoSettingsDialog seeded with the
 * screen's text mode, original-sound, continuous-reading and on-complete settings, with a
 * DownloadCallback of type 7 wrapping this listener.
 */
package com.renrovel.reading.columns.song;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.video.VideoSettingsDialog;

public final class DownloadSettingsClickListener
implements View.OnClickListener{
	public final songMain owner;
	public final Button button;
	public DownloadSettingsClickListener(songMain videoMain,Button btn)
	{
		this.owner=videoMain;
		this.button=btn;
	}

	public final void onClick(View v)
	{
		songMain activity=this.owner;
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_settings_dis);
		button.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
		new VideoSettingsDialog(activity.mainActivity,new DownloadCallback(7,this),activity.textMode,
			activity.originalSound,activity.readTextContinue,activity.onCompleteMode).show();
	}
}
