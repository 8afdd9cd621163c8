/*
 * Handles the previous and next buttons of the exerType9 screen by moving unitInfo.StudyingIndex
 * and loading that exercise through navigateToExercise. For the next button, the button's label
 * after checking decides whether to advance or finish.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//上一题/下一题点击 - 题型9
public final class ExerciseNavClickListener implements View.OnClickListener {
    public final exerType9 owner;

    public ExerciseNavClickListener(exerType9 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType9 session = this.owner;
        if (v == session.prevButton) {
            session.mainActivity.playClickSound();
            // The index never drops below 0, so previous on the first exercise just reloads it.
            if (session.unitInfo.StudyingIndex > 0) {
                session.unitInfo.StudyingIndex--;
            }
            exerType9.navigateToExercise(session, session.unitInfo.StudyingIndex);
        } else if (v == session.nextButton) {
            // Answers are checked before the label is read, so the branch sees the label as
            // checking left it. 继续 (continue) advances one index, 结束 (end) opens the finish
            // screen, and any other label keeps the user on this exercise.
            exerType9.checkAnswers(session, false);
            if (session.nextButton.getText().equals("继续")) {
                session.unitInfo.StudyingIndex++;
                exerType9.navigateToExercise(session, session.unitInfo.StudyingIndex);
            } else if (session.nextButton.getText().equals("结束")) {
                session.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
