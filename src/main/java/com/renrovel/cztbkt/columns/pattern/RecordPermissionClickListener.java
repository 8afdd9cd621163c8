/*
 * Asks for microphone permission when recording is tapped, using request code 9 and
 * DownloadCallback kind 5 for the result.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.Manifest;
import android.view.View;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class RecordPermissionClickListener implements View.OnClickListener {
	public final patternMain main;

	public RecordPermissionClickListener(patternMain ti) {
		main=ti;
	}

	@Override
	public void onClick(View view) {
		if (main.remainingSeconds != 0) return;
		// Setting this to 1 blocks further taps until it is set back to 0.
		main.remainingSeconds = 1;
		main.mainActivity.requestPermissionsWithRationale(9, new DownloadCallback(5,this), Manifest.permission.RECORD_AUDIO);
	}
}
