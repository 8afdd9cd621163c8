/*
 * Handles a tap on the home screen's game entry by going to the game home destination through the
 * main activity's navigation controller.
 */
package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.ImageFragment;

public final class GameHomeClickListener implements View.OnClickListener {
    public final HomeFragment screen;

    public GameHomeClickListener(HomeFragment homeFragment) {
        screen = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // The click sound plays before navigating to the game home destination.
        ImageFragment fragment = screen;
        // HomeFragment is used as an ImageFragment here, and only its mainActivity is read.
        fragment.mainActivity.playClickSound();
        fragment.mainActivity.navController.navigate(R.id.id_gamehome);
    }
}
