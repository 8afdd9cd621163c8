package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;

public final class ExerciseAnswerSubmitClickListener implements View.OnClickListener {
    public final exerType4 owner;

    public ExerciseAnswerSubmitClickListener(exerType4 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == owner.prevButton) {
            owner.mainActivity.playClickSound();

            if (owner.unitInfo.StudyingIndex > 0) {
                owner.unitInfo.StudyingIndex--;
            }
            exerType4.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

        } else if (view == owner.nextButton) {

            // k stays -1 when correctIndex is negative, so no score is computed.
            int k = -1;
            if (owner.correctIndex >= 0) {
                double score = 0.0D;
                if (!TextUtils.isEmpty(owner.currentExercise.lastIndex)
                        && (owner.currentExercise.lastIndex.equals(String.valueOf(owner.correctIndex)))) {
                    score += 60.0D;
                }

                // The score is 60 points for a matching lastIndex plus 40 scaled by (pressState -
                // selectedIndex)/pressState. With pressState 4 and selectedIndex 1 that is 60 + 30
                // = 90 before getScoreStars.
                k = AppUtils.getScoreStars(score + (40.0D *
                        (owner.pressState - owner.selectedIndex) / owner.pressState));
            }
            owner.mainActivity.playClickSound();

            // A negative selectedOption marks the exercise as unscored. It is scored and stored
            // once, so returning to it later keeps the first result.
            if (owner.currentExercise.selectedOption < 0) {
                owner.currentExercise.selectedOption = k;
                owner.currentExercise.indexText = String.valueOf(owner.correctIndex);

                // Only positive unit ids are submitted and marked dataupdated; for others the
                // result stays in currentExercise.
                if (owner.unitInfo._id > 0) {
                    owner.unitInfo.dataupdated = true;
                    new ApiRequestTask(owner.mainActivity).submitExercise(String.valueOf(130),
                            String.valueOf(owner.currentExercise.currentWord),
                            String.valueOf(owner.currentExercise.itemId),
                            String.valueOf(owner.currentExercise.selectedOption),
                            "0",
                            owner.currentExercise.indexText);
                }
                owner.currentExercise.currentStep = true;
            }

            // The label decides between advancing to the next index and opening id_exerfinish.
            if (owner.nextButton.getText().equals("\u7ee7\u7eed")) {
                owner.unitInfo.StudyingIndex++;
                exerType4.navigateToExercise(owner, owner.unitInfo.StudyingIndex);

            } else if (owner.nextButton.getText().equals("\u7ed3\u675f")) {
                owner.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
