/*
 * Flips the rhyme page's follow-reading mode from the clicked view's Boolean tag, then writes the
 * new mode back to pronunButton's tag so the next click flips it again. Both directions clear the
 * current media name and stop playback before the layout changes. Turning on selects the first
 * row, shows the pronunciation bar with a close button and shows the current track. Turning off
 * reloads preferences and hides the bar.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;

/**
 * The follow-reading button of the rhyme page: it turns sentence-by-sentence following
 * (autoAdvance) on and off, as FollowToggleClickListener does on the pattern page.
 */
public final class AudioClickListener2 implements View.OnClickListener {
    public final rhymeMain owner;

    public AudioClickListener2(rhymeMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        rhymeMain main = owner;
        // With no tracks the click does nothing, and both the mode and the button's tag stay as
        // they were.
        if (main.trackCount <= 0) return;
        // The clicked view's tag must be a Boolean; the mode becomes its negation.
        main.autoAdvance = !((Boolean) view.getTag());
        main.currentMediaName = "";
        main.stopPlayback();
        if (main.autoAdvance) {
            // Following starts from the first sentence and stops after each one.
            main.trackList.setSelection(0);
            main.pronunLayout.setVisibility(View.VISIBLE);
            Drawable drawableTop = main.getResources().getDrawable(R.drawable.ic_bottom_record_recover);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
            main.pronunButton.setText("关闭");
            main.readTextContinue = false;
            // The bounds check keeps an unset or out-of-range currentIndex from reaching
            // tracks.get; only a valid index shows its info.
            if (main.currentIndex >= 0 && main.currentIndex < main.trackCount) {
                main.showTrackInfo((RecordItem) main.tracks.get(main.currentIndex));
            }
        } else {
            // Leaving the mode reloads the saved settings.
            main.loadPreferences();
            main.pronunLayout.setVisibility(View.GONE);
            Drawable drawableTop = main.getResources().getDrawable(R.drawable.ic_bottom_record);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
            main.pronunButton.setText("跟读");
        }
        // The button's tag is the only place the mode is read back on the next click, so it must
        // always match autoAdvance.
        main.pronunButton.setTag(main.autoAdvance);
    }
}
