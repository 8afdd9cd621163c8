/*
 * Applies a dialog's seek bar value to that dialog and updates a label. Mode 0 sets the speed of
 * the textbook TextSettingsDialog, mode 1 sets its readTime in seconds, and any other mode sets
 * the speed of the diandu TextSettingsDialog. The listener passed in must be the dialog that
 * matches the mode, or the cast throws.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public final class SpeedSeekListener
  implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final View.OnClickListener listener;
    public final TextView label;
    public SpeedSeekListener(View.OnClickListener owner, TextView label, int mode) {
        this.mode = mode;
        this.listener = owner;
        this.label = label;
    }

    // mode selects which dialog and setting the bar controls
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                // Speed is progress + 3, shown divided by 10 with one decimal, so progress 0 gives
                // 3 and "0.3", and progress 7 gives 10 and "1.0". The appended word comes from the
                // bands below 6, 6–7, 8–9, exactly 10, 11–12, 13–15, and 16 or more.
                int speed = progress + 3;
                ((TextSettingsDialog) listener).speed = speed;
                double scale = speed / 10.0;
                String text = String.format(Locale.CHINESE, "语速：%.1f", scale);
                speed = ((TextSettingsDialog) listener).speed;
                if (speed < 6) {
                    text += " 很慢";
                } else if (speed < 8) {
                    text += " 较慢";
                } else if (speed < 10) {
                    text += " 稍慢";
                } else if (speed == 10) {
                    text += " 正常";
                } else if (speed < 13) {
                    text += " 稍快";
                } else if (speed < 16) {
                    text += " 较快";
                } else {
                    text += " 很快";
                }
                label.setText(text);
            } break;
            // default appears before case 1 in the text, but Java still sends mode 1 to case 1.
            // Only modes other than 0 and 1 reach this branch, which applies the same speed rules
            // to the other dialog type.
            default: {
                int speed = progress + 3;
                ((com.renrovel.cztbkt.columns.diandu.TextSettingsDialog) listener).speed = speed;
                double scale = speed / 10.0;
                String text = String.format(Locale.CHINESE, "语速：%.1f", scale);
                speed = ((com.renrovel.cztbkt.columns.diandu.TextSettingsDialog) listener).speed;
                if (speed < 6) {
                    text += " 很慢";
                } else if (speed < 8) {
                    text += " 较慢";
                } else if (speed < 10) {
                    text += " 稍慢";
                } else if (speed == 10) {
                    text += " 正常";
                } else if (speed < 13) {
                    text += " 稍快";
                } else if (speed < 16) {
                    text += " 较快";
                } else {
                    text += " 很快";
                }
                label.setText(text);
            } break;
            case 1: {
                // Seconds are progress + 1, so the lowest bar position still gives 1 second.
                int second = progress + 1;
                ((TextSettingsDialog) listener).readTime = second;
                label.setText(String.format(Locale.CHINESE, "跟读预留时长：%d秒", second));
            } break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
