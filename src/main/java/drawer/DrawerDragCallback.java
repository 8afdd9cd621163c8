/*
 * Holds a DrawerLayout, one of its ViewDragHelpers and an edge gravity, and finds the drawer child
 * on a given edge. findDrawer resolves both the requested edge and each child's gravity to an
 * absolute LEFT or RIGHT using the layout's direction. This lets relative START and END gravities
 * match the correct side in both left-to-right and right-to-left layouts.
 */
package drawer;

import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drag state of one edge of a DrawerLayout: the drag helper of that edge, the edge's gravity
 * (Gravity.LEFT or Gravity.RIGHT) and the layout. Used to let a drawer peek in from its edge.
 */
public final class DrawerDragCallback {
    public ViewDragHelper dragHelper;
    public int gravity;
    public DrawerLayout drawerLayout;
    /** Set once the layout's children have been sent a cancel for the current peek. */
    public boolean childrenCanceledTouch;

    public DrawerDragCallback(DrawerLayout drawerLayout, ViewDragHelper dragHelper, int gravity) {
        this.drawerLayout = drawerLayout;
        this.dragHelper = dragHelper;
        this.gravity = gravity;
    }

    /**
     * The drawer child of the layout that sits on the given edge (Gravity.LEFT or Gravity.RIGHT),
     * or null.
     */
    public View findDrawer(int edge) {
        // For example, in a right-to-left layout START resolves to RIGHT, so findDrawer(START)
        // finds a child whose gravity is START or RIGHT.
        int layoutDirection = ViewCompat.getLayoutDirection(drawerLayout);
        int absEdge = GravityCompat.getAbsoluteGravity(edge, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            // Every child is cast to DrawerLayout.LayoutParams. A content child with no horizontal
            // gravity resolves to 0 and so never matches LEFT or RIGHT.
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) child.getLayoutParams();
            int childEdge = GravityCompat.getAbsoluteGravity(params.gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (childEdge == absEdge) {
                // The first matching child in child order is returned; a second drawer on the same
                // edge is never reached.
                return child;
            }
        }
        return null;
    }
}
