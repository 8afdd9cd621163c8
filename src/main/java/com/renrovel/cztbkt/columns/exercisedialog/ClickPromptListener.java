/*
 * Replaces the "点击提示" placeholder in the dialog's tips view with a hint from the current question,
 * taking the hint's source from the question type, and then restarts the dialog's hint timer.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.text.TextUtils;
import android.view.View;

public final class ClickPromptListener implements View.OnClickListener {
    public final ExerciseDialog owner;

    public ClickPromptListener(ExerciseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ExerciseDialog owner = this.owner;
        // Acts only while the placeholder is showing, so tapping an already revealed hint does
        // nothing.
        if (owner.tipsView.getText().equals("点击提示")) {
            String hint;
            if (owner.question.questionType == 4) {
                hint = owner.question.hintText;
            } else if (owner.question.questionType == 1 || owner.question.questionType == 2) {
                hint = owner.question.questionText;
                if (!TextUtils.isEmpty(hint)) {
                    // The hint follows the first '^' in the content.
                    int index = hint.indexOf("^");
                    // Index 0 is rejected too: "^abc" gives no hint, while "word^abc" gives "abc".
                    if (index > 0) {
                        hint = hint.substring(index + 1);
                    } else {
                        hint = null;
                    }
                } else {
                    hint = null;
                }
            } else if (owner.question.questionType == 3) {
                hint = owner.question.questionText;
            } else {
                hint = null;
            }
            // With an empty hint the placeholder stays, but the timer below still restarts.
            if (!TextUtils.isEmpty(hint)) {
                owner.tipsView.setText(hint);
            }
            owner.hintTask.cancel();
            owner.hintTask.start();
        }
    }
}
