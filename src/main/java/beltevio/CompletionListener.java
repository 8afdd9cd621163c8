/*
 * Reacts to the end of playback in a way picked by mode. Mode 0 shows the word video's play icon
 * again. Mode 1 resets the audio icon named by main.counter to level 1 and plays the queued
 * main.audioController. Any other mode shows the brush video's play icon. Nothing happens while
 * main.stopped is true.
 */
package beltevio;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final LetterMain main;
    public final int mode;

    public CompletionListener(LetterMain main, int mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (mode) {
            case 0: {
                if (!main.stopped) {
                    main.playVideoIconTwo.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                if (!main.stopped) {
                    View findViewById;
                    if (!(mp == null || main.rootView == null)) {
                        findViewById = main.rootView.findViewById(main.counter);
                        if (findViewById instanceof ImageView) {
                            ((ImageView) findViewById).setImageLevel(1);
                        }
                    }
                    // This chains the word's URL audio after the spelled clip set up by
                    // AudioItemClick. The non-spelling path sets the controller to null, so
                    // playback stops there.
                    if (main.audioController != null) {
                        main.audioController.play();
                    }
                }
                break;
            }
            default: {
                if (!main.stopped) {
                    main.playVideoIcon.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            }
        }
    }
}
