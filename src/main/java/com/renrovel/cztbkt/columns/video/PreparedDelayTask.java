/*
 * TimerTask that, when run, sends message 1 to the handler of the activity held by a
 * PlayerPreparedHandler: FilmPlayOnActivity's hideHandler in mode 0, and FilmPlayPortrait's
 * handler in any other mode.
 */
package com.renrovel.cztbkt.columns.video;

import android.media.MediaPlayer;

import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import app.click.PlayerPreparedHandler;

import java.util.TimerTask;

public final class PreparedDelayTask extends TimerTask {

    public final int mode;
    public final MediaPlayer.OnPreparedListener listener;

    public PreparedDelayTask(MediaPlayer.OnPreparedListener listener, int mode) {
        super();
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((FilmPlayOnActivity)((PlayerPreparedHandler)listener).target).hideHandler.sendEmptyMessage(1);
                return;
            default:
                ((FilmPlayPortrait)((PlayerPreparedHandler)listener).target).handler.sendEmptyMessage(1);
        }
    }
}
