/*
 * Handles the previous and next buttons of an exerType3 page. Previous steps StudyingIndex back,
 * never below 0, and reloads. Next checks the answer, then either advances or opens id_exerfinish,
 * depending on the button label.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseUnitNavClickListener implements View.OnClickListener {
    public final exerType3 owner;

    public ExerciseUnitNavClickListener(exerType3 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.prevButton) {
            owner.mainActivity.playClickSound();

            // Clamp at 0 so the first item reloads itself.
            if (owner.unitInfo.StudyingIndex > 0) {
                owner.unitInfo.StudyingIndex--;
            }
            exerType3.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

        } else if (view == owner.nextButton) {
            owner.mainActivity.playClickSound();
            // The answer is checked on every press of next, before the label is read.
            exerType3.checkAnswer(owner);

            // One label advances and reloads, the other ends the exercise; any other label only
            // checks.
            if (owner.nextButton.getText().equals("\u7ee7\u7eed")) {
                owner.unitInfo.StudyingIndex++;
                exerType3.navigateToExercise(owner, owner.unitInfo.StudyingIndex);
            } else if (owner.nextButton.getText().equals("\u7ed3\u675f")) {
                owner.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
