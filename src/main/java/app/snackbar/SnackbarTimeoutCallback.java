/*
 * Turns snackbar timeout messages into dismissals of the snackbar that timed out.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Message;

/**
 * Timeout handler of the snackbar queue kept in a MultiTaskHolder: message 0 carries the
 * SnackbarRef whose time is up, which is dismissed (event 2) if it is still the current or the
 * pending one.
 */
public final class SnackbarTimeoutCallback implements Handler.Callback {
    public final MultiTaskHolder holder;

    public SnackbarTimeoutCallback(MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false lets the Handler pass other message codes on to its own handleMessage.
        if (message.what != 0) {
            return false;
        }
        SnackbarRef ref = (SnackbarRef) message.obj;
        // The check and the dismiss run under the same lock as other queue changes, so neither ref
        // can change between them.
        synchronized (holder.payload) {
            // A ref that is neither current nor pending has already been replaced, so its late
            // timeout does nothing.
            if (holder.extra == ref || holder.source == ref) {
                holder.postMessage(ref, 2);
            }
        }
        return true;
    }
}
