/*
 * onTextViewTapped toggles a drop-down field's list using the owner's flag. A tap on an open list
 * closes it, sets the flag and records the time. The next tap only clears the flag instead of
 * reopening the list.
 */
package languagecheck;

import android.widget.AutoCompleteTextView;

/**
 * Tap state of a drop-down text field (ButtonTouchListener's other mode): a tap shows or hides the
 * field's list, unless the list was just closed by that same tap.
 */
public final class LanguageCheckListener {
    /** When the list was last closed, in ms. */
    public long lastTapTime;
    /** Set when the list has just closed, so the tap that closed it does not open it again. */
    public boolean tapActive;

    public static void onTextViewTapped(LanguageCheckListener owner, AutoCompleteTextView view) {
        // For example: tap 1 closes an open list, tap 2 is swallowed and clears the flag, and tap
        // 3 opens the list again.
        if (owner.tapActive) {
            owner.tapActive = false;
            return;
        }
        if (view.isPopupShowing()) {
            view.dismissDropDown();
            owner.tapActive = true;
            owner.lastTapTime = System.currentTimeMillis();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}
