/*
 * Peek tap for exerType14: while tipsText shows 点击偷看 (tap to peek), it shows the String in the
 * clicked view's tag and restarts hintTimer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

//提示内容点击 - 题型14
public final class PeekHintClickListener implements View.OnClickListener {
    public final exerType14 owner;

    public PeekHintClickListener(exerType14 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType14 session = this.owner;
        if (session.tipsText.getText().equals("点击偷看")) {
            String hint = (String) v.getTag();
            session.tipsText.setText(hint);
            // A null hintTimer skips only the restart; the peeked text is still displayed.
            if (session.hintTimer != null) {
                session.hintTimer.cancel();
                session.hintTimer.start();
            }
        }
    }
}
