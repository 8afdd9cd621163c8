/*
 * Mirrors a seek bar's position into a label, the app-wide MainApp.settings and the
 * WSCZYYTBKTFiles shared preferences. Mode 0 treats progress as the read-aloud interval in
 * seconds, and any other mode treats it as a repeat count offset by one. Every progress change
 * writes at once, and apply() persists it in the background, so a drag produces one write per
 * step.
 */
package app.settings.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.settings.SoundSetting;

import java.util.Locale;

// 监听1, 2: 音频间隔与重复播放
public final class SoundSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SoundSetting setting;
    public final TextView view;
    /**
     * 0 selects the interval bar; any other value selects the repeat bar in onProgressChanged.
     */
    public final int mode;

    public SoundSeekListener(SoundSetting setting, TextView view, int mode) {
        this.mode = mode;
        this.setting = setting;
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SoundSetting f = setting;
        TextView v = view;
        switch (mode) {
            case 0: {
                v.setText(String.format(Locale.CHINESE, "读音间隔：%d秒", progress));
                Context context = f.mainActivity;
                MainApp.settings.autoNextInterval = progress;
                // The application context is used, and the file name matches the one
                // SoundToggleListener writes, so both listeners share one preferences file.
                SharedPreferences.Editor editor = context.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putInt("AutoNextInterval", progress);
                editor.apply();
                break;
            }
            default: {
                // Progress starts at zero, so a bar at 0 shows and stores 1 repetition, and
                // progress 2 stores 3.
                v.setText(String.format(Locale.CHINESE, "重复次数：%d次", progress + 1));
                Context context = f.mainActivity;
                MainApp.settings.autoNextRepeat = progress + 1;
                SharedPreferences.Editor editor = context.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putInt("AutoNextRepeat", progress + 1);
                editor.apply();
                break;
            }
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                onSeekStarted(seekBar);
                break;
            case 1:
                onSeekReset(seekBar);
                break;
        }
    }

    private final void onSeekReset(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                onSeekStopped(seekBar);
                break;
            case 1:
                onSeekUpdated(seekBar);
                break;
        }
    }

    private final void onSeekUpdated(SeekBar seekBar) {

    }

    private final void onSeekStarted(SeekBar seekBar) {}
    private final void onSeekStopped(SeekBar seekBar) {}

}
