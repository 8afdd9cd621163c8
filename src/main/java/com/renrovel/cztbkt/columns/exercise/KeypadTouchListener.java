/*
 * Drives exerType9's on-screen keypad through raw touch events instead of clicks. Each listener
 * acts on the host's selected blank, which must index into blankViews. On press it swaps in the
 * pressed background. On release or cancel it restores the background and either runs a command
 * key or appends the key's text.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

/**
 * Touch handling for exerType9 keypad buttons.
 * Tracks press/release states for the virtual keypad. Mode 0 handles the command keys
 * (delete, clear, confirm); any other mode appends the key's text to the selected blank.
 */
public final class KeypadTouchListener implements View.OnTouchListener {

    /**
     * The mode is fixed per listener, so command keys and character keys need separate instances.
     */
    public KeypadTouchListener(exerType9 host, int mode) {
        _host = host;
        _mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (_mode) {
            case 0: {
                // With no valid selected blank the touch is consumed without feedback, so even the
                // pressed background is not shown.
                if (_host.blankViews == null ||
                    _host.selectedBlank < 0 || _host.selectedBlank >= _host.blankViews.size())
                    return true;

                ExerciseSlot blank = (ExerciseSlot) _host.blankViews.get(_host.selectedBlank);

                // Move events match neither branch and change nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release and cancel both restore the normal background and run the key's
                    // action, except that "确定" checks the answers only on release.
                    v.setBackgroundResource(R.drawable.gradual_primary);
                    // The cast assumes mode-0 listeners are only attached to Button views.
                    Button btn = (Button) v;
                    String cmd = btn.getText().toString();

                    // The command is chosen by the button's visible label, so these strings must
                    // match the keypad labels exactly; other labels only reset the background.
                    switch (cmd) {
                        case "清空":
                            _host.mainActivity.playClickSound();
                            blank.display.setText("");
                            blank.display.setTextColor(_host.getResources().getColor(R.color.colorBlack));
                            break;
                        case "删除":
                            _host.mainActivity.playClickSound();
                            String text = blank.display.getText().toString();
                            // The click sound plays even when the blank is already empty and
                            // nothing is deleted.
                            if (text.length() > 0) {
                                // The last character of the plain text is dropped, for example
                                // "abc" becomes "ab", and the result is set again in bold.
                                String value = text.substring(0, text.length() - 1);
                                blank.display.setText(Html.fromHtml("<b>" + value + "</b>"));
                                blank.display.setTextColor(_host.getResources().getColor(R.color.colorBlack));
                            }
                            break;
                        case "确定":
                            // A cancelled touch on the confirm key only resets the background.
                            if (event.getAction() == MotionEvent.ACTION_UP) exerType9.checkAnswers(_host, true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            default: {
                if (_host.blankViews == null ||
                    _host.selectedBlank < 0 || _host.selectedBlank >= _host.blankViews.size())
                    return true;

                ExerciseSlot blank = (ExerciseSlot) _host.blankViews.get(_host.selectedBlank);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_accent_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_accent);
                    // Character keys are cast to TextView, so any TextView subclass, Button
                    // included, may carry this mode.
                    TextView btn = (TextView) v;
                    String rawText = btn.getText().toString();
                    String text = blank.display.getText().toString();
                    // A key is accepted while the current text is shorter than maxLength + 2; with
                    // maxLength 3 and single-character keys, appends succeed up to 5 characters,
                    // and the sixth press plays the wrong sound instead.
                    if (text.length() < blank.maxLength + 2) {
                        _host.mainActivity.playClickSound();
                        text += rawText;
                        blank.display.setText(Html.fromHtml("<b>" + text + "</b>"));
                    } else {
                        _host.mainActivity.playWrongSound();
                    }
                }
            }
        }
        // Returning true consumes every touch, so any click listener on these views would not
        // fire.
        return true;
    }

    public final exerType9 _host;
    public final int _mode;
}
