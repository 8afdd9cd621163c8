/*
 * Dismisses the owning ClickTextDialog when a touch ends outside its controls. It compares the
 * view-local touch position with the layouts' and buttons' edges, and always returns false so the
 * touch still reaches other handlers.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class PanelTouchListener implements View.OnTouchListener {
    public final LinearLayout panelLayout;
    public final ClickTextDialog host;
    public final RelativeLayout rootLayout;

    public PanelTouchListener(ClickTextDialog cls, RelativeLayout rl, LinearLayout wll) {
        host = cls;
        rootLayout = rl;
        panelLayout = wll;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the end of a gesture is tested, whether released or cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            float x = event.getX();
            float y = event.getY();
            int topY = rootLayout.getTop();
            int rightX = rootLayout.getWidth();
            // Touches above the top of rootLayout, within its width, close the dialog.
            if (x < rightX && y < topY) {
                host.dialog.dismiss();
                return false;
            }

            topY = panelLayout.getTop();
            if (x < host.recordButton.getLeft() && y > topY) {
                host.dialog.dismiss();
                return false;
            }

            // 是否点击了右下的停止按钮以外的区域。
            if (x > rightX - host.stopButton.getRight() && y > topY) {
                host.dialog.dismiss();
            }
        }

        return false;
    }
}
