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
     * Closes the dialog first, then resets currentBookId to defaultBookId before navigating, so
     * the word book opens on the default book.
     */
    @Override
    public void onClick(View view) {
        ImageFragment imageFragment = this.fragment;
        imageFragment.mainActivity.closeDialog();
        MainApp.adConfig.currentBookId = MainApp.adConfig.defaultBookId;
        imageFragment.mainActivity.navController.navigate(R.id.id_wordbook);
    }
}
