/*
 * Deferred task for exerType5 whose work depends on phase. Phase 0 copies dragArea's measured
 * height into questionIndex and its width into lastPosition. Any other phase runs shrinkTextToFit
 * on the LinearLayout parent of each entry in blankViews.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.LinearLayout;
import android.widget.TextView;

//布局完成测量 - 题型5
public final class LayoutMeasureRunnable implements Runnable {
    public final int phase;
    public final exerType5 owner;

    public LayoutMeasureRunnable(exerType5 owner, int phase) {
        this.phase = phase;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i;
        switch (phase) {
            case 0:
                exerType5 session = this.owner;
                // Sizes are read here rather than at creation because a view reports 0 width and
                // height until it has been laid out.
                session.questionIndex = session.dragArea.getHeight();
                session.lastPosition = session.dragArea.getWidth();
                break;
            default:
                exerType5 session2 = this.owner;
                int len = session2.blankViews.size();
                for (i = 0; i < len; ++i) {
                    // Each entry of blankViews must be a TextView whose parent is a LinearLayout,
                    // or the casts throw.
                    exerType5.shrinkTextToFit((LinearLayout) ((TextView) session2.blankViews.get(i)).getParent());
                }
                break;
        }
    }
}
