/*
 * Switches the rhyme page to its introduction tab by swapping the two tabs' colours and which
 * content view is visible. It keeps no state, so repeated clicks give the same result.
 */
package app.dispatch;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

/**
 * The introduction tab of the rhyme page, the other half of TrackTabListener.
 */
public final class IntroTabClickListener implements View.OnClickListener {

    public final rhymeMain activity;

    public IntroTabClickListener(rhymeMain rhymeMain) {
        activity = rhymeMain;
    }

    @Override
    public void onClick(View v) {
        // Highlights introTab, dims lyricTab, shows the introduction text and hides the track
        // list.
        activity.introTab.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        activity.introTab.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        activity.introduceText.setVisibility(View.VISIBLE);
        activity.lyricTab.setTextColor(activity.getResources().getColor(R.color.colorLightBlack));
        activity.lyricTab.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        // Hiding trackList with GONE leaves its adapter and selection as they are and frees its
        // layout space for the introduction text.
        activity.trackList.setVisibility(View.GONE);
    }
}
