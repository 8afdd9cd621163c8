/*
 * Switches patternFollow between follow-reading mode and normal playback. Entering the mode stops
 * playback, selects the first row, shows the pronunciation panel with a close button and turns off
 * continuous reading. Leaving it stops playback, reloads the settings and hides the panel.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrovel.cztbkt.R;

	public final class FollowToggleClickListener implements View.OnClickListener {
		public final patternFollow follow;
		public FollowToggleClickListener(patternFollow target){
			follow=target;
		}
		@Override
		public void onClick(View view) {
			if (follow.trackCount <= 0) return;
			// The old mode is read from the clicked view's Boolean tag, which must be set before
			// the first click. The flipped mode is stored back on pronunButton's tag at the end.
			follow.continuousMode = (Boolean) view.getTag();
			follow.continuousMode = !follow.continuousMode;
			if (follow.continuousMode) {
				follow.trackList.setSelection(0);
				follow.currentAudioPath="";
				follow.stopPlayback();
				follow.pronunLayout.setVisibility(View.VISIBLE);
				Drawable drawableTop = follow.getResources().getDrawable(R.drawable.ic_bottom_record_recover);
				follow.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
				follow.pronunButton.setText("关闭");
				follow.readTextContinue=false;
				// The current track's info is shown only when currentIndex lies inside the track
				// list.
				if (follow.currentIndex >= 0 && follow.currentIndex < follow.trackCount) {
					PatternResult item = (PatternResult) follow.tracks.get(follow.currentIndex);
					follow.showTrackInfo(item);
				}
			} else {
				follow.currentAudioPath="";
				follow.stopPlayback();
				follow.loadSettings();
				follow.pronunLayout.setVisibility(View.GONE);
				Drawable drawableTop = follow.getResources().getDrawable(R.drawable.ic_bottom_record);
				follow.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
				follow.pronunButton.setText("跟读");
			}
			follow.pronunButton.setTag(follow.continuousMode);
		}
	}
