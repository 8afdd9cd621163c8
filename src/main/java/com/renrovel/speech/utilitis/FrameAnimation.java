/*
 * A one-shot frame animation that, once started, schedules its finisher runnable on a Handler
 * after delayMs milliseconds. finishAnimation does four things: it resets the host ResultDialog's
 * payload item to state 5 with its content cleared, asks the game view to redraw the host layout,
 * stops the animation, and cancels any finisher still pending.
 */
package com.renrovel.speech.utilitis;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.LinearLayout;

import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import dialogs.ResultDialog;
import app.ui.helpers.DialogHolder;
import app.dorralin.ui.WordItem;

public final class FrameAnimation extends AnimationDrawable {
    public final ResultDialog host;

    public final Handler uiHandler;
    /**
     * Read at the moment start() is called, so set it beforehand; it defaults to 0.
     */
    public int delayMs;

    public final TaskRunnable finisher;

    public FrameAnimation(ResultDialog host) {
        this.host = host;
        setOneShot(true);
        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be built on a thread that has one.
        uiHandler = new Handler();
        finisher = new TaskRunnable(4, this);
    }

    @Override
    public final void start() {
        super.start();
        uiHandler.postDelayed(finisher, delayMs);
    }

    public static void finishAnimation(FrameAnimation animation) {
        if (animation.host != null) {
            // resultType 2 means a DialogHolder shown by gameLink. Any other value is treated as a
            // WordItem shown by hbGameLink.
            switch (animation.host.resultType) {
                case 2: {
                    DialogHolder item = (DialogHolder) animation.host.payload;
                    item.content = null;
                    item.count = 5;
                    gameLink view = (gameLink) animation.host.game;
                    view.renderItem((LinearLayout) animation.host.layout);
                    break;
                }
                default: {
                    WordItem item = (WordItem) animation.host.payload;
                    item.holder = null;
                    item.playState = 5;
                    hbGameLink view = (hbGameLink) animation.host.game;
                    view.refreshTile((LinearLayout) animation.host.layout);
                    break;
                }
            }
            animation.stop();
        }
        // Runs even when host is null, so any delayed finisher is always cancelled.
        animation.uiHandler.removeCallbacks(animation.finisher);
    }
}
