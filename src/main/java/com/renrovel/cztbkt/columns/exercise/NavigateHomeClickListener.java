/*
 * Back button for the book screen: it plays the click sound and navigates home.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.R;

//返回按钮点击
public final class NavigateHomeClickListener implements View.OnClickListener {
    public final exerBook owner;

    public NavigateHomeClickListener(exerBook owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerBook session = this.owner;
        // While a popup is open the click is ignored entirely, with no sound and no navigation.
        if (session.popup != null) {
            return;
        }
        session.mainActivity.playClickSound();
        session.mainActivity.navController.navigate(R.id.id_home);
    }
}
