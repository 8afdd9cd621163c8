package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class ExerBookClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public ExerBookClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mainActivity.playClickSound();
        // exerBook reads the current unit when it is created, so the wrong-answer book's own unit is
        // made current before navigating to id_exerbook.
        MainApp.adConfig.currentUnit = MainApp.adConfig.exerciseInfo;
        this.fragment.mainActivity.navController.navigate(R.id.id_exerbook);
    }
}
