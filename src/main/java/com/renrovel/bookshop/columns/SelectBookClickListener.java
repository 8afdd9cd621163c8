/*
 * Opens the book selection screen when a user id is known. Otherwise it warns that user info was
 * lost and exits the app.
 */
package com.renrovel.bookshop.columns;

import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class SelectBookClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public SelectBookClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A userId of zero or less counts as missing user info.
        if (MainApp.settings.userId > 0) {
            this.fragment.mainActivity.navController.navigate(R.id.id_selectBook);
            return;
        }
        Toast.makeText(this.fragment.mainActivity, "用户信息丢失，请重新打开App。", Toast.LENGTH_LONG).show();
        MainApp.exitApp();
    }
}
