/*
 * Click handler that passes every click to hbWordMain.spinWordImage with the hbWordMain it was
 * built with, ignoring the clicked view.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.columns.dorralin.hbWordMain;

public final class MainActionListener implements View.OnClickListener {
    public MainActionListener(hbWordMain target){ this.target = target; }

    public final hbWordMain target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        hbWordMain.spinWordImage(this.target);
    }
}
