/*
 * Touch handler for the keypad of an exerType14 page. currentQuestion.expected holds the word with
 * "_" marking blank slots, and currentQuestion.answer is the working copy whose blanks are filled
 * left to right. matchCount holds the index of the last filled slot, or -1 when none is filled.
 * Mode 0 handles the command keys and any other mode handles letter keys. Each change re-renders
 * questionText through highlight(0), and every path returns true.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

public final class ExerciseKeypadTouchListener implements Button.OnTouchListener {
    /**
     * Mode 0 selects command keys; any other value selects letter keys.
     */
    public final int mode;
    public final exerType14 owner;

    public ExerciseKeypadTouchListener(exerType14 fragment, int modeIndex) {
        this.mode = modeIndex;
        this.owner = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0: {
                // With no current question the gesture is consumed and ignored.
                if (owner.currentQuestion == null) return true;

                // A cancelled press still restores the background and still runs the action,
                // except that "确定" shows the answer only on UP.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    view.setBackgroundResource(R.drawable.gradual_primary);
                    String action = ((Button) view).getText().toString();

                    switch (action) {
                        case "\u5220\u9664":  // 删除
                            owner.mainActivity.playClickSound();

                            // Delete undoes the last filled slot by writing "_" back at
                            // matchCount, then moves matchCount to the previous blank. E.g. with
                            // expected "_a_" and answer "bag" (matchCount 2), the answer becomes
                            // "ba_" and matchCount becomes 0.
                            if (owner.currentQuestion.matchCount >= 0) {
                                owner.currentQuestion.answer =
                                        owner.currentQuestion.answer.substring(0, owner.currentQuestion.matchCount) +
                                        "_" +
                                        owner.currentQuestion.answer.substring(owner.currentQuestion.matchCount + 1);

                                owner.questionText.setText(Html.fromHtml(owner.currentQuestion.highlight(0)));

                                // The search runs over expected rather than answer, so fixed
                                // letters are skipped and only earlier blank slots are found; -1
                                // means nothing is left to delete.
                                String temp = owner.currentQuestion.expected.substring(0, owner.currentQuestion.matchCount);
                                owner.currentQuestion.matchCount = temp.lastIndexOf("_");
                            }
                            break;

                        case "\u6e05\u7a7a":  // 清空
                            owner.mainActivity.playClickSound();
                            // Clear restores every blank by copying expected back and marks no
                            // slot as filled.
                            owner.currentQuestion.matchCount = -1;
                            owner.currentQuestion.answer = owner.currentQuestion.expected;
                            owner.questionText.setText(Html.fromHtml(owner.currentQuestion.highlight(0)));
                            break;

                        case "\u786e\u5b9a":  // 确定
                            // showAnswer runs only on UP, so a cancelled press on this key does
                            // nothing beyond restoring the background.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) exerType14.showAnswer(owner, true);
                            break;
                    }
                }
                return true;
            }
            // Any mode other than 0 falls through to the letter-key code below.
            default:
                break;
        }
        if (owner.currentQuestion == null) return true;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.gradual_accent_d);
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            view.setBackgroundResource(R.drawable.gradual_accent);

            // The first "_" is the next free slot; when none is left the key plays the wrong
            // sound.
            int emptyIndex = owner.currentQuestion.answer.indexOf("_");

            if (emptyIndex < 0) {
                owner.mainActivity.playWrongSound();
            } else {
                owner.mainActivity.playClickSound();
                String letter = ((TextView) view).getText().toString();

                // Recording the filled index lets delete undo exactly this letter.
                owner.currentQuestion.matchCount = emptyIndex;
                // Exactly one character is replaced, e.g. "ba_" with letter "g" becomes "bag".
                owner.currentQuestion.answer = owner.currentQuestion.answer.substring(0, emptyIndex) +
                        letter +
                        owner.currentQuestion.answer.substring(emptyIndex + 1);

                owner.questionText.setText(Html.fromHtml(owner.currentQuestion.highlight(0)));
            }
        }
        return true;
    }
}
