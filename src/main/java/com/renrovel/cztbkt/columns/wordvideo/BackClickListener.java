/*
 * Handles the word list's back button. A click plays the shared click sound through the fragment's
 * activity, then navigates to the unit list destination.
 */
package com.renrovel.cztbkt.columns.wordvideo;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;

public final class BackClickListener implements View.OnClickListener {
    public final WordvideoList list;

    public BackClickListener(WordvideoList video) {
        this.list = video;
    }

    @Override
    public void onClick(View v) {

        ImageFragment imageFragment = this.list;
        imageFragment.mainActivity.playClickSound();
        imageFragment.mainActivity.navController.navigate(R.id.id_wordvideounit);
    }


}
