/*
 * Holds references to one exercise entry's title, text, time, number, score, status, icon and
 * container views, with no logic of its own.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ExerciseViewHolder {
	public TextView titleText;
	public TextView subtitleText;
	public FrameLayout container;
	public TextView contentText;
	public TextView timeText;
	public TextView numberText;
	public TextView scoreText;
	public ImageView iconImage;
	public TextView statusText;
}
