/*
 * Touch handler for the on-screen keyboard of the text dictation screen; it edits the answer in
 * wordView, where each "_" marks an unfilled character. Mode 0 serves the function keys (删除, 清空,
 * 确定), and any other mode serves letter keys, whose label is the character typed. Every branch
 * swaps the key between its pressed and normal drawable and returns true, so the touch is consumed
 * by this handler.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

public final class BackClickListener4 implements View.OnTouchListener {

    public final DtTextOnline target;

    // 处理不同类型得回调
    public final int mode;

    public BackClickListener4(final DtTextOnline textExecutor, final int n) {
        this.mode = n;
        this.target = textExecutor;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final DtTextOnline textExecutor = this.target;
        switch (this.mode) {
            default:
                // A cancelled
                // touch still types the key, and both up and cancel restore the unpressed
                // background.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_blue);
                    final String s = textExecutor.wordView.getText().toString();
                    // The key fills the leftmost gap: "ap__e" with key "p" becomes "app_e". When
                    // no "_" is left the answer is full, so the wrong sound plays instead of
                    // typing.
                    final int index = s.indexOf("_");
                    if (index > -1) {
                        textExecutor.mainActivity.playClickSound();
                        // Letter keys must be TextViews, which includes Buttons; the label text
                        // replaces exactly one underscore.
                        final String key = ((TextView) view).getText().toString();
                        final String answerText = s.substring(0, index) + key + s.substring(index + 1);
                        textExecutor.wordView.setText(answerText);
                    }
                    else {
                        textExecutor.mainActivity.playWrongSound();
                    }
                }
                return true;
            case 0:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_yellow_d);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_yellow);
                    // Labels are mapped to an action code first; any other label stays -1 and does
                    // nothing beyond resetting the background.
                    final String buttonText = ((Button) view).getText().toString();
                    int n = -1;
                    switch (buttonText) {
                        case "删除":
                            n = 0;
                            break;
                        case "清空":
                            n = 1;
                            break;
                        case "确定":
                            n = 2;
                            break;
                        default:
                            break;
                    }
                    switch (n) {
                        case 0:
                            // Delete and confirm both need a current item, but clear works without
                            // one.
                            if (textExecutor.currentItem == null) {
                                break;
                            }
                            textExecutor.mainActivity.playClickSound();
                            final String s2 = textExecutor.wordView.getText().toString();
                            final int index2 = s2.indexOf("_");
                            String answerText2;
                            // Delete blanks the character just before the first gap: "app_e" (gap
                            // at 3) becomes "ap__e". With no gap the last character is blanked, so
                            // "apple" becomes "appl_". When the gap is at index 0 the text is
                            // rebuilt unchanged.
                            if (index2 >= 1) {
                                answerText2 = s2.substring(0, index2 - 1) + "_" + s2.substring(index2);
                            }
                            else {
                                answerText2 = s2.substring(0, s2.length() - 1) + "_";
                            }
                            textExecutor.wordView.setText(answerText2);
                            break;
                        case 1:
                            textExecutor.mainActivity.playClickSound();
                            // Clear restores the all-gap starting text that the screen keeps in
                            // wordPlaceholder.
                            textExecutor.wordView.setText(textExecutor.wordPlaceholder);
                            break;
                        case 2:
                            if (textExecutor.currentItem == null) {
                                break;
                            }
                            textExecutor.mainActivity.playClickSound();
                            final String word = textExecutor.currentItem.text;
                            final String s3 = textExecutor.wordView.getText().toString();
                            final SpannableString marked = new SpannableString(s3);
                            // 逐字比较，正确标绿，错误标红
                            for (int i = 0; i < s3.length(); ++i) {
                                final int next = i + 1;
                                if (word.substring(i, next).toLowerCase().equals(s3.substring(i, next).toLowerCase())) {
                                    marked.setSpan(new ForegroundColorSpan(-16711936), i, next, 33);
                                }
                                else {
                                    marked.setSpan(new ForegroundColorSpan(-65536), i, next, 33);
                                }
                            }
                            // The colouring lives only in this SpannableString; the next key press
                            // reads getText().toString() and writes back a plain String, so the
                            // colours go away.
                            textExecutor.wordView.setText(marked);
                            break;
                        default:
                            break;
                    }
                }
                return true;
        }
    }
}
