/*
 * Toggles playback on the paper word screen from one button: when the button text matches a fixed
 * label playback starts, otherwise stopPlayback() ends it.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;

public final class DtWordPaperPlayClickListener implements View.OnClickListener {
    public final DtWordPaper paper;

    public DtWordPaperPlayClickListener(DtWordPaper paper) {
        this.paper = paper;
    }

    @Override
    public void onClick(View view) {
        DtWordPaper p = paper;
        if (p.actionButton.getText().toString().equals("\u64ad\u653e")) {
            // playSide is reset to 0, and playback resumes at the current item's position, or at 0
            // when no item is set.
            p.playSide = 0;
            if (p.currentItem == null) {
                DtWordPaper.playAt(p, 0);
            } else {
                DtWordPaper.playAt(p, p.currentItem.position);
            }
        } else {
            DtWordPaper.stopPlayback(p);
        }
    }
}
