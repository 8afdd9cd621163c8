/*
 * Turns three seek bars of the paper word screen into settings on DtWordPaper: the reading
 * interval, the repeat count and the speech speed. Each change updates the field, rewrites the
 * matching label with a Locale.CHINESE format and stores the value in the WSCZYYTBKTFiles
 * preferences. The touch-tracking callbacks do nothing.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import app.util.PayUtils;

import java.util.Locale;

public final class DtWordPaperSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final DtWordPaper paper;
    public final int mode; // 0=interval, 1=repeat, other=speed

    public DtWordPaperSeekBarListener(DtWordPaper paper, int mode) {
        this.paper = paper;
        this.mode = mode;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        DtWordPaper p = paper;
        switch (mode) {
            case 0: {
                // Progress is stored unchanged, so progress 3 is saved as 3 under DTWordInterval;
                // a value equal to the current one is ignored.
                if (p.interval != progress) {
                    p.mainActivity.playClickSound();
                    String text = String.format(Locale.CHINESE, "\u8bfb\u97f3\u95f4\u9694\uff1a%d\u79d2", progress);
                    p.intervalText.setText(text);
                    p.interval = progress;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(p.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putInt("DTWordInterval", p.interval);
                    prefs.apply();
                }
                break;
            }
            case 1: {
                // The bar starts at 0 but the count starts at 1, so progress 0 means one play and
                // progress 2 means three.
                int repeat = progress + 1;
                if (repeat != p.repeat) {
                    p.mainActivity.playClickSound();
                    String text = String.format(Locale.CHINESE, "\u91cd\u590d\u6b21\u6570\uff1a%d\u6b21", repeat);
                    p.repeatText.setText(text);
                    p.repeat = repeat;
                    SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(p.mainActivity, "WSCZYYTBKTFiles", 0);
                    prefs.putInt("DTWordRepeat", p.repeat);
                    prefs.apply();
                }
                break;
            }
            default: {
                // Speed is kept in tenths, offset by 3 from progress: progress 7 gives speed 10,
                // shown as 1.0, and progress 0 gives 3, shown as 0.3. Unlike the other two bars,
                // this branch has no change check and plays no click, so every callback rewrites
                // the label and the preferences.
                p.speed = progress + 3;
                String speedText = String.format(Locale.CHINESE, "\u8bed\u901f\uff1a%.1f", p.speed / 10.0);
                String label;
                // The label suffix is chosen by band: below 6, 6 to 7, 8 to 9, exactly 10, 11 to
                // 12, 13 to 15, and 16 or more. For example, speed 12 takes the fifth suffix.
                if (p.speed < 6) label = speedText + " \u5f88\u6162";
                else if (p.speed < 8) label = speedText + " \u8f83\u6162";
                else if (p.speed < 10) label = speedText + " \u7a0d\u6162";
                else if (p.speed == 10) label = speedText + " \u6b63\u5e38";
                else if (p.speed < 13) label = speedText + " \u7a0d\u5feb";
                else if (p.speed < 16) label = speedText + " \u8f83\u5feb";
                else label = speedText + " \u5f88\u5feb";
                p.speedText.setText(label);
                SharedPreferences.Editor prefs = PayUtils.getPrefsEditor(p.mainActivity, "WSCZYYTBKTFiles", 0);
                prefs.putInt("DTWordSpeed", p.speed);
                prefs.apply();
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            default:
                break;
        }
    }

    private final void showBarHint(SeekBar bar) {
    }

    private final void applyBarValue(SeekBar bar) {
    }

    private final void refreshBarLabel(SeekBar bar) {
    }

    private final void resetBarValue(SeekBar bar) {
    }

    private final void hideBarHint(SeekBar bar) {
    }

    private final void clearBarState(SeekBar bar) {
    }
}
