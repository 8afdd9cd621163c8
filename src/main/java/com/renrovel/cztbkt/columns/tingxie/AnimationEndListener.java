/*
 * Seek-bar listener for the online text dictation screen (DtTextOnline). It turns slider progress
 * into one of three playback settings and writes each value straight into the screen's public
 * fields and label views. The constructor's mode picks the setting: 0 is the pause between
 * readings, 1 is the repeat count, and any other value is speech speed. Each new value is also
 * saved through PayUtils.getPrefsEditor under its own key in one preferences file, with apply, so
 * it is kept after the screen closes.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.SeekBar;

import app.util.PayUtils;

import java.util.Locale;

public final class AnimationEndListener implements SeekBar.OnSeekBarChangeListener {   // 拖动条控制听写文本页

    // 处理不同类型得回调
    public final int mode;

    /**
     * The screen whose fields and text views this listener writes directly; nothing is cached
     * here, so the screen always holds the current values.
     */
    public final DtTextOnline target;

    private final void stubOne(SeekBar seekBar) {
    }

    private final void stubTwo(SeekBar seekBar) {
    }

    private final void stubThree(SeekBar seekBar) {
    }

    private final void stubFour(SeekBar seekBar) {
    }

    private final void stubFive(SeekBar seekBar) {
    }

    private final void stubSix(SeekBar seekBar) {
    }

    public AnimationEndListener(final DtTextOnline dtTextOnline, final int mode) {
        this.mode = mode;
        this.target = dtTextOnline;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
        final DtTextOnline target = this.target;
        switch (this.mode) {
            default:
                // Speed is kept in tenths with a slider offset of 3: progress 0 gives 3, shown as
                // 0.3, and progress 7 gives 10, shown as "语速：1.0 正常".
                target.speedValue = progress + 3;
                final String format = String.format(Locale.CHINESE, "语速：%.1f", target.speedValue / 10.0);
                // Bands in tenths: 3–5 很慢, 6–7 较慢, 8–9 稍慢, exactly 10 正常, 11–12 稍快, 13–15 较快, 16
                // and up 很快. Each test relies on the earlier ones having failed, so the order
                // matters.
                if (target.speedValue < 6) {
                    target.speedText.setText(format + " 很慢");
                }
                else if (target.speedValue < 8) {
                    target.speedText.setText(format + " 较慢");
                }
                else if (target.speedValue < 10) {
                    target.speedText.setText(format + " 稍慢");
                }
                else if (target.speedValue == 10) {
                    target.speedText.setText(format + " 正常");
                }
                else if (target.speedValue < 13) {
                    target.speedText.setText(format + " 稍快");
                }
                else if (target.speedValue < 16) {
                    target.speedText.setText(format + " 较快");
                }
                else {
                    target.speedText.setText(format + " 很快");
                }
                // Speed is saved on every callback with no change check and no click sound, unlike
                // the other two modes.
                PayUtils.getPrefsEditor(target.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextOnlineSpeed", target.speedValue).apply();
                return;
            case 1:
                // Offset 1, so the leftmost slider position still means one reading: progress 0
                // gives "重复次数：1次" and progress 2 gives 3.
                final int repeat = progress + 1;
                // Only a real change plays the click and saves, so repeated callbacks at the same
                // step make no sound and no write.
                if (repeat != target.repeatCount) {
                    target.mainActivity.playClickSound();
                    target.repeatText.setText(String.format(Locale.CHINESE, "重复次数：%d次", repeat));
                    target.repeatCount = repeat;
                    PayUtils.getPrefsEditor(target.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextOnlineRepeat", target.repeatCount).apply();
                    return;
                }
                break;
            case 0:
                // Offset 2, so the shortest pause is two seconds: progress 0 gives "读音间隔：2秒".
                final int interval = progress + 2;
                if (target.intervalSec != interval) {
                    target.mainActivity.playClickSound();
                    target.intervalText.setText(String.format(Locale.CHINESE, "读音间隔：%d秒", interval));
                    target.intervalSec = interval;
                    PayUtils.getPrefsEditor(target.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextOnlineInterval", target.intervalSec).apply();
                    return;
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
