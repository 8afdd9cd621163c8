/*
 * Puts the listening start screen's last attempt into review by writing GameState (index 0, status
 * 10, currentList) before navigating, so the page finds them set when it opens.
 */
package app.listening;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.listening.listeningStart;

import state.GameState;

/**
 * Opens the last attempt for checking (status 10): answers and keys are shown and nothing can be
 * changed.
 */
public final class CheckClickListener implements View.OnClickListener {
    public final listeningStart start;

    public CheckClickListener(listeningStart start) {
        this.start = start;
    }

    @Override
    public void onClick(View v) {
        // Without a last attempt nothing happens, not even the click sound.
        if (start.lastdata == null || start.lastdata.size() == 0) {
            return;
        }
        start.mainActivity.playClickSound();
        GameState.questionIndex = 0;
        GameState.status = 10;
        // The same list object is shared with the start screen, not copied.
        GameState.currentList = start.lastdata;
        start.mainActivity.navController.navigate(R.id.id_listeningmain);
    }
}
