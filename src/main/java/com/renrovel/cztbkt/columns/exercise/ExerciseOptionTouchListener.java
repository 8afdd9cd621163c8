/*
 * Touch handler for an exerType15 screen with two modes fixed at construction: mode 0 serves the
 * confirm button, and any other mode serves one option in a row of choices. Backgrounds are
 * swapped by hand on press and release, and returning true consumes every event, so click
 * listeners on the same view never fire. The option mode needs the parent LinearLayout tagged with
 * an ExerciseOptionState, whose items list and lastIndex hold the row's state, and each option
 * tagged with its Integer position in that list.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

import androidx.core.content.ContextCompat;

public final class ExerciseOptionTouchListener implements View.OnTouchListener {
    public final exerType15 screen;
    public final int mode;

    public ExerciseOptionTouchListener(exerType15 activity, int mode) {
        this.mode = mode;
        this.screen = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_primary);

                    // Only a real release on a button reading "确认" runs checkAnswers with true; a
                    // cancel only restores the background, and the cast assumes mode 0 is attached
                    // to a Button.
                    if (event.getAction() == MotionEvent.ACTION_UP && "确认".equals(((Button) view).getText().toString())) {
                        exerType15 type15 = this.screen;
                        type15.mainActivity.playClickSound();

                        exerType15.checkAnswers(type15, true);
                    }
                }
                break;
            default:
                LinearLayout layout = (LinearLayout) view.getParent();

                // With no parent or no state tag the event is consumed and dropped.
                if (layout == null) return true;

                ExerciseOptionState optionState = (ExerciseOptionState) layout.getTag();

                if (optionState == null) return true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The selection is recorded on cancel as well as on release, so releasing the
                    // option tagged 1 sets lastIndex to 1.
                    int selectedIndex = (Integer) view.getTag();
                    optionState.lastIndex = selectedIndex;

                    exerType15 type15 = this.screen;
                    Drawable drawable = ContextCompat.getDrawable(type15.mainActivity, R.drawable.shape_none);

                    // Compound drawables are drawn only with bounds set, hence the 20dp by 32dp
                    // box; if the drawable is missing, the side drawables are cleared.
                    if (drawable != null) {
                        drawable.setBounds(0, 0, (int) type15.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), (int) type15.getResources().getDimensionPixelSize(R.dimen.App_size_dp32));
                    }

                    for (int i = 0; i < optionState.items.size(); i++) {
                        TextView textView = (TextView) optionState.items.get(i);

                        // The whole row is repainted on every release, so the chosen option shows
                        // black on light blue and all others white on blue; this holds only while
                        // tags match list positions.
                        if (i != selectedIndex) {
                            textView.setTextColor(type15.getResources().getColor(R.color.colorWhite));
                            textView.setBackgroundResource(R.drawable.gradual_blue);
                        } else {
                            textView.setTextColor(type15.getResources().getColor(R.color.colorBlack));
                            textView.setBackgroundResource(R.drawable.gradual_lblue);
                        }

                        textView.setCompoundDrawablePadding(0);
                        textView.setCompoundDrawables(drawable, null, drawable, null);
                    }
                }
                break;
        }

        return true;
    }
}
