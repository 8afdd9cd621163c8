/*
 * Groups the views of one phonetic list row so click listeners can reach them. FollowClickListener
 * passes followIcon, and FollowPlayListener passes sentenceIcon.
 */
package app.phonetic.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one phonetic list row.
 */
public final class PhoneticViewHolder {

    public LinearLayout followRow;
    public LinearLayout sayRow;
    public TextView wordText;
    public TextView meaningText;
    public ImageView wordIcon;
    /**
     * Icon passed to playAudio when the row's recording is played.
     */
    public ImageView followIcon;
    public ImageView sayIcon;
    public ImageView followPlayIcon;
    /**
     * Icon passed to playAudio when the row's sentence audio is played.
     */
    public ImageView sentenceIcon;
    public ImageView readIcon;
    public ImageView exerciseIcon;
    public ImageView sayfastIcon;
    public TextView recordingText;
}
