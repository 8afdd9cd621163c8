/*
 * Seek-bar listener for the online word dictation screen. It writes slider values into three
 * DtWordOnline settings and saves each under a DTWordOnline* key in the same preferences file the
 * other screens use. Mode 0 sets the pause between readings, 1 sets the repeat count, and any
 * other mode sets the speech speed. Interval and repeat play a click and save only when the value
 * actually changes; speed is relabelled and saved on every callback.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.SeekBar;

import app.util.PayUtils;

import java.util.Locale;

public final class DtWordSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Which setting the slider edits: 0 interval, 1 repeats, anything else speed.
     */
    public final int mode;

    public final DtWordOnline target;

    public DtWordSeekListener(final DtWordOnline dtWordOnline, final int n) {
        this.mode = n;
        this.target = dtWordOnline;
    }

    private final void stubOne(final SeekBar seekBar) {
    }

    private final void stubTwo(final SeekBar seekBar) {
    }

    private final void stubThree(final SeekBar seekBar) {
    }

    private final void stubFour(final SeekBar seekBar) {
    }

    private final void stubFive(final SeekBar seekBar) {
    }

    private final void stubSix(final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
        final DtWordOnline dtWordOnline = this.target;
        switch (this.mode) {
            default:
                // Speed is in tenths with an offset of 3: progress 0 shows "语速：0.3 很慢", progress 7
                // gives 10 and shows "1.0 正常", and progress 13 gives 16 and shows "1.6 很快".
                dtWordOnline.speed = progress + 3;
                final String format = String.format(Locale.CHINESE, "语速：%.1f", dtWordOnline.speed / 10.0);
                // Bands, checked in order: below 6 很慢, below 8 较慢, below 10 稍慢, exactly 10 正常,
                // below 13 稍快, below 16 较快, otherwise 很快.
                if (dtWordOnline.speed < 6) {
                    dtWordOnline.speedText.setText(format + " 很慢");
                }
                else if (dtWordOnline.speed < 8) {
                    dtWordOnline.speedText.setText(format + " 较慢");
                }
                else if (dtWordOnline.speed < 10) {
                    dtWordOnline.speedText.setText(format + " 稍慢");
                }
                else if (dtWordOnline.speed == 10) {
                    dtWordOnline.speedText.setText(format + " 正常");
                }
                else if (dtWordOnline.speed < 13) {
                    dtWordOnline.speedText.setText(format + " 稍快");
                }
                else if (dtWordOnline.speed < 16) {
                    dtWordOnline.speedText.setText(format + " 较快");
                }
                else {
                    dtWordOnline.speedText.setText(format + " 很快");
                }
                PayUtils.getPrefsEditor(dtWordOnline.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTWordOnlineSpeed", dtWordOnline.speed).apply();
                return;
            case 1:
                // The repeat count is progress plus 1, so the lowest position means one reading:
                // progress 2 gives "重复次数：3次".
                final int intervalSeconds = progress + 1;
                if (intervalSeconds != dtWordOnline.repeatCount) {
                    dtWordOnline.mainActivity.playClickSound();
                    dtWordOnline.repeatText.setText(String.format(Locale.CHINESE, "重复次数：%d次", intervalSeconds));
                    dtWordOnline.repeatCount = intervalSeconds;
                    PayUtils.getPrefsEditor(dtWordOnline.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTWordOnlineRepeat", dtWordOnline.repeatCount).apply();
                    return;
                }
                break;
            case 0:
                // Unlike AnimationEndListener, the interval takes progress with no offset, so the
                // slider's start gives "读音间隔：0秒".
                if (dtWordOnline.intervalSeconds != progress) {
                    dtWordOnline.mainActivity.playClickSound();
                    dtWordOnline.intervalText.setText(String.format(Locale.CHINESE, "读音间隔：%d秒", progress));
                    dtWordOnline.intervalSeconds = progress;
                    PayUtils.getPrefsEditor(dtWordOnline.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTWordOnlineInterval", dtWordOnline.intervalSeconds).apply();
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        switch (this.mode) {
            default:
            case 2:
            case 1:
            case 0:
        }
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        switch (this.mode) {
            default:
            case 2:
            case 1:
            case 0:
        }
    }
}
