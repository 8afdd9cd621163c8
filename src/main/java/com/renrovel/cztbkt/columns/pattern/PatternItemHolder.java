/*
 * Keeps the title, subtitle and duration texts, five icons and the container of one pattern list
 * row together.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 列表中题干容器Start */
public final class PatternItemHolder {
	public TextView titleText, subtitleText, durationText;
	public ImageView lockIcon, recordIcon, playIcon, followIcon, checkIcon;
	public LinearLayout container;
}
// 列表中题干容器End
