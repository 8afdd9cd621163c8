/*
 * Builds the alphabet settings dialog with two switches and OK and Cancel buttons. The switches
 * start from the values passed in and update the two public flags through SettingCheckListener. OK
 * saves both flags to shared preferences and closes the dialog, while Cancel just closes it. The
 * caller must set the content view and show the dialog.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.renrovel.cztbkt.R;

/**
 * 设置操作框
 */
public final class SettingsDialog implements View.OnClickListener {

    public final Context context;
    public final View contentView;
    public final Dialog dialog;
    /**
     * These flags hold the pending choices, so Cancel throws the changes away.
     */
    public boolean letterSoundEnabled;
    public boolean wordAnimateEnabled;

    public SettingsDialog(Context context, boolean letterSound, boolean wordAnimate) {
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog_abdcsettings, null);
        dialog = new Dialog(context, R.style.DialogTools);

        Button OKBtn = contentView.findViewById(R.id.btOK);
        Button CancelBtn = contentView.findViewById(R.id.btCancel);
        Switch switchLetter = contentView.findViewById(R.id.swLetterSound);
        Switch switchWord = contentView.findViewById(R.id.swWordAnimate);

        letterSoundEnabled = letterSound;
        wordAnimateEnabled = wordAnimate;
        switchLetter.setChecked(letterSound);
        switchWord.setChecked(wordAnimateEnabled);
        // The listeners are added after setChecked, so the starting values do not fire change
        // callbacks.
        switchLetter.setOnCheckedChangeListener(new SettingCheckListener(this, 0));
        switchWord.setOnCheckedChangeListener(new SettingCheckListener(this, 1));

        OKBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        Dialog d = dialog;
        if (vId == R.id.btOK) {
            Context c = context.getApplicationContext();
            // Both flags go into a private preferences file under the keys AbdcLetterSound and
            // AbdcWordAnimate. apply writes them to disk asynchronously.
            SharedPreferences preferences = c.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor preEditor = preferences.edit();
            preEditor.putBoolean("AbdcLetterSound", letterSoundEnabled);
            preEditor.putBoolean("AbdcWordAnimate", wordAnimateEnabled);
            preEditor.apply();
            d.dismiss();
        }
        // This handles Cancel. After OK has dismissed the dialog, isShowing is false, so it is not
        // dismissed twice.
        if (d != null && d.isShowing())
            d.dismiss();
    }
}
