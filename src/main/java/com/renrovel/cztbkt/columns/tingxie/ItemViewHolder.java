/*
 * Holds the text and image views of one list row for reuse.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项中持有的视图
 */
public final class ItemViewHolder {
	public TextView englishText, title;
	public ImageView icon;
}
