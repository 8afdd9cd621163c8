/*
 * Start button for the book screen. After data has loaded, and only if the unit has exercises, it
 * rewinds to the first exercise, sets the exercise state to 0 and opens the screen that matches
 * that first exercise's type.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//开始按钮点击
public final class StartUnitClickListener implements View.OnClickListener {
    public final exerBook owner;

    public StartUnitClickListener(exerBook owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerBook session = this.owner;
        // Before loading completes, or with an empty list, the click does nothing, not even the
        // sound.
        if (session.dataLoaded && session.unitInfo.m_exerlist.size() > 0) {
            session.mainActivity.playClickSound();
            // Index and state are reset before navigating, so the screen that opens starts at
            // exercise 0 in the state-0 mode that ExerStateClickListener checks.
            session.unitInfo.StudyingIndex = 0;
            session.unitInfo.m_Exerstate = 0;
            // Only the first exercise's type is used here. Types 11 and 13 share one screen. Types
            // 10, 12 and any unlisted value match no case, so the sound plays and index and state
            // are reset but no navigation happens.
            switch (session.unitInfo.m_exerlist.get(0).exerType) {
                case 1:
                    session.mainActivity.navController.navigate(R.id.id_exertype1);
                    break;
                case 2:
                    session.mainActivity.navController.navigate(R.id.id_exertype2);
                    break;
                case 3:
                    session.mainActivity.navController.navigate(R.id.id_exertype3);
                    break;
                case 4:
                    session.mainActivity.navController.navigate(R.id.id_exertype4);
                    break;
                case 5:
                    session.mainActivity.navController.navigate(R.id.id_exertype5);
                    break;
                case 6:
                    session.mainActivity.navController.navigate(R.id.id_exertype6);
                    break;
                case 7:
                    session.mainActivity.navController.navigate(R.id.id_exertype7);
                    break;
                case 8:
                    session.mainActivity.navController.navigate(R.id.id_exertype8);
                    break;
                case 9:
                    session.mainActivity.navController.navigate(R.id.id_exertype9);
                    break;
                case 11:
                case 13:
                    session.mainActivity.navController.navigate(R.id.id_exertype11);
                    break;
                case 14:
                    session.mainActivity.navController.navigate(R.id.id_exertype14);
                    break;
                case 15:
                    session.mainActivity.navController.navigate(R.id.id_exertype15);
                    break;
                case 16:
                    session.mainActivity.navController.navigate(R.id.id_exertype16);
                    break;
            }
        }
    }
}
