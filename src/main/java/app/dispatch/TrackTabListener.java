/*
 * Switches the panel to the track list. The lyric tab takes the dark primary colour with white
 * text, and the intro tab goes white with light-black text. The list is then shown and the
 * introduction text hidden.
 */
package app.dispatch;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

public final class TrackTabListener implements View.OnClickListener {

    public final rhymeMain activity;

    public TrackTabListener(rhymeMain rhymeMain) {
        activity = rhymeMain;
    }

    @Override
    public void onClick(View v) {
        activity.lyricTab.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        activity.lyricTab.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        activity.trackList.setVisibility(View.VISIBLE);
        activity.introTab.setTextColor(activity.getResources().getColor(R.color.colorLightBlack));
        activity.introTab.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        // GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
        activity.introduceText.setVisibility(View.GONE);
    }
}
