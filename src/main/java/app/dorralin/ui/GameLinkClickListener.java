package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordList;

import state.GameState;

/** Handle a game button. */
public final class GameLinkClickListener implements View.OnClickListener {

    /** Handle to the word list. */
    public final hbWordList host;

    /**
     * Construct this listener.
     *
     * @param wordList The fragment in which the button is located.
     */
    public GameLinkClickListener(hbWordList wordList) {
        this.host = wordList;
    }

    @Override
    public void onClick(View v) {
        host.mainActivity.stopPlayback();
        // The words are handed over through the static GameState.words before navigating, so the
        // game screen reads them when it opens.
        GameState.wordList = host.words;
        host.mainActivity.navController.navigate(R.id.id_huibengamelink);
    }

}
