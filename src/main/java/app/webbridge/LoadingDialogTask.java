/*
 * Shows or hides the loading dialog kept in a LoadingDialogHolder, and creates it on first show.
 * Showing schedules message 1 on the holder's handler ten seconds later. Hiding removes that
 * message before dismissing, so a hidden dialog leaves no pending timeout.
 */
package app.webbridge;

import II1LLIl.PayLogger;

public final class LoadingDialogTask implements Runnable {
    public final LoadingDialogHolder holder;
    public final int mode;

    public LoadingDialogTask(LoadingDialogHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;

    }

    // Mode 0 shows the loading dialog, any other mode dismisses it.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                LoadingDialogHolder holder = this.holder;
                if (holder.dialog == null) {
                    holder.dialog = new LoadingDialog(holder, holder.activity);
                    // A non-cancelable dialog cannot be closed by Back or by a touch outside it.
                    holder.dialog.setCancelable(false);
                }
                try {
                    if (!holder.dialog.isShowing()) {
                        holder.dialog.show();
                        // 1000L * 10 is 10,000 ms. The message is posted only when this call
                        // actually shows the dialog, so a show while it is already visible adds no
                        // second timeout.
                        holder.handler.sendEmptyMessageDelayed(1, 1000L * 10);
                        return;
                    }
                } catch (Exception e) {
                    // Exceptions from show are logged, not rethrown.
                    PayLogger.logException(e);
                }
                break;
            default:
                LoadingDialogHolder holder2 = this.holder;
                // There is nothing to hide when the dialog was never created or is already hidden.
                // In that case any pending message is left as it is.
                if (holder2.dialog == null || !holder2.dialog.isShowing())
                    return;
                try {
                    holder2.handler.removeMessages(1);
                    holder2.dialog.dismiss();
                } catch (Exception e) {
                    PayLogger.logException(e);
                }
                break;
        }
    }
}
