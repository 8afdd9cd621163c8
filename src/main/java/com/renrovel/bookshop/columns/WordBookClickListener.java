package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ImageFragment;

public final class WordBookClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public WordBookClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Plays the click sound, then makes the word book's own unit the current one before
     * navigating, so the word book opens on it.
     */
    @Override
    public void onClick(View view) {
        ImageFragment imageFragment = this.fragment;
        imageFragment.mainActivity.playClickSound();
        MainApp.adConfig.currentUnit = MainApp.adConfig.wordBookInfo;
        imageFragment.mainActivity.navController.navigate(R.id.id_wordbook);
    }
}
