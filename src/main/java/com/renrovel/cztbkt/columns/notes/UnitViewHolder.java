/*
 * Holds the icon and the status, title and subtitle views of one unit list row.
 */
package com.renrovel.cztbkt.columns.notes;

import android.widget.ImageView;
import android.widget.TextView;

//单元列表容器Start
public final class UnitViewHolder {
	public ImageView iconView;
	public TextView statusText, titleText, subtitleText;
}
// 单元列表容器End
