/*
 * Drives the on-screen keypad of the spelling screen by editing the answer text in wordView. The
 * edits treat each slot as one character followed by a space, and show a blank as "_ ". Mode 0
 * serves the action keys, which are told apart by label, and any other mode serves the letter
 * keys. Each touch swaps the key between its pressed and normal background, acts on release or
 * cancel, and returns true so the touch is always consumed.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

public final class WordWriteKeypadTouchListener implements View.OnTouchListener {

    public final int mode;

    public final WordWrite write;

    public WordWriteKeypadTouchListener(WordWrite write, int mode) {
        this.mode = mode;
        this.write = write;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        int SpawnIndex = -1;
        String currentString;

        switch (mode) {
            case 0:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_yellow);
                    // The labels Confirm, Clear and Delete map to 0, 1 and 2; any other label
                    // leaves -1, so only the background changes.
                    switch (((Button) view).getText().toString()) {
                        case "确定":
                            SpawnIndex = 0;
                            break;
                        case "清空":
                            SpawnIndex = 1;
                            break;
                        case "删除":
                            SpawnIndex = 2;
                            break;
                    }

                    switch (SpawnIndex) {
                        case 0:

                            write.mainActivity.playClickSound();
                            // Confirm hands the checking of the answer to WordWrite.showResult.
                            WordWrite.showResult(write);

                            break;

                        case 1:

                            write.mainActivity.playClickSound();

                            write.answered = false;
                            write.hintsUsed = 0;
                            // Clear restores the all-blank hiddenLetters text and resets hintsUsed
                            // to 0.
                            write.wordView.setText(write.hiddenLetters);

                            break;

                        case 2:

                            write.mainActivity.playClickSound();

                            write.answered = false;
                            // Deleting adds to hintsUsed, just as typing a letter does.
                            write.hintsUsed += 1;

                            // Turn the last filled letter back into a blank
                            currentString = write.wordView.getText().toString();
                            // With "c a _ " the first blank is at index 4, so the two characters
                            // before it become a blank, giving "c _ _ ". With no blank left, as in
                            // "c a t ", the else branch blanks the last slot to give "c a _ ".
                            // When the first slot is already blank (index 0), the text comes out
                            // unchanged.
                            int charLocation = currentString.indexOf("_ ");
                            if (charLocation >= 2) {
                                currentString = currentString.substring(0, charLocation - 2) + "_ " + currentString.substring(charLocation);
                            } else {
                                currentString = currentString.substring(0, currentString.length() - 2) + "_ ";
                            }
                            write.wordView.setText(currentString);

                            break;

                        default:
                    }
                }

                return true;

            default:

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    write.answered = false;
                    view.setBackgroundResource(R.drawable.gradual_blue);
                    currentString = write.wordView.getText().toString();
                    int charLocation = currentString.indexOf("_ ");
                    // A letter goes in only while a blank remains; once the answer is full, a
                    // press plays the wrong sound and leaves the text as it is.
                    if (charLocation > -1) {
                        write.mainActivity.playClickSound();
                        String character = ((TextView) view).getText().toString();

                        write.hintsUsed += 1;

                        // Put the pressed letter into the first blank
                        currentString =
                                currentString.substring(0, charLocation) + character + currentString.substring(charLocation + 1);
                        // Only the underscore is replaced and its trailing space is kept, so
                        // pressing c on "_ _ _ " gives "c _ _ ".
                        write.wordView.setText(currentString);
                    } else {
                        write.mainActivity.playWrongSound();
                    }
                }

                return true;

        }

    }

}
