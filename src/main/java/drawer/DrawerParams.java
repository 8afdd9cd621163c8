/*
 * Adds a per-drawer peeking flag to DrawerLayout's layout params. Both constructors pass straight
 * to the parent, so peeking starts false until set.
 */
package drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Layout params of a drawer child that also record whether the drawer is peeking in from its edge.
 */
public class DrawerParams extends DrawerLayout.LayoutParams {
    public boolean peeking;

    public DrawerParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerParams(int width, int height, int gravity) {
        super(width, height, gravity);
    }
}
