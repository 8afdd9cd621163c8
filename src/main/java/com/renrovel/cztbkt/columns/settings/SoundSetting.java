/*
 * Shows the usage settings screen. It fills three switches and two seek bars from
 * MainApp.settings, then attaches listeners that each receive this fragment and an index naming
 * the control. The listeners are attached only after the initial values are set, so loading the
 * stored state does not fire them.
 */
package com.renrovel.cztbkt.columns.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.Locale;

import app.settings.listeners.SoundSeekListener;
import app.settings.listeners.SoundToggleListener;

public class SoundSetting extends ImageFragment{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        imageTag = "SoundSetting";
        return inflater.inflate(R.layout.fragment_soundsetting, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles("系统设置", "使用设置");

        Switch swSound = rootView.findViewById(R.id.swSound);
        Switch swLetterSound = rootView.findViewById(R.id.swLetterSound);
        Switch swAutonext = rootView.findViewById(R.id.swAutonext);
        SeekBar sbInterval = rootView.findViewById(R.id.sbInterval);
        SeekBar sbRepeat = rootView.findViewById(R.id.sbRepeat);
        TextView tvInterval = rootView.findViewById(R.id.tvInterval);
        TextView tvRepeat = rootView.findViewById(R.id.tvRepeat);

        swSound.setChecked(MainApp.settings.openAudio);
        swLetterSound.setChecked(MainApp.settings.letterSound);
        swAutonext.setChecked(MainApp.settings.autoNext);
        // Interval progress equals the number of seconds directly, from 0 to 8.
        sbInterval.setMax(8);
        // The repeat count is stored 1-based while the bar is 0-based, so progress = count - 1.
        // With a max of 4 this covers 1 to 5; for example, a stored 3 puts the thumb at 2.
        sbRepeat.setMax(4);
        sbInterval.setProgress(MainApp.settings.autoNextInterval);
        // Labels are formatted with the Chinese locale from the stored values, not from the bar
        // positions.
        tvInterval.setText(String.format(Locale.CHINESE, "读音间隔：%d秒", MainApp.settings.autoNextInterval));
        sbRepeat.setProgress(MainApp.settings.autoNextRepeat - 1);
        tvRepeat.setText(String.format(Locale.CHINESE, "重复次数：%d次", MainApp.settings.autoNextRepeat));

        // Switch indexes are 0 for sound, 1 for letter sound and 2 for auto-next.
        swSound.setOnCheckedChangeListener(new SoundToggleListener(SoundSetting.this, 0));
        swLetterSound.setOnCheckedChangeListener(new SoundToggleListener(SoundSetting.this, 1));
        swAutonext.setOnCheckedChangeListener(new SoundToggleListener(SoundSetting.this, 2));
        // Each seek listener also receives the label it pairs with; index 0 is the interval bar
        // and 1 the repeat bar.
        sbInterval.setOnSeekBarChangeListener(new SoundSeekListener(SoundSetting.this, tvInterval, 0));
        sbRepeat.setOnSeekBarChangeListener(new SoundSeekListener(SoundSetting.this, tvRepeat, 1));
    }
}
