/*
 * Passes each click to AbdcMain.spinWordImage for the held fragment. It is the same spin the audio
 * listener starts before playback.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.view.View;

public final class SpinWordClickListener implements View.OnClickListener{
    public final AbdcMain main;

    public SpinWordClickListener(AbdcMain main){
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        AbdcMain.spinWordImage(main);
    }

}
