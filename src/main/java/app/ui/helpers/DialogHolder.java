/*
 * Plain mutable holder for a dialog's texts, flags, frame animation and layout; it has no
 * behavior, and dismissed starts false and content null.
 */
package app.ui.helpers;

import android.widget.LinearLayout;

import com.renrovel.speech.utilitis.FrameAnimation;

public final class DialogHolder {
    public String               message;
    public boolean              visible;
    public boolean              dismissed = false;
    public FrameAnimation       content   = null;
    public LinearLayout         contentLayout;
    public String               title;
    public String               meaning;
    public int                  count;
}
