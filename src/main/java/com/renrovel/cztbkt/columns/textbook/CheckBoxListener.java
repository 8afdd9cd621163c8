/*
 * Writes a checkbox's state into the settings dialog. Mode 0 sets showTextDetail and any other
 * mode sets readTextContinue, so one class serves both checkboxes.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.widget.CompoundButton;

public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set at construction; selects which dialog flag this listener writes.
     */
    public final int mode;
    public final TextSettingsDialog dialog;

    public CheckBoxListener(TextSettingsDialog dialog,int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                this.dialog.showTextDetail = isChecked;
                break;
            default:
                this.dialog.readTextContinue = isChecked;
                break;
        }

    }

}
