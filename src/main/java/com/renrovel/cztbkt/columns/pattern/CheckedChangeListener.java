package com.renrovel.cztbkt.columns.pattern;

import android.widget.CompoundButton;

import com.renrovel.cztbkt.columns.video.VideoSettingsDialog;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	public final Object target;
	public final int kind;
	public CheckedChangeListener(int general, Object tar) {
		kind = general;
		target = tar;
	}
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
		// kind 0 and 1 need the matching settings dialog as target. Any other kind does nothing.
		switch(kind){
			case 0->
				((PatternSettingsDialog)target).continueReading=selected;
			case 1->
				((VideoSettingsDialog)target).continueReading=selected;
			default -> {
				// ChipGroup's own checked-state tracking (its private fields and setCheckedId),
				// which no app code reaches, is kept in CheckedChangeListenerSdkParts.
			}
		}
	}
}
