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
        this.fragment.mainActivity.star3();
        // Restores savedBook as currentBook before navigating to id_exerbook, after star3 has run.
        MainApp.adConfig.currentBook = MainApp.adConfig.savedBook;
        this.fragment.mainActivity.navController.navigate(R.id.id_exerbook);
    }
}
