/*
 * Resets each QuestionSet of the last attempt in place and reopens the listening page at the first
 * question. examMode chooses the GameState.status the page starts with.
 */
package app.listening;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.listening.listeningStart;

import app.model.QuestionSet;
import state.GameState;

/**
 * Does the last attempt again: every exercise is marked unanswered, then the listening page opens
 * at the first one in the chosen mode.
 */
public final class ContinueClickListener implements View.OnClickListener {
    public final listeningStart start;

    public ContinueClickListener(listeningStart start) {
        this.start = start;
    }

    @Override
    public void onClick(View v) {
        if (start.lastdata == null || start.lastdata.size() == 0) {
            return;
        }
        start.mainActivity.playClickSound();
        // The reset changes the objects in lastdata itself, so a later check through
        // CheckClickListener shows the cleared answers, not the old ones.
        for (int i = 0; i < start.lastdata.size(); i++) {
            QuestionSet questionSet = (QuestionSet) start.lastdata.get(i);
            questionSet.status = -1;
            questionSet.level = 0;
            questionSet.remark = "";
        }
        GameState.questionIndex = 0;
        // For example, examMode true gives status 0 and false gives status 1.
        GameState.status = start.examMode ? 0 : 1;
        GameState.currentList = start.lastdata;
        start.mainActivity.navController.navigate(R.id.id_listeningmain);
    }
}
