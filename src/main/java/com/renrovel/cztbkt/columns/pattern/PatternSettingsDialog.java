/*
 * Builds the pattern playback settings dialog: text display mode, action on completion, original
 * or recorded voice, and continuous reading. The constructor copies the caller's values into
 * public fields and checks the matching controls. It then attaches RadioCheckListener and
 * CheckedChangeListener instances, which write every later change back into those fields. OK saves
 * the fields to shared preferences and passes them to the DownloadCallback with flag 1. A click
 * while the dialog is still showing reports flag 0 with zeroed values.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class PatternSettingsDialog implements View.OnClickListener {

    public final Dialog dlg;
    public int textMode;
    public final DownloadCallback listener;
    public final View dialogView;
    public final Context context;
    public int completeMode;
    public boolean originalSound;
    public boolean continueReading;

    /**
     * toolMode is the text mode (1 English, 2 Chinese, anything else both), and drawingEnabled is
     * the original-sound flag.
     */
    public PatternSettingsDialog(Context context, DownloadCallback listener, int toolMode, boolean drawingEnabled, boolean continueReading, int completeMode) {
        super();

        this.context = context;
        this.listener = listener;
        dialogView = View.inflate(context, R.layout.dialog_videosettings, null);
        this.dlg = new Dialog(context, R.style.DialogTools);

        Button btOK = this.dialogView.findViewById(R.id.btOK);
        Button btCancel = dialogView.findViewById(R.id.btCancel);
        RadioGroup rgText = dialogView.findViewById(R.id.rgText);
        RadioGroup rgVoice = dialogView.findViewById(R.id.rgVoice);
        RadioGroup rgOnComplete = dialogView.findViewById(R.id.rgOnComplete);
        CheckBox cbContinue = dialogView.findViewById(R.id.cbContinue);
        RadioButton rdNext = dialogView.findViewById(R.id.rbPlayNext);
        // The play-next option is hidden, although a completeMode of 2 still checks it below.
        rdNext.setVisibility(View.GONE);
        this.textMode = toolMode;
        this.completeMode = completeMode;
        this.originalSound = drawingEnabled;
        this.continueReading = continueReading;
        if(toolMode == 1) rgText.check(R.id.rbEn);
        else if(toolMode == 2) rgText.check(R.id.rbZh);
        else rgText.check(R.id.rbENZH);

        if(this.completeMode == 1) rgOnComplete.check(R.id.rbRecycle);
        else if(this.completeMode == 2) rgOnComplete.check(R.id.rbPlayNext);
        else rgOnComplete.check(R.id.rbStop);

        if(this.originalSound) rgVoice.check(R.id.rbOrigin);
        else rgVoice.check(R.id.rbRecord);

        cbContinue.setChecked(this.continueReading);

        // The listeners are attached only after the initial check() calls, so seeding the controls
        // does not trigger them.
        rgText.setOnCheckedChangeListener(new RadioCheckListener(this, 0));
        rgOnComplete.setOnCheckedChangeListener(new RadioCheckListener(this, 1));
        rgVoice.setOnCheckedChangeListener(new RadioCheckListener(this, 2));
        cbContinue.setOnCheckedChangeListener(new CheckedChangeListener(0, this));

        btOK.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Dialog dialog = this.dlg;

        if(id == R.id.btOK) {
            Context app = this.context.getApplicationContext();
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = app.getSharedPreferences("WSCZYYTBKTFiles", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("PatternShowTextMode", this.textMode);
            editor.putInt("PatternCompleteMode", this.completeMode);
            editor.putBoolean("PatternOriginalSound", this.originalSound);
            editor.putBoolean("PatternReadTextContinue", this.continueReading);
            editor.apply();
            // Flag 1 tells the callback the values were confirmed and already saved.
            this.listener.applySpeedSettings(1, this.textMode, this.originalSound, this.continueReading, this.completeMode);
            dialog.dismiss();
        }
        // Cancel arrives here with the dialog still showing, so the callback receives flag 0 and
        // zero defaults while the saved preferences stay unchanged.
        if(dialog != null && dialog.isShowing()) {
            this.listener.applySpeedSettings(0, 0, false, false, 0);
            dialog.dismiss();
        }
    }
}
