/*
 * On a playback error, resets the icon to tag 0 and the play image, the not-playing state that the
 * play toggle checks.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

public final class AudioErrorListener implements MediaPlayer.OnErrorListener
{
	public final int mode;
	public final ImageView iconView;

	public AudioErrorListener(ImageView iconView, int mode) {
		this.mode = mode;
		this.iconView = iconView;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int i, int i1)
	{
		// 出错时恢复为未播放状态
		switch (mode)
		{
			case 0:
				iconView.setTag(0);
				iconView.setImageResource(R.drawable.ic_playdd);
				break;
			default:
				iconView.setTag(0);
				iconView.setImageResource(R.drawable.ic_playdd);
				break;
		}
		// Returning false tells MediaPlayer the error was not handled, so it also calls any
		// completion listener.
		return false;
	}
}
