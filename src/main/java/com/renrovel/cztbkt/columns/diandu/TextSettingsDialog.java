/*
 * Builds a modal settings dialog for reading speed, which text to show and which audio source to
 * use, and seeds its controls from the constructor arguments. The public speed, textMode and
 * originalSound fields hold the working values, and the seek-bar and radio-group listeners get a
 * reference to this instance. Pressing OK saves those fields to SharedPreferences and passes them
 * to the SettingsCallback with result 1. Any other click while the dialog is still showing reports
 * result 0 with zeroed values. In both cases the dialog is dismissed.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrovel.cztbkt.columns.textbook.SpeedSeekListener;
import com.renrovel.cztbkt.R;

import java.util.Locale;

public final class TextSettingsDialog implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final CallbackHolder.SettingsCallback listener;
    public final View contentView;

    public int speed;
    public int textMode;
    public boolean originalSound;

    public TextSettingsDialog(Context context, CallbackHolder.SettingsCallback listener, int speed, int textMode, boolean originalSound) {
        this.context = context;
        this.listener = listener;
        contentView = View.inflate(context, R.layout.dialog_textsettings, null);
        dialog = new Dialog(context, R.style.DialogTools);

        Button btOK = contentView.findViewById(R.id.btOK);
        btOK.setOnClickListener(this);
        Button btCancel = contentView.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);
        SeekBar sbSpeed = contentView.findViewById(R.id.sbSpeed);
        TextView tvSpeed = contentView.findViewById(R.id.tvSpeed);
        RadioGroup rgText = contentView.findViewById(R.id.rgText);
        RadioGroup rgVoice = contentView.findViewById(R.id.rgVoice);

        LinearLayout llCheckBox = contentView.findViewById(R.id.llCheckBox);
        // Hides the checkbox and read-time rows from the shared layout, so only speed, text and
        // voice choices remain visible.
        llCheckBox.setVisibility(View.GONE);
        LinearLayout llReadTime = contentView.findViewById(R.id.llReadTime);
        llReadTime.setVisibility(View.GONE);

        this.speed = speed;
        this.textMode = textMode;
        this.originalSound = originalSound;

        // Speed is stored in tenths, and the seek bar starts at 0 for a speed of 3, so speed 10
        // gives progress 7.
        sbSpeed.setProgress(this.speed - 3);
        // The label shows speed divided by ten plus a descriptive word; for example, 12 becomes
        // "1.2" followed by the slightly-fast word, and only exactly 10 gets the normal word.
        String text = String.format(Locale.CHINESE, "语速：%.1f", this.speed / 10.0);
        if (this.speed < 6) {
            text += " 很慢";
        } else if (this.speed < 8) {
            text += " 较慢";
        } else if (this.speed < 10) {
            text += " 稍慢";
        } else if (this.speed == 10) {
            text += " 正常";
        } else if (this.speed < 13) {
            text += " 稍快";
        } else if (this.speed < 16) {
            text += " 较快";
        } else {
            text += " 很快";
        }
        tvSpeed.setText(text);
        // Mode 1 selects English only, mode 2 selects Chinese only, and any other value, including
        // 0, checks the combined English-Chinese button.
        if (this.textMode == 1) {
            rgText.check(R.id.rbEn);
        } else if (this.textMode == 2) {
            rgText.check(R.id.rbZh);
        } else {
            rgText.check(R.id.rbENZH);
        }
        if (this.originalSound) {
            rgVoice.check(R.id.rbOrigin);
        } else {
            rgVoice.check(R.id.rbRecord);
        }
        sbSpeed.setOnSeekBarChangeListener(new SpeedSeekListener(this, tvSpeed, 2));
        rgText.setOnCheckedChangeListener(new RadioCheckListener(this, 0));
        rgVoice.setOnCheckedChangeListener(new RadioCheckListener(this, 1));
    }

    @Override
    public void onClick(View view) {
        // Reading the ids and fields into locals first means both branches below use the same
        // dialog and callback.
        int i = view.getId();
        CallbackHolder.SettingsCallback l = listener;
        Dialog dialog = this.dialog;
        if (i == R.id.btOK) {
            // The keys written here persist the chosen settings, and apply() saves them in the
            // background without blocking the click.
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("DDSpeed", speed);
            editor.putInt("DDShowTextMode", textMode);
            editor.putBoolean("DDOriginalSound", originalSound);
            editor.apply();
            // 1 = settings confirmed
            l.onSettingsResult(1, speed, textMode, originalSound);
            dialog.dismiss();
        }
        // After OK, the dismiss above has already closed the dialog, so this branch only runs for
        // clicks made while the dialog is still open, such as Cancel.
        if (dialog != null && dialog.isShowing()) {
            // 0 = settings cancelled
            l.onSettingsResult(0, 0, 0, false);
            dialog.dismiss();
        }
    }

}
