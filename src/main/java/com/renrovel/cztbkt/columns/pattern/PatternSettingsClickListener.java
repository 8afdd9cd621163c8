/*
 * Opens the follow-reading settings dialog, filled with patternFollow's current text mode,
 * original sound, continue-reading and completion settings. The settings button icon is greyed out
 * first. The dialog reports back through DownloadCallback kind 3, which holds this listener.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class PatternSettingsClickListener implements View.OnClickListener {
	public final patternFollow follow;
	public final Button button;
	public PatternSettingsClickListener(patternFollow target, Button btn){
		follow=target;
		button=btn;
	}
	@Override
	public void onClick(View view) {
		Drawable drawable = follow.getResources().getDrawable(R.drawable.ic_settings_dis);
		button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		PatternSettingsDialog dialog = new PatternSettingsDialog(follow.mainActivity, new DownloadCallback(3, this), follow.showTextMode, follow.originalSound, follow.readTextContinue, follow.completeMode);
		Dialog lightDialog = dialog.dlg;
		if (lightDialog !=null && lightDialog.getWindow()!=null) {
			lightDialog.getWindow().setContentView(dialog.dialogView);
			// The width is 88% of MainApp.adInterval, so 1000 gives 880 pixels, and -2 wraps the
			// height. The dialog cannot be cancelled.
			int w = (int) (MainApp.adInterval * 0.88);
			lightDialog.getWindow().setLayout(w, -2);
			lightDialog.setCancelable(false);
			lightDialog.show();
		}
	}
}
