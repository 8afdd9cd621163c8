/*
 * Picks the fragment out of target according to kind and refreshes its chat list. Unknown kinds
 * return without touching anything.
 */
package app.ui;

import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.PrivacyDialog;

import app.translate.speech.TranslateRecordHandler;

/**
 * Runs on the UI thread after a background step of the translate page has changed its history:
 * kind 1 for a finished speech synthesis (target is the PrivacyDialog holding the fragment), kind 2
 * for a finished recording (target is the TranslateRecordHandler). Both redraw the history list.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        TranslateFragment fragment;
        // Each kind expects a target of the matching type; any other type throws
        // ClassCastException.
        switch (kind) {
            case 1:
                // For kind 1 the dialog's callback field must be the TranslateFragment itself.
                fragment = (TranslateFragment) ((PrivacyDialog) target).callback;
                break;
            case 2:
                fragment = ((TranslateRecordHandler) target).fragment;
                break;
            default:
                return;
        }
        // The page may have been left while the background step ran.
        if (fragment.chatAdapter != null && !fragment.stopped) {
            fragment.chatAdapter.notifyDataSetChanged();
        }
    }
}
