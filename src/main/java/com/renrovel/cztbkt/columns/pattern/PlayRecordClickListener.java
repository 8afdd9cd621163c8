/*
 * Plays or stops the user's recording for the current track. In playState 0 it plays the file
 * whose path is the track's remark; in playState 3 it stops. The click is ignored in states 1 and
 * 2, and when there is no player, no tracks or no file.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.R;

import java.io.File;
import java.io.IOException;

public final class PlayRecordClickListener implements View.OnClickListener {
	public final patternFollow follow;
	public PlayRecordClickListener(patternFollow target){
		follow =target;
	}
	@Override
	public void onClick(View view) {
		if (follow.playState == 1 || follow.playState == 2 || follow.player == null) return;
		if (follow.trackCount <= 0) return;
		if (follow.playState == 0) {
			if (follow.currentIndex < 0 || follow.currentIndex >= follow.trackCount) return;
			PatternResult item = (PatternResult) follow.tracks.get(follow.currentIndex);
			final File file = new File(item.remark);
			if (!file.exists()) return;
			follow.playButton.setImageResource(R.drawable.ic_bottom_play);
			follow.playButton.setTag(1);
			follow.videoView.pause();
			follow.stopPlayback();
			// playState is set to 3 before prepare, so a failed prepare must set it back to 0, as
			// the catch does.
			follow.playState=3;
			follow.player.reset();
			try {
				follow.player.setDataSource(item.remark);
				follow.player.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				follow.playState=0;
				return;
			}
			follow.player.start();
			follow.playRecordText.setText("点击停止");
			follow.recordPlayIcon.setImageLevel(0);
		}
		else if(follow.playState==3){
			follow.stopPlayback();
			follow.playRecordText.setText("播放录音");
			follow.recordPlayIcon.setImageLevel(1);
		}
	}
}
