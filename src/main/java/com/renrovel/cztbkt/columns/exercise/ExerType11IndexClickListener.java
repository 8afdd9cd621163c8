/*
 * Passes the index held by the AnswerChecker to the exercise's selectBlank, reading checker.index
 * at click time rather than at construction.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

public final class ExerType11IndexClickListener implements View.OnClickListener {
    public final exerType11 type;
    public final AnswerChecker checker;

    public ExerType11IndexClickListener(exerType11 exercise, AnswerChecker slot) {
        this.type = exercise;
        this.checker = slot;
    }

    @Override
    public void onClick(View view) {
        type.selectBlank(checker.index);
    }
}
