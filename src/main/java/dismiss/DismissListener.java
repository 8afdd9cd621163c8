/*
 * Runs when the MultiHolder's dialog closes and passes that on through onFinished to the holder's
 * owner. The call is made only when the owner is a LanguageCheckListener from
 * com.renrovel.speech.utilitis; any other owner gets nothing.
 */
package dismiss;

import android.content.DialogInterface;

import com.renrovel.speech.utilitis.LanguageCheckListener;

import click.MultiHolder;

/**
 * Dismiss listener of the common dialog of MultiHolder (kind 7): tells the dialog's result
 * listener, kept in the holder's owner, that the dialog is closed.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final MultiHolder holder;

    public DismissListener(int kind, MultiHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // instanceof is false for null, so a null owner also makes no call.
        if (holder.owner instanceof LanguageCheckListener) {
            ((LanguageCheckListener) holder.owner).onFinished();
        }
    }
}
