/*
 * Forwards any click to the audio play listener, always passing patternMain's audioButton instead
 * of the view that was clicked.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;
import android.widget.ImageView;

public final class ForwardClickListener implements View.OnClickListener {
	public final patternMain main;
	public final AudioPlayClickListener target;
	public ForwardClickListener(patternMain ti, AudioPlayClickListener mode) {
		main=ti;
		target=mode;
	}

	@Override
	public void onClick(View view) {
		ImageView image = main.audioButton;
		target.onClick(image);
	}
}
