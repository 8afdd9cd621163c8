/*
 * On click, plays the sound and navigates to the exercise unit screen, unless a popup is open.
 */
package com.renrovel.cztbkt.columns.exercise;

import com.renrovel.cztbkt.R;

/**
 * Click handler that navigates to the exercise unit selection screen.
 */
public final class ExerciseUnitClickListener implements android.view.View.OnClickListener {

    public ExerciseUnitClickListener(exerStart host) {
        _host = host;
    }

    @Override
    public void onClick(android.view.View v) {
        // A non-null popup means the click does nothing at all, with no sound.
        if (_host.popup != null) return;

        _host.mainActivity.playClickSound();
        _host.mainActivity.navController.navigate(R.id.id_exerciseunit);
    }

    public final exerStart _host;
}
