package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

/**
 * Click listener that navigates to the book, start or finish screen based on the unit's exercise state.
 */
public final class UnitStateClickListener implements View.OnClickListener {

    public UnitStateClickListener(exerType16 host) {
        _host = host;
    }

    @Override
    public void onClick(android.view.View v) {
        _host.mainActivity.playClickSound();

        // Any nonzero m_Exerstate goes to the finish screen. State 0 goes to the book screen when
        // _id is -400, otherwise to the start screen.
        if (_host.unitInfo.m_Exerstate == 0) {
            if (_host.unitInfo._id == -400)
                _host.mainActivity.navController.navigate(R.id.id_exerbook);
            else
                _host.mainActivity.navController.navigate(R.id.id_exerstart);
        } else {
            _host.mainActivity.navController.navigate(R.id.id_exerfinish);
        }
    }

    public final exerType16 _host;
}
