/*
 * Any click navigates the exerType16 page's navController to the id_exerfinish destination,
 * without a click sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NavFinishType16Listener implements View.OnClickListener {
    public final exerType16 page;

    public NavFinishType16Listener(exerType16 exer) {
        page = exer;
    }

    @Override
    public void onClick(View v) {
        page.mainActivity.navController.navigate(R.id.id_exerfinish);
    }
}
