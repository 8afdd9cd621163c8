/*
 * Sends the host's navigation controller to the exercise finish destination on every tap, with no
 * state check and no click sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NavigateFinishClickListener implements View.OnClickListener {
    public final exerType5 host;

    public NavigateFinishClickListener(exerType5 exerType5) {
        this.host = exerType5;
    }

    @Override
    public void onClick(final View view) {
        this.host.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
