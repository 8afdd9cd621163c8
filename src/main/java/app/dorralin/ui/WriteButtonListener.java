/*
 * Handles hbWordWrite's previous and next buttons, stopping playback and moving
 * GameState.wordIndex before navigating; clicks from any other view do nothing.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import state.GameState;

public final class WriteButtonListener implements View.OnClickListener {
    public WriteButtonListener(hbWordWrite target){ this.target = target; }

    public final hbWordWrite target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        hbWordWrite target = this.target;
        if (v == target.prevButton) {
            target.mainActivity.stopPlayback();
            int i = GameState.wordIndex;
            // The index stops at 0, so pressing previous on the first word reloads that word.
            if (i > 0) {
                GameState.wordIndex = i - 1;
            }
            target.mainActivity.navController.navigate(R.id.id_huibenwordmain);
            return;
        }
        if (v == target.nextButton) {
            target.mainActivity.stopPlayback();
            String charSequence = target.nextButton.getText().toString();
            // The action follows the button's label: "结束" (end) scores and returns to the word
            // list, "下一个" (next) scores, advances the index and shows the next word, and any other
            // label does nothing beyond stopping playback.
            if (!charSequence.equals("结束")) {
                if (charSequence.equals("下一个")) {
                    hbWordWrite.updateScore(target);
                    GameState.wordIndex++;
                    target.mainActivity.navController.navigate(R.id.id_huibenwordmain);
                    return;
                }
                return;
            }
            hbWordWrite.updateScore(target);
            target.mainActivity.navController.navigate(R.id.id_huibenwordlist);
        }
    }
}
