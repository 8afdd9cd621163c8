package com.renrovel.cztbkt.columns.tingxie;

import android.os.CountDownTimer;

import app.alipay.ActionTimer;

/**
 * Runs a deferred playback step for the owner of the given timer.
 */
public final class DelayedOnlineRunnable implements Runnable {
    public final CountDownTimer timer;
    public final int index;
    public final boolean flag;
    public final int mode; // 0=TextOnline, other=WordOnline

    public DelayedOnlineRunnable(CountDownTimer timer, int index, boolean flag, int mode) {
        this.timer = timer;
        this.index = index;
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The timer must be an ActionTimer whose owner is a DtTextOnline for mode 0 and a
        // DtWordOnline otherwise. Any other pairing throws ClassCastException.
        switch (mode) {
            case 0:
                DtTextOnline.playText((DtTextOnline) ((ActionTimer) timer).owner, index, flag);
                break;
            default:
                DtWordOnline.playWord((DtWordOnline) ((ActionTimer) timer).owner, index, flag);
                break;
        }
    }
}
