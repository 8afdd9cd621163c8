/*
 * Touch handler for the on-screen keys of an exerType11 fill-in-the-blank page. Mode 0 handles the
 * command keys (删除, 清空, 确定), and any other mode handles letter keys. Both act on the text box at
 * owner.selectedBlank in owner.blankViews. Each key shows its pressed drawable on DOWN, restores
 * the normal one on UP or CANCEL, and then acts. Every path returns true, so the key consumes the
 * whole gesture.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

public final class ExerciseFillTouchListener implements Button.OnTouchListener {
    /**
     * Mode 0 selects command-key handling; any other value selects letter-key handling.
     */
    public final int mode;
    public final exerType11 owner;

    public ExerciseFillTouchListener(exerType11 fragment, int modeIndex) {
        this.mode = modeIndex;
        this.owner = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0: {
                // With no list or an out-of-range selection the event is consumed without action,
                // so get never throws.
                if ((owner.blankViews == null) ||
                        (owner.selectedBlank < 0) ||
                        (owner.selectedBlank >= owner.blankViews.size())) {
                    return true;
                }
                AnswerChecker answerBox = owner.blankViews.get(owner.selectedBlank);

                // Both UP and CANCEL restore the background and run the key, except that "确定"
                // runs only on UP.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    view.setBackgroundResource(R.drawable.gradual_primary);
                    // The key's own label selects the command, so these cases must match the
                    // button text exactly.
                    String action = ((Button) view).getText().toString();
                    switch (action) {
                        case "\u5220\u9664":  // 删除
                            owner.mainActivity.playClickSound();
                            // toString on the shown text drops the <b> markup, so it is wrapped in
                            // bold again after editing.
                            String currentText = answerBox.blankView.getText().toString();
                            // Deleting from an empty box does nothing; otherwise the last
                            // character is removed, e.g. "cat" becomes "ca", and the colour is
                            // reset to black.
                            if (currentText.length() > 0) {
                                currentText = currentText.substring(0, currentText.length() - 1);

                                answerBox.blankView.setTextColor(owner.getResources().getColor(R.color.colorBlack));
                                answerBox.blankView.setText(Html.fromHtml("<b>" + currentText + "</b>"));
                            }
                            break;

                        case "\u6e05\u7a7a":  // 清空
                            owner.mainActivity.playClickSound();
                            // Clearing also resets the colour to black.
                            answerBox.blankView.setText("");
                            answerBox.blankView.setTextColor(owner.getResources().getColor(R.color.colorBlack));
                            break;

                        case "\u786e\u5b9a":  // 确定
                            if (motionEvent.getAction() != MotionEvent.ACTION_UP) break;
                            // The static letterSlotIndex is reset to -1 before checkAnswers runs
                            // with true.
                            exerType11.letterSlotIndex = -1;
                            exerType11.checkAnswers(owner, true);
                            break;
                    }
                }
                return true;
            }
            // Any mode other than 0 falls through to the letter-key code below.
            default:
                break;
        }

        // The same range guard as for command keys protects the letter path.
        if ((owner.blankViews == null) ||
                (owner.selectedBlank < 0) ||
                (owner.selectedBlank >= owner.blankViews.size())) {
            return true;
        }
        AnswerChecker answerBox = owner.blankViews.get(owner.selectedBlank);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.gradual_accent_d);
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            view.setBackgroundResource(R.drawable.gradual_accent);
            String letter = ((TextView) view).getText().toString();
            String currentText = answerBox.blankView.getText().toString();

            // The box accepts up to longestLength + 2 characters, e.g. longestLength 5 allows 7.
            // Keys pressed at the limit play the wrong sound and add nothing.
            if (currentText.length() < (answerBox.longestLength + 2)) {
                owner.mainActivity.playClickSound();
                // The key's label text is appended, and the whole box is re-rendered in bold.
                currentText += letter;
                answerBox.blankView.setText(Html.fromHtml("<b>" + currentText + "</b>"));
            } else {
                owner.mainActivity.playWrongSound();
            }
        }
        return true;
    }
}
