/*
 * Handles the previous and next buttons of an exerType11 page. Previous plays the click sound,
 * steps StudyingIndex back (never below 0) and reloads. Next checks the answers with false, then
 * either advances or opens id_exerfinish, depending on the button label.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class ExerciseNavClickListener2 implements View.OnClickListener {
    public final exerType11 owner;

    public ExerciseNavClickListener2(exerType11 fragment) {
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
            exerType11.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

        } else if (view == owner.nextButton) {
            // Unlike the previous button, next plays no click sound here; checkAnswers gets false,
            // where the 确定 key passes true.
            exerType11.checkAnswers(owner, false);

            // One label advances and reloads, the other ends the exercise; any other label only
            // checks.
            if (owner.nextButton.getText().equals("\u7ee7\u7eed")) {
                owner.unitInfo.StudyingIndex++;
                exerType11.navigateToExercise(owner, owner.unitInfo.StudyingIndex);
            } else if (owner.nextButton.getText().equals("\u7ed3\u675f")) {
                owner.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
