package com.renrovel.cztbkt.columns.pattern;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;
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
		// kind 0 and 1 need the matching settings dialog as target. Any other kind needs a
		// ChipGroup, or the cast throws.
		switch(kind){
			case 0->
				((PatternSettingsDialog)target).continueReading=selected;
			case 1->
				((VideoSettingsDialog)target).continueReading=selected;
			default -> {
				ChipGroup ti =(ChipGroup) target;
				// Skipped while the group sets chip states itself, so its own changes do not
				// re-enter here.
				if (!ti.protectFromCheckedChange) {
					int compoundButtonId = compoundButton.getId();
					if (selected) {//勾选时，单选模式下取消之前选中的 Chip
						int checkedChipId = ti.checkedId;
						// In single selection, the previously checked chip is cleared first.
						if (checkedChipId != -1 && checkedChipId != compoundButtonId && ti.singleSelection) {
							ti.setCheckedStateForView(checkedChipId, false);
						}
						ChipGroup.LLIL1l(ti, compoundButtonId);
					} else {//取消勾选时清除选中的 id
						// Only the recorded checked chip resets checkedId to -1.
						if (ti.checkedId == compoundButtonId) {
							ChipGroup.LLIL1l(ti, -1);
						}
					}
				}
			}
		}
	}
}
