/*
 * Hint tap for exerType9: while tipsView shows 点击提示 (tap for hint), it replaces the prompt with
 * the String in the clicked view's tag and restarts tipTimer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

//提示内容点击 - 题型9
public final class HintTagClickListener implements View.OnClickListener {
    public final exerType9 owner;

    public HintTagClickListener(exerType9 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType9 session = this.owner;
        if (session.tipsView.getText().equals("点击提示")) {
            String hintTag = (String) v.getTag();
            session.tipsView.setText(hintTag);
            // tipTimer may be null, in which case only the restart is skipped and the hint is
            // still shown.
            if (session.tipTimer != null) {
                session.tipTimer.cancel();
                session.tipTimer.start();
            }
        }
    }
}
