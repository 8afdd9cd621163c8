/*
 * Builds a settings dialog with two switches and OK and Cancel buttons. The switches start from
 * the constructor's values and write changes into the two flags through SettingsSwitchListener:
 * mode 0 for letter sound, mode 1 for word animation. OK saves both flags to shared preferences
 * and closes the dialog. Cancel only closes it, so the stored values stay as they were. The
 * constructor does not put the content view into the dialog; the caller must set it on the window
 * and show the dialog.
 */
package app.dorralin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.renrovel.cztbkt.R;

public final class SettingsDialog implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;
    public final View contentView;
    public boolean letterSoundOn;
    public boolean wordAnimateOn;

    public SettingsDialog(Context context, boolean letterSoundOn, boolean wordAnimateOn) {
        this.context = context;
        contentView = View.inflate(context, R.layout.dialog_abdcsettings, null);
        dialog = new Dialog(context, R.style.DialogTools);

        Button okButton = contentView.findViewById(R.id.btOK);
        Button cancelButton = contentView.findViewById(R.id.btCancel);
        Switch letterSoundSwitch = contentView.findViewById(R.id.swLetterSound);
        Switch wordAnimateSwitch = contentView.findViewById(R.id.swWordAnimate);

        this.letterSoundOn = letterSoundOn;
        this.wordAnimateOn = wordAnimateOn;
        letterSoundSwitch.setChecked(letterSoundOn);
        wordAnimateSwitch.setChecked(this.wordAnimateOn);

        letterSoundSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 0));
        wordAnimateSwitch.setOnCheckedChangeListener(new SettingsSwitchListener(this, 1));
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        Dialog theDialog = dialog;
        if (clickId == R.id.btOK) {
            // Mode 0 is private mode; apply writes the two keys asynchronously.
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("HBLetterSound", letterSoundOn);
            editor.putBoolean("HBWordAnimate", wordAnimateOn);
            editor.apply();
            theDialog.dismiss();
        }
        // Reached on Cancel and on any other id, so every click closes a showing dialog.
        if (theDialog != null && theDialog.isShowing()) {
            theDialog.dismiss();
        }
    }
}
