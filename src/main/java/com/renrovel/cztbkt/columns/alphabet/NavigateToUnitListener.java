/*
 * Stops playback through the fragment's host activity, then navigates to the id_abdcunit
 * destination. It reads the AbdcMain reference only through its ImageFragment type.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;

public final class NavigateToUnitListener implements View.OnClickListener{
    public final AbdcMain fragment;

    public NavigateToUnitListener(AbdcMain fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ImageFragment imageFragment = fragment;
        imageFragment.mainActivity.stopPlayback();
        imageFragment.mainActivity.navController.navigate(R.id.id_abdcunit);
    }
}
