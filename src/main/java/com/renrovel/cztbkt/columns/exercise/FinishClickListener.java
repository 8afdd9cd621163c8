package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

/**
 * Click listener that navigates to the exercise finish screen.
 */
public final class FinishClickListener implements View.OnClickListener {

    public FinishClickListener(exerType11 host) {
        _host = host;
    }

    @Override
    public void onClick(View v) {
        // Navigates without a click sound, unlike the other listeners in this package.
        _host.mainActivity.navController.navigate(R.id.id_exerfinish);
    }

    public final exerType11 _host;
}
