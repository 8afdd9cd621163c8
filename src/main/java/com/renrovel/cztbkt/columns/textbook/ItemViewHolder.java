/*
 * Groups references to the layouts, text views and icons of one list row and has no behaviour.
 * Every public field stays null until the code that inflates the row assigns it, so a field left
 * unassigned for a given layout must not be dereferenced.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public LinearLayout headerRow;
    public TextView indexText;
    public LinearLayout marginRow;
    public ImageView playIcon;
    public TextView titleText;
    public TextView durationText;
    public LinearLayout contentRow;
    public LinearLayout footerRow;
    public LinearLayout stateRow;
    public ImageView playingIcon;
    public ImageView arrowIcon;
    public LinearLayout sectionRow;
    public TextView timeText;
    public LinearLayout actionRow;
    public LinearLayout pathRow;
    public TextView nameText;
    public TextView levelText;
    public TextView statusText;
    public LinearLayout indicatorRow;
    public ImageView lockIcon;
    public TextView listText;
    public TextView subtitleText;
    public LinearLayout extraRow;
    public TextView hintText;
    public TextView scoreLabelText;
    public TextView scoreText;
    public TextView pageText;
    public TextView trackText;
    public ItemViewHolder() {
    }
}
