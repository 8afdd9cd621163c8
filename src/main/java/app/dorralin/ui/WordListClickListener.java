/*
 * Stops playback, points the shared GameState at the first word of the host's word list, then
 * navigates to id_huibenwordmain. GameState is set before the navigate call.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordList;
import state.GameState;

public final class WordListClickListener implements View.OnClickListener {
    public final hbWordList host;

    public WordListClickListener(hbWordList host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.mainActivity.stopPlayback();
        GameState.wordIndex = 0;
        GameState.wordList = host.words;
        host.mainActivity.navController.navigate(R.id.id_huibenwordmain);
    }
}
