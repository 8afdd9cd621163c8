/*
 * Handles touches on the writing screen's keypad: mode 0 marks function keys, and any other mode
 * marks letter keys. Each key shows a pressed background on down and restores it on up or cancel.
 * It acts only on up or cancel. Keys edit the host's word text, where each letter or blank is
 * followed by a space, and they update the host's checked flag and attempt count.
 */
package app.dorralin.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;

public final class KeypadTouchListener implements View.OnTouchListener {
    public final hbWordWrite write;
    public final int mode;

    public KeypadTouchListener(hbWordWrite write, int mode) {
        this.mode = mode;
        this.write = write;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                // function keys: delete, clear, confirm
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_yellow_d);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_yellow);
                    // The action is chosen by the button's label text, so a label that matches
                    // none of the three cases does nothing.
                    String buttonText = ((Button) view).getText().toString();
                   switch (buttonText) {
                        case "确定":
                            write.mainActivity.stopPlayback();
                            hbWordWrite.updateScore(write);
                            break;
                        case "删除":
                            write.mainActivity.stopPlayback();
                            write.checked = false;
                            ++write.attemptCount;
                            String wordText = write.wordText.getText().toString();
                            // Delete example: "a b _ _ " has its first blank at index 4, so the
                            // two characters before it become "_ ", giving "a _ _ _ ".
                            int blankIndex = wordText.indexOf("_ ");
                            if (blankIndex >= 2) {
                                wordText = wordText.substring(0, blankIndex - 2) + "_ " + wordText.substring(blankIndex);
                            } else {
                                // Covers a fully filled word (index -1), where the last letter and
                                // its space become "_ ", and an unfilled word (index 0), which
                                // comes back unchanged.
                                wordText = wordText.substring(0, wordText.length() - 2) + "_ ";
                            }
                            write.wordText.setText(wordText);
                            break;
                        case "清空":
                            write.mainActivity.stopPlayback();
                            write.checked = false;
                            // Clearing resets the attempt count and restores the host's blank
                            // template.
                            write.attemptCount = 0;
                            write.wordText.setText(write.blankText);
                    }
                }
                // Returning true consumes the event, so the key's click handling does not also
                // run.
                return true;
            default:
                // letter keys fill the first blank
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    write.checked = false;
                    view.setBackgroundResource(R.drawable.gradual_blue);
                    String wordText = write.wordText.getText().toString();
                    int blankIndex = wordText.indexOf("_ ");
                    if (blankIndex > -1) {
                        write.mainActivity.stopPlayback();
                        String letterText = ((TextView) view).getText().toString();
                        ++write.attemptCount;
                        // Only the underscore is replaced and its trailing space stays: "a _ _ "
                        // with letter b becomes "a b _ ".
                        wordText = wordText.substring(0, blankIndex) + letterText + wordText.substring(blankIndex + 1);
                        write.wordText.setText(wordText);
                    } else {
                        // With no blank left, the word is full and a tip is shown instead.
                        write.mainActivity.showTip();
                    }
                }
                return true;
        }
    }
}
