/*
 * Handles exerType14's previous and next buttons by moving the unit's StudyingIndex and asking the
 * host to show that exercise. For the next button, the action is chosen from the button's current
 * label, which can also lead to the finish screen.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

/**
 * Listener for exerType14's navigation buttons (prev/next);
 * handles sequential exercise navigation or completion.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public NavigationClickListener(exerType14 host) {
        _host = host;
    }

    @Override
    public void onClick(View v) {
        if (v == _host.prevButton) {
            _host.mainActivity.playClickSound();
            // The index stops at 0, so pressing previous on the first exercise reloads index 0.
            if (_host.unitInfo.StudyingIndex > 0)
                _host.unitInfo.StudyingIndex--;
            exerType14.navigateToExercise(_host, _host.unitInfo.StudyingIndex);
        } else if (v == _host.nextButton) {
            // This runs on every next click, before the label is read, even when the label matches
            // neither case.
            exerType14.showAnswer(_host, false);
            // The label is compared as text, so these strings must match what the host sets.
            if (_host.nextButton.getText().equals("继续")) {
                _host.unitInfo.StudyingIndex++;
                exerType14.navigateToExercise(_host, _host.unitInfo.StudyingIndex);
            } else if (_host.nextButton.getText().equals("结束")) {
                _host.mainActivity.navController.navigate(R.id.id_exerfinish);
            }
        }
    }

    public final exerType14 _host;
}
