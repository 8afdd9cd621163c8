/*
 * Prepared callback whose behavior depends on mode. Mode 0 sets up the player without starting it:
 * no looping, scale-to-fit, and an info handler. Mode 1 starts playback and shows the accent pause
 * icon; any other mode starts it and shows the other pause icon.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import app.click.MediaInfoHandler;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;
    public final ImageView imageView;

    public VideoPreparedListener(ImageView imageView,int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (mode) {
            case 0:
                // Mode 0 leaves the start to other code; this branch only sets up the player.
                mp.setLooping(false);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mp.setOnInfoListener(new MediaInfoHandler(2, this));
                break;
            case 1:
                mp.start();
                imageView.setImageResource(R.drawable.ic_pause_accent);
                break;
            default:
                mp.start();
                imageView.setImageResource(R.drawable.ic_pausedd);
                break;
        }
    }

}
