/*
 * Handles the read screen's prev and next buttons by identity and ignores any other view. Prev
 * steps GameState.wordIndex back, never below 0, and returns to id_huibenwordmain. Next goes to
 * id_huibenwordwrite without changing the index. Both stop playback first.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import state.GameState;

public final class WordReadClickListener implements View.OnClickListener {
    public final hbWordRead host;

    public WordReadClickListener(hbWordRead host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (view == host.prevButton) {
            host.mainActivity.stopPlayback();
            if (GameState.wordIndex > 0) {
                GameState.wordIndex--;
            }
            host.mainActivity.navController.navigate(R.id.id_huibenwordmain);
        } else if (view == host.nextButton) {
            host.mainActivity.stopPlayback();
            host.mainActivity.navController.navigate(R.id.id_huibenwordwrite);
        }
    }
}
