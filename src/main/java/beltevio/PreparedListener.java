/*
 * Runs when a player is prepared, with the action picked by mode. Mode 0 readies the word video.
 * Mode 1 marks the audio icon named by main.counter as playing by setting its image level to 0.
 * Any other mode readies the brush video.
 */
package beltevio;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final LetterMain main;
    public final int mode;

    public PreparedListener(LetterMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (mode == 0) {
            // Scaling mode 1 fits the video to the view. Starting, focusing and then pausing
            // leaves the video paused at its start until its play icon is tapped.
            mp.setLooping(false);
            mp.setVideoScalingMode(1);
            main.wordVideo.start();
            main.wordVideo.requestFocus();
            main.wordVideo.pause();
        } else if (mode == 1) {
            View findViewById = main.rootView.findViewById(main.counter);
            if (findViewById instanceof ImageView) {
                ((ImageView) findViewById).setImageLevel(0);
            }
        } else {
            mp.setLooping(false);
            mp.setVideoScalingMode(1);
            main.brushVideo.start();
            main.brushVideo.requestFocus();
            main.brushVideo.pause();
        }
    }
}
