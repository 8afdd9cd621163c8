package com.renrovel.bookshop.columns;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NavigateClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // fragment.mainActivity and its navController must already be set when the click arrives,
        // or this throws NullPointerException.
        fragment.mainActivity.navController.navigate(R.id.id_translate);
    }

    public final HomeFragment fragment;

    public NavigateClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

}
