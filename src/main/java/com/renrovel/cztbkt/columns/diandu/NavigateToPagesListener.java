/*
 * On click, stops the track screen's playback, resets the current unit's dianduPosition to 0 and
 * navigates to the id_diandupages destination.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ImageFragment;

public final class NavigateToPagesListener implements View.OnClickListener {
    public final trackFragment fragment;

    public NavigateToPagesListener(trackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // This assignment only compiles if trackFragment is a subtype of ImageFragment;
        // mainActivity is then read through that type.
        ImageFragment imageFragment = fragment;
        imageFragment.mainActivity.stopPlayback();
        MainApp.adConfig.currentUnit.dianduPosition = 0;
        imageFragment.mainActivity.navController.navigate(R.id.id_diandupages);
    }
}
