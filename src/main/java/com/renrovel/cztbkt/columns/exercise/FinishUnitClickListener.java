/*
 * Finish button for the book screen: after data has loaded, and only if the unit has an exercise,
 * it plays the click sound, opens the finish screen and sets the unit state to 1.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//完成按钮点击
public final class FinishUnitClickListener implements View.OnClickListener {
    public final exerBook owner;

    public FinishUnitClickListener(exerBook owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerBook session = this.owner;
        // Clicks before loading completes, or on an empty unit, do nothing at all, not even the
        // sound.
        if (session.dataLoaded && session.unitInfo.m_exerlist.size() > 0) {
            session.mainActivity.playClickSound();
            session.mainActivity.navController.navigate(R.id.id_exerfinish);
            session.unitInfo.m_Exerstate = 1;
        }
    }
}
