/*
 * Toggles the "看原文"/"关原文" button. The label flips, and DtWordOnline.started becomes true when the
 * label changes to "关原文" and false otherwise. The word list adapter, if present, is then told to
 * rebind its rows.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;
import android.widget.Button;

public final class LoginClickListener implements View.OnClickListener
{
    public final DtWordOnline target;
    public final Button button;

    public LoginClickListener(final DtWordOnline dtWordOnline, final Button button) {
        target = dtWordOnline;
        this.button = button;
    }

    @Override
    public void onClick(final View view) {
        if (button.getText().toString().equals("看原文")) {
            button.setText("关原文");
            target.started = true;
        }
        else {
            button.setText("看原文");
            target.started = false;
        }
        if (target.adapter != null) {
            target.adapter.notifyDataSetChanged();
        }
    }
}
