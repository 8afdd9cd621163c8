/*
 * Handles the previous and next buttons of an exerType15 screen by moving the unit's StudyingIndex
 * and re-navigating. Next first runs checkAnswers with false. It then reads the button label to
 * pick the following exercise or the finish destination.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class ExercisePrevNextListener implements View.OnClickListener {
    public final exerType15 owner;

    public ExercisePrevNextListener(exerType15 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        exerType15 screen = this.owner;

        if (view == screen.prevButton) {
            screen.mainActivity.playClickSound();
            BookInfo.UnitInfo unitInfo = screen.unitInfo;
            // Clamping at zero makes previous on the first exercise reload exercise 0.
            if (unitInfo.StudyingIndex > 0) {
                unitInfo.StudyingIndex--;
            }

            exerType15.navigateToExercise(screen, unitInfo.StudyingIndex);
            return;
        }

        if (view == screen.nextButton) {
            exerType15.checkAnswers(screen, false);

            if (screen.nextButton.getText().equals("继续")) {
                BookInfo.UnitInfo unitInfo2 = screen.unitInfo;
                // The index is incremented in the unit before navigating, so index 5 becomes 6 and
                // exercise 6 opens; a label other than the two checked ones leaves navigation
                // alone.
                exerType15.navigateToExercise(screen, ++unitInfo2.StudyingIndex);
            } else if (screen.nextButton.getText().equals("结束")) {
                screen.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }
}
