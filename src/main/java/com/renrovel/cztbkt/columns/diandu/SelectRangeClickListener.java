/*
 * Toggles the fragment's range-selection mode after stopping playback, and on entering it shows
 * the selection hint the first time.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;

public final class SelectRangeClickListener implements View.OnClickListener {
    public final trackFragment fragment;

    public SelectRangeClickListener(trackFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.mainActivity.stopPlayback();

        // Modes 0 and 10 switch to 1; any other mode goes back to 0 and returns before the hint.
        if (fragment.playMode == 0 || fragment.playMode == 10) {
            trackFragment.setPlayMode(fragment, 1);
        } else {
            trackFragment.setPlayMode(fragment, 0);
            return;
        }

        // the hint is shown only once
        if (MainApp.settings.selectedAnswer) {
            MainApp.settings.selectedAnswer = false;
            AppUtils.showAlertDialog(fragment.mainActivity, "请点击选择起始和终止词条。");
        }
    }
}
