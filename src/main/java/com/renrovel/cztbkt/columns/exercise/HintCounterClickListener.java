/*
 * Hint tap for exerType3: while tipsText shows the 点击提示 (tap for hint) prompt, it counts the use,
 * shows the exercise's hint and restarts hintTimer with cancel then start.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

//提示计数点击 - 题型3
public final class HintCounterClickListener implements View.OnClickListener {
    public final exerType3 owner;

    public HintCounterClickListener(exerType3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerType3 session = this.owner;
        if (session.tipsText.getText().equals("点击提示")) {
            // hintCount rises even when the hint is empty; in that case the prompt text stays on
            // screen.
            session.hintCount++;
            String hint = session.exerciseItem.hint;
            if (!TextUtils.isEmpty(hint)){
                session.tipsText.setText(hint);
            }
            session.hintTimer.cancel();
            session.hintTimer.start();
        }
    }
}
