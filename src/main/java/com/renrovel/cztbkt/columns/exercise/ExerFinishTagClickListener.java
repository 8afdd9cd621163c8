/*
 * Jumps to the exercise whose index is stored as an Integer tag on the clicked view, recording it
 * in the unit's StudyingIndex before navigating.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

public final class ExerFinishTagClickListener implements View.OnClickListener {
    public final exerFinish finish;

    public ExerFinishTagClickListener(exerFinish exercise) {
        this.finish = exercise;
    }

    @Override
    public void onClick(View view) {
        finish.mainActivity.playClickSound();
        int targetIndex = (Integer) view.getTag();
        finish.unitInfo.StudyingIndex = targetIndex;
        exerFinish.navigateToExercise(finish, targetIndex);
    }
}
