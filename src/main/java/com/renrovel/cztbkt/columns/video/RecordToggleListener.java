/*
 * Turns the follow-read mode on and off, and only acts when a track list exists. The current mode
 * is read from the clicked view's Boolean tag, flipped, and written back to pronunButton's tag, so
 * the tag and pronunMode stay in step between clicks.
 */
package com.renrovel.cztbkt.columns.video;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrovel.cztbkt.R;

public final class RecordToggleListener implements View.OnClickListener {
    public final videoMain owner;

    public RecordToggleListener(videoMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        videoMain main = this.owner;
        if (main.trackCount <= 0) return;

        // The button's tag holds the current mode; flip it
        main.pronunMode = (Boolean) v.getTag();
        boolean previousMode = main.pronunMode;
        main.pronunMode = !previousMode;

        // Turning on clears the pending text, stops playback and shows the recording panel. It
        // also relabels the button "close", turns off continuous reading, and shows the current
        // track when the index is in range.
        if (!previousMode) {
            main.pendingText = "";
            main.stopPlayback();
            main.pronunLayout.setVisibility(View.VISIBLE);
            Drawable drawable = main.getResources().getDrawable(R.drawable.ic_bottom_record_recover);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            main.pronunButton.setText("关闭");
            main.readContinue = false;
            if (main.currentIndex >= 0 && main.currentIndex < main.trackCount) {
                VideoItem item = (VideoItem) main.trackList.get(main.currentIndex);
                main.showTrackInfo(item);
            }
        } else {
            main.pendingText = "";
            main.stopPlayback();
            // Turning off stops playback, reloads the saved preferences, and then hides the panel.
            main.loadPreferences();
            main.pronunLayout.setVisibility(View.GONE);
            Drawable drawable2 = main.getResources().getDrawable(R.drawable.ic_bottom_record);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
            main.pronunButton.setText("跟读");
        }
        main.pronunButton.setTag(main.pronunMode);
    }
}
