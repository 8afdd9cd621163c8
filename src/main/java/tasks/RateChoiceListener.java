/*
 * Dialog button listener that closes the dialog and then passes its fixed choice to the rating
 * callback.
 */
package tasks;

import android.content.DialogInterface;

import com.renrovel.speech.utilitis.LanguageCheckListener;

/**
 * A button of the rating question: hands its choice (1 rate, 0 later) to the callback.
 */
public final class RateChoiceListener implements DialogInterface.OnClickListener {
    public final LanguageCheckListener callback;
    public final int choice;

    public RateChoiceListener(LanguageCheckListener callback, int choice) {
        this.callback = callback;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the callback runs, so the callback can open another
        // screen without the dialog still showing.
        dialog.dismiss();
        // which is ignored; the choice fixed at construction is what gets reported.
        callback.onStatusChanged(choice);
    }
}
