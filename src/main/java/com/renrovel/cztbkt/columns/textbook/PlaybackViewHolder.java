/*
 * Holds references to one playback row's frame, four text views and two icons, with no behaviour.
 * The fields stay null until assigned.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class PlaybackViewHolder {
    public FrameLayout frameContainer;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public PlaybackViewHolder() {
    }
}
