/*
 * Handles player errors for a songMain screen. Mode 0 marks the recording as absent and resets the
 * recording player; other modes delete the file at videoPath and reset the failing player.
 * Returning false lets MediaPlayer go on to call its completion listener.
 */
package com.renrovel.reading.columns.song;

import android.media.MediaPlayer;

import java.io.File;

public final class SongErrorListener
implements MediaPlayer.OnErrorListener{
	public final songMain owner;
	public final int mode;
	public SongErrorListener(songMain record2,int tp)
	{
		this.owner=record2;
		this.mode=tp;
	}

	
    public final boolean onError(MediaPlayer player, int what, int extra){
		switch(this.mode)
		{
			case 0:
				this.owner.playState = 0;
				this.owner.playRecordLabel.setText("无录音");
				this.owner.playRecordIcon.setImageLevel(0);
				this.owner.recordLabel.setText("点击录音");
				this.owner.recordIcon.setImageLevel(1);
				this.owner.mediaPlayer.reset();
				return false;
			default:
				File file=new File(this.owner.videoView.videoPath);
				if(file.isFile()&&file.exists()){
					file.delete();
				}
				player.reset();
				return false;
		}
	}
	

}
