/*
 * Previous and next buttons for the exerType6 screen, moving unitInfo.StudyingIndex and loading
 * that exercise. Unlike the exerType9 handler, both buttons here play the click sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//上一题/下一题点击 - 题型6
public final class PrevNextClickListener implements View.OnClickListener {
    public final exerType6 owner;

    public PrevNextClickListener(exerType6 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType6 session = this.owner;
        if (v == session.prevButton) {
            session.mainActivity.playClickSound();
            // Clamped at 0, so previous on the first exercise reloads the same one.
            if (session.unitInfo.StudyingIndex > 0) {
                session.unitInfo.StudyingIndex--;
            }
            exerType6.navigateToExercise(session, session.unitInfo.StudyingIndex);
        } else if (v == session.nextButton) {
            session.mainActivity.playClickSound();
            // Answers are checked before nextButton's label is read, so the branch sees the label
            // as checking left it. 继续 (continue) advances one index, 结束 (end) opens the finish
            // screen, and any other label stays put.
            exerType6.checkAnswers(session);
            if (session.nextButton.getText().equals("继续")) {
                session.unitInfo.StudyingIndex++;
                exerType6.navigateToExercise(session, session.unitInfo.StudyingIndex);
            } else if (session.nextButton.getText().equals("结束")) {
                session.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
