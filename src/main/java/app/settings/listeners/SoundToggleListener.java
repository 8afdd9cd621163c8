/*
 * Persists one switch's state to both MainApp.settings and the WSCZYYTBKTFiles preferences,
 * choosing the field and key by mode: 0 for OpenAudio, 1 for LetterSound, any other value for
 * AutoNext. Like the seek listener, it writes on every check change, including changes made from
 * code.
 */
package app.settings.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.settings.SoundSetting;

// 监听1, 2, 3: 声音, 字母发音, 自动播放
public final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SoundSetting setting;
    /**
     * 0, 1 or any other value, matching the three cases in onCheckedChanged.
     */
    public final int mode;

    public SoundToggleListener(SoundSetting setting, int mode) {
        this.mode = mode;
        this.setting = setting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                Context context = setting.mainActivity;
                MainApp.settings.openAudio = isChecked;
                SharedPreferences.Editor editor = context.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putBoolean("OpenAudio", isChecked);
                editor.apply();
                // The click sound plays only when audio is being switched on, and only after the
                // new flag is stored; the other modes play it unconditionally before storing.
                if (isChecked) {
                    setting.mainActivity.playClickSound();
                }
                break;
            }
            case 1: {
                setting.mainActivity.playClickSound();
                Context context = setting.mainActivity;
                MainApp.settings.letterSound = isChecked;
                SharedPreferences.Editor editor = context.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putBoolean("LetterSound", isChecked);
                editor.apply();
                break;
            }
            default: {
                setting.mainActivity.playClickSound();
                Context context = setting.mainActivity;
                MainApp.settings.autoNext = isChecked;
                SharedPreferences.Editor editor = context.getApplicationContext()
                        .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
                editor.putBoolean("AutoNext", isChecked);
                editor.apply();
                break;
            }
        }

    }

}
