/*
 * Holds a target and a value in two loosely typed fields. The first constructor pairs an
 * AudioItemClick with a URL, which play uses to reload and start the word player of that click's
 * screen. The other constructors fill value with int positions and target with matching float
 * fractions.
 */
package app.media;

import com.renrovel.cztbkt.columns.letter.LetterMain;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import beltevio.AudioItemClick;

public final class PlayUrlTask {

    public final Object target;
    public final Serializable value;

    public PlayUrlTask(final AudioItemClick audioItemClick, final String url) {
        this.target = audioItemClick;
        this.value = url;
    }

    /**
     * Copies the lists index by index, so coefficients needs at least as many entries as
     * audioBegin or get throws.
     */
    public PlayUrlTask(final ArrayList<Integer> audioBegin, final ArrayList<Float> coefficients) {
        final int size = audioBegin.size();

        this.value = new int[size];
        this.target = new float[size];

        for (int i = 0; i < size; i++) {
            ((int[]) value)[i] = audioBegin.get(i);
            ((float[]) target)[i] = coefficients.get(i);
        }
    }

    /**
     * Two points map to the fractions 0 and 1.
     */
    public PlayUrlTask(final int a, final int b) {
        this.value = new int[]{a, b};
        this.target = new float[]{0f, 1f};
    }

    public PlayUrlTask(final int a, final int b, final int c) {
        this.value = new int[]{a, b, c};
        this.target = new float[]{0f, .5f, 1f};
    }

    /**
     * Expects the field types set by the first constructor; if the player fails to load its
     * source, the error is printed and the player is not started.
     */
    public void play() {
        final LetterMain letterMain = ((AudioItemClick) target).main;

        letterMain.audioController = null;
        letterMain.wordSelected = true;

        if (letterMain.wordPlayer != null) {
            try {
                letterMain.wordPlayer.reset();
                ((AudioItemClick) target).main.wordPlayer.setDataSource((String) value);

                ((AudioItemClick) target).main.wordPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            ((AudioItemClick) target).main.wordPlayer.start();
        }
    }
}
