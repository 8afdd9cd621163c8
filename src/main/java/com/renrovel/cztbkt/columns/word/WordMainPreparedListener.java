/*
 * Reacts to a media player becoming ready on the word screen, with the behaviour chosen by mode.
 */
package com.renrovel.cztbkt.columns.word;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import app.click.MediaInfoHandler;

public final class WordMainPreparedListener implements MediaPlayer.OnPreparedListener {

    public final int mode;

    public final WordMain main;

    public WordMainPreparedListener(WordMain wordMain, int mode) {
        this.mode = mode;
        this.main = wordMain;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        switch (mode) {
            case 0:

                // Mode 0 looks up the view whose id is stored in pendingCount and, if that view is
                // an ImageView, sets its image level back to 0.
                View imageViewLoading = main.rootView.findViewById(main.pendingCount);
                if (imageViewLoading instanceof ImageView) {
                    ((ImageView) imageViewLoading).setImageLevel(0);
                }

                return;

            default:

                // Every other mode turns off looping, sets the scaling mode and attaches a
                // MediaInfoHandler that is given this listener.
                player.setLooping(false);
                player.setVideoScalingMode(1);

                player.setOnInfoListener(new MediaInfoHandler(4, this));

                return;

        }

    }

}
