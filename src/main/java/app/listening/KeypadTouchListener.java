/*
 * Handles touches on an answer keypad, where the index picks the role of the key. Function keys
 * confirm, clear or delete. Symbol keys append their text to the input. Choice keys select a
 * lettered option. The current keypad is the MenuClickListener held in listeningMain.keypad.
 * Choice keys set it from their parent layout's tag, so function and symbol keys act on the
 * question whose choice was touched last. Every role is locked while GameState.status is 10, or
 * when status is 0 and the answer has been submitted.
 */
package app.listening;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.listening.listeningMain;
import androidx.core.content.ContextCompat;
import state.GameState;

public final class KeypadTouchListener implements View.OnTouchListener {

    /**
     * 0 means function keys, 1 means symbol keys, and any other value means choice keys.
     */
    public final int index;
    public final listeningMain listener;

    public KeypadTouchListener(final listeningMain listener, int index) {
        this.index = index;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (index) {
            case 0://FUNCTION KEYS(删除、清空、确认)
                if (listener.keypad == null) {
                    break;
                }
                // Status 0 is set for exam mode when a session starts, so in exam mode one confirm
                // locks all keys. Returning false leaves the touch unconsumed.
                if (GameState.status == 0 && listener.submitted
                        || GameState.status == 10) return false;
                // Press shows the darker "_d" background. Release or cancel restores it and
                // performs the key's action, so a cancelled gesture still acts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_yellow);
                    String t = ((Button) v).getText().toString();
                    // The key is identified by its button label. Confirm submits and sets
                    // submitted, clear empties the input, and delete drops the last character.
                    switch (t) {
                        case "确认":
                            listener.mainActivity.playClickSound();
                            listeningMain.submitAnswer(listener);
                            listener.submitted = true;
                            break;
                        case "清空":
                            if (listener.keypad.input == null)
                                break;
                            listener.mainActivity.playClickSound();
                            listener.keypad.input.setText("");
                            break;
                        case "删除":
                            if (listener.keypad.input == null)
                                break;
                            listener.mainActivity.playClickSound();
                            String it = listener.keypad.input.getText().toString();
                            // An empty input is left unchanged.
                            if (it.length() > 0) {
                                it = it.substring(0, it.length() - 1);
                                listener.keypad.input.setText(it);
                            }
                            break;
                    }
                }
                break;
            case 1://SYMBOLS
                // Symbol keys need the input field because they append to it.
                if (listener.keypad == null || listener.keypad.input == null) {
                    break;
                }
                if (GameState.status == 0 && listener.submitted
                        || GameState.status == 10) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_blue);
                    String it = ((TextView) v).getText().toString();
                    String t = listener.keypad.input.getText().toString();
                    // Appending is allowed while the input is shorter than the answer length plus
                    // three. For answer "abc", appends stop once the input reaches 6 characters,
                    // and the wrong sound plays instead.
                    if (t.length() < listener.keypad.answer.length() + 3) {
                        listener.mainActivity.playClickSound();
                        t = t + it;
                        listener.keypad.input.setText(t);
                    } else {
                        listener.mainActivity.playWrongSound();
                    }
                }
                break;
            default://CHOICES(选项)
                // Each choice row's LinearLayout carries its MenuClickListener as its tag.
                LinearLayout container = (LinearLayout) v.getParent();
                if (container == null) {
                    break;
                }
                // This runs before the lock check, so even a blocked touch switches the current
                // keypad.
                listener.keypad = (MenuClickListener) container.getTag();
                if (listener.keypad == null)
                    break;
                if (GameState.status == 0 && listener.submitted
                        || GameState.status == 10) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The tag is the choice index: 0 becomes "A" and 2 becomes "C".
                    int tag = (int) v.getTag();
                    listener.keypad.selectedKey = (char) (tag + 'A') + "";
                    // The shape_none drawable, bounded to 20dp by 32dp, is placed on both sides of
                    // every key so all keys get equal side spacing.
                    Drawable right = ContextCompat.getDrawable(listener.mainActivity, R.drawable.shape_none);
                    if (right != null) {
                        int w20 = listener.getResources().getDimensionPixelSize(R.dimen.App_size_dp20);
                        int w32 = listener.getResources().getDimensionPixelSize(R.dimen.App_size_dp32);
                        right.setBounds(0, 0, w20, w32);
                    }
                    // Position i in keyViews must match tag i. Only the touched key gets the
                    // light-blue background, and all others are reset.
                    for (int i = 0; i < listener.keypad.keyViews.size(); i++) {
                        TextView t = (TextView) listener.keypad.keyViews.get(i);
                        if (i != tag) {
                            t.setBackgroundResource(R.drawable.gradual_blue);
                        } else {
                            t.setBackgroundResource(R.drawable.gradual_lblue);
                        }
                        t.setCompoundDrawablePadding(0);
                        t.setCompoundDrawables(right, null, right, null);
                    }
                }
                break;
        }
        // The touch is consumed even when the keypad is missing and nothing happened.
        return true;
    }
}
