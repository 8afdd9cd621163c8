/*
 * Handles the word screen's prev and next buttons by comparing the clicked view with host's
 * buttons. Both stop playback first so audio does not carry over to the next screen. Prev lowers
 * the shared GameState.wordIndex; next keeps it.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;

import state.GameState;

/** Prev and next buttons of the picture-book word screen. */
public final class PlayButtonListener implements View.OnClickListener {
    public final hbWordMain host;

    public PlayButtonListener(hbWordMain host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (view == host.prevButton) {
            host.mainActivity.stopPlayback();
            // Prev shows the previous word, never going below the first one.
            if (GameState.wordIndex > 0) {
                GameState.wordIndex--;
            }
            // Navigation happens even at index 0, so prev on the first word reloads the same word.
            host.mainActivity.navController.navigate(R.id.id_huibenwordmain);
        } else if (view == host.nextButton) {
            // Next ("继续") goes on to reading the same word aloud.
            host.mainActivity.stopPlayback();
            host.mainActivity.navController.navigate(R.id.id_huibenwordread);
        }
    }
}
