/*
 * Uses one button to both start and pause playback on the paper text screen, choosing between them
 * by comparing the button's current text with a fixed label.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;

public final class DtTextPaperPlayClickListener implements View.OnClickListener {
    public final DtTextPaper paper;

    public DtTextPaperPlayClickListener(DtTextPaper paper) {
        this.paper = paper;
    }

    @Override
    public void onClick(View view) {
        DtTextPaper p = paper;
        if (p.actionButton.getText().toString().equals("\u64ad\u653e")) {
            // Starting resets selectedIndex to 0, then resumes at the current item's index, or at
            // item 0 when no item is set.
            p.selectedIndex = 0;
            if (p.currentItem == null) {
                DtTextPaper.playItem(p, 0);
            } else {
                DtTextPaper.playItem(p, p.currentItem.index);
            }
        } else {
            DtTextPaper.pausePlayback(p);
        }
    }
}
