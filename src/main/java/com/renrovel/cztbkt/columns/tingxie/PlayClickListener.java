/*
 * Start/pause toggle for the online word dictation screen. When actionButton reads "开始", it resets
 * playStep to 0 and calls playWord from the current word's position, or from 0 when no word is
 * selected. Any other label pauses through DtWordOnline.pausePlayback.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {


    public final DtWordOnline target;

    public PlayClickListener(final DtWordOnline dtWordOnline) {
        this.target = dtWordOnline;
    }

    @Override
    public void onClick(final View view) {
        final DtWordOnline target = this.target;
        if (target.actionButton.getText().toString().equals("开始")) {
            target.playStep = 0;
            if (target.currentWord == null) {
                DtWordOnline.playWord(target, 0, true);
            }
            else {
                DtWordOnline.playWord(target, target.currentWord.position, true);
            }
            return;
        }
        DtWordOnline.pausePlayback(target);
    }
}
