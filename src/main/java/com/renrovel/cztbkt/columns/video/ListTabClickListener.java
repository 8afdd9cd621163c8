/*
 * Tapping the track-list tab highlights lyricTab with white text on the dark primary color and
 * shows trackListView. It also returns introTab to dark text on white and hides introduceText.
 * TextTabClickListener does the mirror image, so switching between the two keeps one of the two
 * panels visible.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.R;

public final class ListTabClickListener implements View.OnClickListener {
    public final videoMain main;

    public ListTabClickListener(@NonNull final videoMain Parent) {
        main = Parent;
    }

    @Override
    public void onClick(View v) {
        main.lyricTab.setTextColor(main.getResources().getColor(R.color.colorWhite));
        main.lyricTab.setBackgroundColor(main.getResources().getColor(R.color.colorPrimaryDark));
        main.trackListView.setVisibility(View.VISIBLE);
        main.introTab.setTextColor(main.getResources().getColor(R.color.colorLightBlack));
        main.introTab.setBackgroundColor(main.getResources().getColor(R.color.colorWhite));
        main.introduceText.setVisibility(View.GONE);
    }
}
