/*
 * Click handler that closes the owning SelectUserDialog's dialog and skips the dismiss when it is
 * already hidden.
 */
package elnorix;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {

    public final SelectUserDialog owner;

    public DismissClickListener2(SelectUserDialog mainActivity) {
        this.owner=mainActivity;
    }

    @Override
    public void onClick(View v) {

        if (this.owner.dialog.isShowing()) this.owner.dialog.dismiss();
    }
}
