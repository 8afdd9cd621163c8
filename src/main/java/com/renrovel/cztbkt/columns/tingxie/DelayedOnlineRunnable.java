/*
 * Defers starting playback of one item on one of four dictation screens: run() takes the held
 * timer's target as the screen picked by mode and calls that screen's static play method with the
 * index, adding the flag only for the two online screens.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.os.CountDownTimer;

import app.alipay.ActionTimer;

public final class DelayedOnlineRunnable implements Runnable {
    public final CountDownTimer timer;
    public final int index;
    public final boolean flag;
    public final int mode; // 0=TextOnline, 3=TextPaper, 4=WordPaper, other=WordOnline

    public DelayedOnlineRunnable(CountDownTimer timer, int index, boolean flag, int mode) {
        this.timer = timer;
        this.index = index;
        this.flag = flag;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 0, 3 or 4, such as 1 or 2, goes to the word-online branch; the timer
        // must be an ActionTimer whose target has the matching screen type, or the casts throw
        // ClassCastException.
        switch (mode) {
            case 0:
                DtTextOnline.playItem((DtTextOnline) ((ActionTimer) timer).target, index, flag);
                break;
            case 3:
                DtTextPaper.playItem((DtTextPaper) ((ActionTimer) timer).target, index);
                break;
            case 4:
                DtWordPaper.playAt((DtWordPaper) ((ActionTimer) timer).target, index);
                break;
            default:
                DtWordOnline.playWord((DtWordOnline) ((ActionTimer) timer).target, index, flag);
                break;
        }
    }
}
