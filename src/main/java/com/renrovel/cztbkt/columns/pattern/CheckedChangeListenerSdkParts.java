/*
 * Keeps a ChipGroup's recorded checked id in step with its chips. Checking a chip records that
 * chip's id and, in single selection, first unchecks the chip recorded before it. Unchecking a
 * chip changes the record only when that chip is the recorded one.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.CompoundButton;

import com.google.android.material.chip.ChipGroup;

/**
 * Decompiled library internals (Material ChipGroup's checked-state tracking) that were the default
 * branch of CheckedChangeListener.onCheckedChanged; no app code creates the listener with such a
 * kind. Kept out of the build.
 */
final class CheckedChangeListenerSdkParts {
	/**
	 * Must hold the ChipGroup before any callback, since onCheckedChanged casts it without
	 * checking.
	 */
	public Object target;
	public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
		switch (0) {
			default -> {
				ChipGroup ti =(ChipGroup) target;
				// Skipped while the group sets chip states itself, so its own changes do not
				// re-enter here.
				if (!ti.protectFromCheckedChange) {
					// Read once and used both to compare with the group's checkedId and to pass
					// on.
					int compoundButtonId = compoundButton.getId();
					if (selected) {//勾选时，单选模式下取消之前选中的 Chip
						int checkedChipId = ti.checkedId;
						// In single selection, the previously checked chip is cleared first.
						if (checkedChipId != -1 && checkedChipId != compoundButtonId && ti.singleSelection) {
							// Example: chip 7 is recorded and chip 9 is checked in single
							// selection, so chip 7 is set unchecked and 9 is recorded next.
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
