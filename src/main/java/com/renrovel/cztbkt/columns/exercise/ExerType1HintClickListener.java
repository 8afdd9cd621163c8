/*
 * Reveals the current step's hint on click, counts the press in pressCount and star3, and restarts
 * selectedOption.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

public final class ExerType1HintClickListener implements View.OnClickListener {
    public final exerType1 type;

    public ExerType1HintClickListener(exerType1 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the tips view still shows its prompt text. Once a hint replaces it,
        // further clicks do nothing.
        if (type.tipsView.getText().equals("点击提示")) {
            type.pressCount++;
            type.star3++;

            String hintText = type.currentStep.question;

            // The hint text follows the first "^"
            if (!TextUtils.isEmpty(hintText)) {
                // Without a "^", indexOf gives -1, so the whole text is kept; "abc^def" becomes
                // "def".
                hintText = hintText.substring(hintText.indexOf("^") + 1);
            }

            type.tipsView.setText(hintText);
            type.selectedOption.cancel();
            type.selectedOption.start();
        }
    }
}
