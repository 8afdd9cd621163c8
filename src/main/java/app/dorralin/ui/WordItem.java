/*
 * Plain data object for one word row: its texts, selection, play row layout, play state and
 * animation holder.
 */
package app.dorralin.ui;

import android.widget.LinearLayout;

import com.renrovel.speech.utilitis.FrameAnimation;

public final class WordItem {
    public String title;
    public String subtitle;
    public boolean selected;
    public LinearLayout playRow;
    public int playState;
    public boolean playing = false;
    public FrameAnimation holder = null;

    public WordItem() {
    }
}
