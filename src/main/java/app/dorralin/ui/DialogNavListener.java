/*
 * Click handler for a ResultDialog's button: while the dialog is showing, it dismisses the dialog,
 * stops playback on the hbGameLink behind the dialog's dispatcher, and navigates to the word list.
 */
package app.dorralin.ui;

import android.app.Dialog;
import android.view.View;

import app.dispatch.ActionDispatcher;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.speech.utilitis.ImageFragment;
import dialogs.ResultDialog;

public final class DialogNavListener implements View.OnClickListener {
    public DialogNavListener(ResultDialog target){ this.target = target; }

    public final ResultDialog target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Because of the showing check, taps after the dialog is dismissed do nothing.
        if (((Dialog) this.target.dialog).isShowing()) {
            ((Dialog) this.target.dialog).dismiss();
            final ImageFragment imageFragment = (hbGameLink) ((ActionDispatcher) this.target.listener).target;
            imageFragment.mainActivity.stopPlayback();
            imageFragment.mainActivity.navController.navigate(R.id.id_huibenwordlist);
        }
    }
}
