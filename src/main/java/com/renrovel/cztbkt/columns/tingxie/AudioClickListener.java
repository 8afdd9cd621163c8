/*
 * Play/pause toggle for the online text dictation screen, chosen by the action button's current
 * label. "播放" resets playStep to 0 and plays from the current item's index, or from item 0 when
 * there is none. Any other label pauses through DtTextOnline.pausePlayback.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;

public final class AudioClickListener implements View.OnClickListener {

    public final DtTextOnline target;
    
    public AudioClickListener(final DtTextOnline dtTextOnline) {
        this.target = dtTextOnline;
    }

    @Override
    public void onClick(final View view) {
        final DtTextOnline target = this.target;
        if (target.actionButton.getText().toString().equals("播放")) {
            target.playStep = 0;
            if (target.currentItem == null) {
                DtTextOnline.playItem(target, 0, true);
            }
            else {
                DtTextOnline.playItem(target, target.currentItem.index, true);
            }
            return;
        }
        DtTextOnline.pausePlayback(target);
    }
}
