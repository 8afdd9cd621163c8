/*
 * Dialog for word-reading settings: letter sound, auto-advance, the interval between readings and
 * the repeat count. The constructor copies these from MainApp.settings into working fields, shows
 * them on the switches and seek bars, and attaches WordCheckChangeListener and
 * ReadSettingSeekListener, each given this dialog. OK copies the working fields back into the
 * session and saves them to shared preferences. Cancel only closes the dialog, so any edits made
 * in it are dropped. Nothing appears until showDialog is called after construction.
 */
package com.renrovel.cztbkt.columns.word;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.model.UserSession;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import java.util.Locale;

public final class WordSettingsDialog implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final View dialogView;

    /**
     * Working copies of the four settings, and only OK writes them back to the session.
     */
    public boolean letterSoundOn;
    public boolean autoNextOn;
    public int autoNextInterval;
    public int autoNextRepeat;

    public WordSettingsDialog(Context context) {
        this.context = context;
        this.dialogView = View.inflate(context, R.layout.dialog_wordsettings, null);
        this.dialog = new Dialog(context, R.style.DialogTools);

        Button btnOk = dialogView.findViewById(R.id.btOK);
        Button btnCancel = dialogView.findViewById(R.id.btCancel);
        Switch swLetterSound = dialogView.findViewById(R.id.swLetterSound);
        Switch swAutoNext = dialogView.findViewById(R.id.swAutonext);
        SeekBar sbInterval = dialogView.findViewById(R.id.sbInterval);
        SeekBar sbRepeat = dialogView.findViewById(R.id.sbRepeat);
        TextView tvInterval = dialogView.findViewById(R.id.tvInterval);
        TextView tvRepeat = dialogView.findViewById(R.id.tvRepeat);

        UserSession session = MainApp.settings;
        this.letterSoundOn = session.letterSound;
        this.autoNextOn = session.autoNext;
        this.autoNextInterval = session.autoNextInterval;
        this.autoNextRepeat = session.autoNextRepeat;

        swLetterSound.setChecked(this.letterSoundOn);
        swAutoNext.setChecked(this.autoNextOn);
        // The interval bar runs 0–8, shown directly as seconds. The repeat bar runs 0–4 and stands
        // for one to five repetitions. Example: a stored repeat of 3 sets progress 2, and the
        // label reads 3次.
        sbInterval.setMax(8);
        sbRepeat.setMax(4);
        sbInterval.setProgress(this.autoNextInterval);
        tvInterval.setText(String.format(Locale.CHINESE, "读音间隔：%d秒", this.autoNextInterval));
        // The repeat bar starts at 0 for one repetition
        sbRepeat.setProgress(this.autoNextRepeat - 1);
        tvRepeat.setText(String.format(Locale.CHINESE, "重复次数：%d次", this.autoNextRepeat));

        swLetterSound.setOnCheckedChangeListener(new WordCheckChangeListener(this, 0));
        swAutoNext.setOnCheckedChangeListener(new WordCheckChangeListener(this, 1));
        sbInterval.setOnSeekBarChangeListener(new ReadSettingSeekListener(this, tvInterval,0));
        sbRepeat.setOnSeekBarChangeListener(new ReadSettingSeekListener(this, tvRepeat,1));
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public final void showDialog() {
        Dialog dialog = this.dialog;
        // Without a window the call does nothing, and the dialog is not shown.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setContentView(dialogView);
            // Width is 88% of MainApp.adInterval, for example 1000 gives 880 px. The height of -2
            // is WRAP_CONTENT.
            dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), -2);
            // Back presses and outside taps cannot close the dialog, so it closes only through OK
            // or Cancel.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final Dialog dialog = this.dialog;
        // Any other clicked id, such as Cancel, skips saving and falls through to the dismiss
        // below.
        if (id == R.id.btOK) {
            UserSession session = MainApp.settings;
            session.letterSound = this.letterSoundOn;
            session.autoNext = this.autoNextOn;
            session.autoNextInterval = this.autoNextInterval;
            session.autoNextRepeat = this.autoNextRepeat;

            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences("WSCZYYTBKTFiles", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("LetterSound", this.letterSoundOn);
            editor.putBoolean("AutoNext", this.autoNextOn);
            editor.putInt("AutoNextInterval", this.autoNextInterval);
            editor.putInt("AutoNextRepeat", this.autoNextRepeat);
            // apply commits the in-memory change at once and writes to disk in the background.
            editor.apply();
            dialog.dismiss();
        }
        // After OK the dialog is already dismissed, so this check stops a second dismiss. For
        // Cancel this is the only close.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
