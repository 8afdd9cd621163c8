/*
 * Tapping the text tab highlights introTab with white text on the dark primary color and shows
 * introduceText. It also returns lyricTab to dark text on white and hides trackListView, the
 * mirror of ListTabClickListener.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.R;

//标签页切换监听
public final class TextTabClickListener implements View.OnClickListener {
    public final videoMain main;

    public TextTabClickListener(@NonNull final videoMain Parent) {
        main = Parent;
    }

    @Override
    public void onClick(View v) {
        main.introTab.setTextColor(main.getResources().getColor(R.color.colorWhite));
        main.introTab.setBackgroundColor(main.getResources().getColor(R.color.colorPrimaryDark));
        main.introduceText.setVisibility(View.VISIBLE);
        main.lyricTab.setTextColor(main.getResources().getColor(R.color.colorLightBlack));
        main.lyricTab.setBackgroundColor(main.getResources().getColor(R.color.colorWhite));
        main.trackListView.setVisibility(View.GONE);
    }
}
