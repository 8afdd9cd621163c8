/*
 * Shows textbook playback settings in a dialog, saves them and reports them back through a
 * DownloadCallback. The constructor copies the starting values into public fields, sets every
 * control to match them, and attaches listeners that each receive this dialog and a small integer
 * tag. onClick reads the fields as they stand at click time. OK writes them to SharedPreferences
 * and passes them to applyTextbookSettings with result code 1; any click that finds the dialog
 * still showing reports result code 0 with zeroed values and dismisses it.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.R;

import java.util.Locale;

public final class TextSettingsDialog implements View.OnClickListener {
	public final Context context;
	public final DownloadCallback callback;
	public final Dialog dialog;
	/**
	 * The seven setting fields are public and mutable, so the listeners handed this dialog can
	 * change them; onClick saves whatever they hold at the moment of the click.
	 */
	public int speed;
	public int readTime;
	public int showTextMode;
	public int loopMode;
	public boolean originalSound;
	public boolean showTextDetail;
	public boolean readTextContinue;
	public final View contentView;

	public TextSettingsDialog(final Context context, final DownloadCallback callback, final int nSpeed, final int tReadTime, final int showTextMode, final int nLoop, final boolean nOriginalSound, final boolean showTextDetail, final boolean readTextContinue) {
		super();
		this.context = context;
		this.callback = callback;
		this.contentView = View.inflate(context, R.layout.dialog_textsettings, null);
        this.dialog = new Dialog(context, R.style.DialogTools);
		Button btOK = this.contentView.findViewById(R.id.btOK);
		Button btCancel = this.contentView.findViewById(R.id.btCancel);
		SeekBar sbSpeed = this.contentView.findViewById(R.id.sbSpeed);
		TextView tvSpeed = this.contentView.findViewById(R.id.tvSpeed);
		SeekBar sbReadTime = this.contentView.findViewById(R.id.sbReadTime);
		TextView tvReadTime = this.contentView.findViewById(R.id.tvReadTime);
		RadioGroup rgText = this.contentView.findViewById(R.id.rgText);
		RadioGroup rgVoice = this.contentView.findViewById(R.id.rgVoice);
		RadioGroup rgLoop = this.contentView.findViewById(R.id.rgLoop);
		CheckBox cbDetail = this.contentView.findViewById(R.id.cbDetail);
		CheckBox cbContinue = this.contentView.findViewById(R.id.cbContinue);

        this.speed = nSpeed;
        this.readTime = tReadTime;
		this.showTextMode = showTextMode;
		this.loopMode = nLoop;
		this.originalSound = nOriginalSound;
		this.showTextDetail = showTextDetail;
		this.readTextContinue = readTextContinue;

		// The speed bar starts at speed 3, so progress is speed minus 3, and the label shows speed
		// divided by ten; for example, speed 7 gives progress 4 and "语速：0.7" with the 较慢 suffix.
		sbSpeed.setProgress(this.speed - 3);
		String tmpStr = String.format(Locale.CHINESE, "语速：%.1f", this.speed / 10.0);
		// Speed bands are below 6, 6–7, 8–9, exactly 10 as normal, 11–12, 13–15, and 16 upward,
		// each with its own suffix running from very slow to very fast.
		if (this.speed < 6)
			tmpStr += " 很慢";
		else if (this.speed < 8)
			tmpStr += " 较慢";
		else if (this.speed < 10)
			tmpStr += " 稍慢";
		else if (this.speed == 10)
			tmpStr += " 正常";
		else if (this.speed < 13)
			tmpStr += " 稍快";
		else if (this.speed < 16)
			tmpStr += " 较快";
		else
			tmpStr += " 很快";
		tvSpeed.setText(tmpStr);
		sbSpeed.setOnSeekBarChangeListener(new SpeedSeekListener(this, tvSpeed, 0));

		// Read time is counted in whole seconds, with progress offset by one, so a read time of 1
		// second sits at progress 0.
		sbReadTime.setProgress(this.readTime - 1);
		tvReadTime.setText(String.format(Locale.CHINESE, "跟读预留时长：%d秒", this.readTime));
        sbReadTime.setOnSeekBarChangeListener(new SpeedSeekListener(this, tvReadTime, 1));

		// Mode 1 checks rbEn, mode 2 checks rbZh, and any other value falls back to rbENZH.
		if (this.showTextMode == 1)
			rgText.check(R.id.rbEn);
		else if (this.showTextMode == 2)
			rgText.check(R.id.rbZh);
		else
			rgText.check(R.id.rbENZH);
		// Each listener gets a distinct tag within its class: 0, 1 and 2 for the text, loop and
		// voice groups, and 0 and 1 for the two seek bars and the two check boxes.
		rgText.setOnCheckedChangeListener(new RadioGroupListener(this, 0));

		// Loop mode 1 checks rbUnit, mode 2 checks rbBook, and every other value ends on
		// rbSection.
		if (this.loopMode == 1)
			rgLoop.check(R.id.rbUnit);
		else if (this.loopMode == 2)
			rgLoop.check(R.id.rbBook);
		else
			rgLoop.check(R.id.rbSection);
		rgLoop.setOnCheckedChangeListener(new RadioGroupListener(this, 1));

		if (this.originalSound)
			rgVoice.check(R.id.rbOrigin);
		else
			rgVoice.check(R.id.rbRecord);
		rgVoice.setOnCheckedChangeListener(new RadioGroupListener(this, 2));

		cbDetail.setChecked(this.showTextDetail);
        cbDetail.setOnCheckedChangeListener(new CheckBoxListener(this, 0));

		cbContinue.setChecked(this.readTextContinue);
        cbContinue.setOnCheckedChangeListener(new CheckBoxListener(this, 1));

		btOK.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}
	

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final Dialog dialog = this.dialog;

        if (id == R.id.btOK) {
            Context app_context = this.context.getApplicationContext();
            // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk in the background, so the
            // callback below does not wait on file I/O.
            SharedPreferences prefs = app_context.getSharedPreferences("WSCZYYTBKTFiles", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TextSpeed", this.speed);
            editor.putInt("ReadTime", this.readTime);
            editor.putInt("ShowTextMode", this.showTextMode);
            editor.putInt("LoopMode", this.loopMode);
            editor.putBoolean("OriginalSound", this.originalSound);
            editor.putBoolean("ShowTextDetail", this.showTextDetail);
            editor.putBoolean("ReadTextContinue", this.readTextContinue);
            editor.apply();

            DownloadCallback callback = this.callback;
            int resultCode = 1;
            int speed = this.speed;
            int readTime = this.readTime;
            int showTextMode = this.showTextMode;
            int loopMode = this.loopMode;
            boolean originalSound = this.originalSound;
            boolean showTextDetail = this.showTextDetail;
            boolean readTextContinue = this.readTextContinue;
            // Result code 1 carries the seven current values to the callback.
            callback.applyTextbookSettings(resultCode, speed, readTime, showTextMode, loopMode, originalSound, showTextDetail, readTextContinue);

            dialog.dismiss();

        }

        // Any other button closes the dialog without applying the settings
        if (dialog != null && dialog.isShowing()) {
            // This block is reached after the OK branch too, so it acts only while the dialog is
            // still showing; result code 0 with every value zero or false is what the callback
            // receives here.
            DownloadCallback callback = this.callback;
            callback.applyTextbookSettings(0, 0, 0, 0, 0, false, false, false);

            dialog.dismiss();
        }

    }
}
