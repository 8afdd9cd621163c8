/*
 * Turns a seek bar's position into a word-reading setting on the settings dialog and shows the
 * value in a label as the bar moves. Mode 0 sets the interval in seconds between readings, and any
 * other mode sets the repeat count.
 */
package com.renrovel.cztbkt.columns.word;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public final class ReadSettingSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;

    public final WordSettingsDialog task;
    public final TextView valueView;

    public ReadSettingSeekListener(WordSettingsDialog task, TextView valueView, int mode) {
        this.mode = mode;
        this.task = task;
        this.valueView = valueView;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

        switch (mode) {
            case 0:

                valueView.setText(String.format(Locale.CHINESE,"读音间隔：%d秒", progress));
                task.autoNextInterval = progress;

                return;

            default:

                // The repeat count is one more than the bar position, so position 0 gives 1 repeat
                // and position 2 gives 3.
                progress += 1;

                valueView.setText(String.format(Locale.CHINESE,"重复次数：%d次", progress));
                task.autoNextRepeat = progress;

                return;

        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    }

}
