/*
 * Shows the hint stored as the clicked view's tag in owner.tipsView and restarts
 * owner.countdownTimer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

public final class ExerciseHintClickListener implements View.OnClickListener {
    public final exerType7 owner;

    public ExerciseHintClickListener(exerType7 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only acts while the placeholder prompt is shown, so taps while a hint is visible do not
        // restart the timer.
        if (owner.tipsView.getText().equals("\u70b9\u51fb\u63d0\u793a")) {  // 点击提示
            String tipText = (String) view.getTag();

            owner.tipsView.setText(tipText);
            // Cancelling before start makes the countdown run again from its full length.
            owner.countdownTimer.cancel();
            owner.countdownTimer.start();
        }
    }
}
