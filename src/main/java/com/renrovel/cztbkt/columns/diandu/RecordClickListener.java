/*
 * Handles the read-it-myself button: it leaves recording mode if it is active, and otherwise asks
 * for the microphone permission first.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;

public final class RecordClickListener implements View.OnClickListener {

    public final trackFragment fragment;

    public RecordClickListener(trackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        trackFragment fragment = this.fragment;
        // Stops any playback first, in both branches.
        fragment.mainActivity.stopPlayback();
        // Mode 10 is the read-myself mode set by trackFragment.setPlayMode, so a second click
        // switches back to mode 0.
        if (fragment.playMode == 10) {
            trackFragment.setPlayMode(fragment, 0);
        } else {
            fragment.mainActivity.requestPermissionsWithRationale(9, new CallbackHolder.CallbackAction(20, this), "android.permission.RECORD_AUDIO");
        }
    }
}
