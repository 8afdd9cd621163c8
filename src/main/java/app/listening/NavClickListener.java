/*
 * Moves the listening page one question back or forward from GameState.questionIndex through
 * listeningMain.showQuestion, which gets -1 on the first question or one past the last.
 */
package app.listening;

import android.view.View;

import com.renrovel.cztbkt.columns.listening.listeningMain;

/**
 * Previous and next buttons of the listening page; on the last exercise the next button ends the
 * test.
 */
public final class NavClickListener implements View.OnClickListener {
    public final listeningMain screen;

    public NavClickListener(listeningMain screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for any view, even one that is neither button.
        screen.mainActivity.playClickSound();
        if (v == screen.prevButton) {
            listeningMain.showQuestion(screen, state.GameState.questionIndex - 1);
        } else if (v == screen.nextButton) {
            listeningMain.showQuestion(screen, state.GameState.questionIndex + 1);
        }
    }
}
