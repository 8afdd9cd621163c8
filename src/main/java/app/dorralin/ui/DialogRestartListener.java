/*
 * Works like the navigation listener, but after dismissing the dialog and stopping playback it
 * restarts the game on the hbGameLink reached through the dialog's ActionDispatcher.
 */
package app.dorralin.ui;

import android.app.Dialog;
import android.view.View;

import app.dispatch.ActionDispatcher;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import dialogs.ResultDialog;

public final class DialogRestartListener implements View.OnClickListener {
    public DialogRestartListener(ResultDialog target){ this.target = target; }

    public final ResultDialog target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // It acts only while the dialog is showing, so repeated taps restart the game once.
        if (((Dialog) this.target.dialog).isShowing()) {
            ((Dialog) this.target.dialog).dismiss();
            hbGameLink imageFragment = (hbGameLink) ((ActionDispatcher) this.target.listener).target;
            imageFragment.mainActivity.stopPlayback();
            imageFragment.restartGame();
        }
    }
}
