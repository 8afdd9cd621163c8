/*
 * Moves to the dictionary destination through the main activity's navigation controller when the
 * view is tapped, passing no data.
 */
package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class OpenDictionaryClickListener implements View.OnClickListener {
    public final HomeFragment screen;

    public OpenDictionaryClickListener(HomeFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        this.screen.mainActivity.navController.navigate(R.id.id_dictionary);
    }
}
