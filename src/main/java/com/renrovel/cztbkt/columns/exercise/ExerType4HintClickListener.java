/*
 * Shows the current item's hint on click while the tips view holds its prompt text. It also bumps
 * pressState and selectedIndex and restarts timer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

public final class ExerType4HintClickListener implements View.OnClickListener {
    public final exerType4 type;

    public ExerType4HintClickListener(exerType4 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        if (type.tipsView.getText().equals("点击提示")) {
            type.pressState++;
            type.selectedIndex++;

            String hintText = type.tempItem.hint;
            // An empty or null hint keeps the prompt, yet the counters and timer still restart, so
            // the next click counts again.
            if (!TextUtils.isEmpty(hintText)) {
                type.tipsView.setText(hintText);
            }

            type.timer.cancel();
            type.timer.start();
        }
    }
}
