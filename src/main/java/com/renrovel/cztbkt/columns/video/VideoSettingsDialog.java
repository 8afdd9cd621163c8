/*
 * Modal video settings dialog. The constructor inflates dialog_videosettings, preselects the radio
 * groups and checkbox from the caller's current values, and attaches change listeners that receive
 * this object; show() must be called afterwards to display it. The four public fields hold the
 * pending choices. OK saves them to shared preferences and reports them through
 * callback.applySpeedSettings with a first argument of 1, while Cancel reports 0 with zeroed
 * values, so the caller can tell the two apart.
 */
package com.renrovel.cztbkt.columns.video;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.pattern.CheckedChangeListener;

public final class VideoSettingsDialog implements View.OnClickListener {
    public final Context context;
    public final DownloadCallback callback;
    public final View dialogView;
    public final Dialog dialog;
    /**
     * Text display mode: 1 selects rbEn, 2 selects rbZh, and any other value selects rbENZH.
     */
    public int showTextMode;
    /**
     * After-play mode: 1 selects rbRecycle, 2 selects rbPlayNext, and any other value selects
     * rbStop.
     */
    public int onCompleteMode;
    public boolean originalSound;
    public boolean continueReading;

    public VideoSettingsDialog(@NonNull final Context ContextArg,
                               @NonNull final DownloadCallback CallBack,
            int mode, boolean voice, boolean isReading,
                               int completeMode) {
        context = ContextArg;
        dialogView = View.inflate(ContextArg, R.layout.dialog_videosettings, null);
        callback = CallBack;
        dialog = new Dialog(ContextArg, R.style.DialogTools);

        Button btnOK = dialogView.findViewById(R.id.btOK);
        Button btnCancel = dialogView.findViewById(R.id.btCancel);

        RadioGroup rgText = dialogView.findViewById(R.id.rgText);
        RadioGroup rgVoice = dialogView.findViewById(R.id.rgVoice);
        RadioGroup rgOnComplete = dialogView.findViewById(R.id.rgOnComplete);
        CheckBox cbContinue = dialogView.findViewById(R.id.cbContinue);

        showTextMode = mode;
        onCompleteMode = completeMode;
        originalSound = voice;
        continueReading = isReading;

        //设置显示文字模式选择框
        if(showTextMode == 1) rgText.check(R.id.rbEn);
        else if(showTextMode == 2) rgText.check(R.id.rbZh);
        else rgText.check(R.id.rbENZH);

        //设置播放完成后处理模式选择框
        if(onCompleteMode == 1) rgOnComplete.check(R.id.rbRecycle);
        else if(onCompleteMode == 2) rgOnComplete.check(R.id.rbPlayNext);
        else rgOnComplete.check(R.id.rbStop);

        //设置录音文件播放选择框，false录音，true原音
        if(originalSound) rgVoice.check(R.id.rbOrigin);
        else rgVoice.check(R.id.rbRecord);

        //选读是否跟同步读
        cbContinue.setChecked(continueReading);

        //监听选择变化
        rgText.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        // Each SettingsCheckListener gets the index of its group: 0 for text, 1 for on-complete, 2
        // for voice.
        rgOnComplete.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
        rgVoice.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
        cbContinue.setOnCheckedChangeListener(new CheckedChangeListener(1, this));

        //关联事件
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    //显示
    public final void show() {
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setContentView(dialogView);
            // The width is 88% of MainApp.adInterval, e.g. 1000 gives 880 pixels; the height wraps
            // the content.
            dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so the back key and outside taps are ignored and only the two
            // buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    //处理点击事件
    @Override
    public void onClick(@NonNull final View view) {
        SharedPreferences.Editor editor;
        int viewId = view.getId();

        //确认
        if(viewId == R.id.btOK) {
            editor = context.getApplicationContext().
                    getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
            editor.putInt("VideoShowTextMode", showTextMode);
            editor.putInt("OnCompleteMode", onCompleteMode);
            editor.putBoolean("VideoOriginalSound", originalSound);
            editor.putBoolean("VideoReadTextContinue", continueReading);
            editor.apply();
            // Reported after the save, so the caller receives the same values that were persisted.
            callback.applySpeedSettings(1, showTextMode, originalSound, continueReading, onCompleteMode);
            dialog.dismiss();
        }

        //取消
        if(null != dialog && dialog.isShowing()) {
            // On the UI thread dismiss() clears the showing state at once, so after OK this block
            // is skipped and only Cancel reaches it.
            callback.applySpeedSettings(0, 0, false, false, 0);
            dialog.dismiss();
        }
    }
}
