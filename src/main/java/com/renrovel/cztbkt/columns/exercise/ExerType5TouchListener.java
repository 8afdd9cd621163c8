/*
 * Drives a drag-and-drop fill-in-the-blanks exercise: mode 0 serves the check button, and any
 * other mode moves choices between the answerWrap pool and the blankViews. A press picks up a
 * floating copy of a choice into exercise.titleView, moves shift it with the finger, and release
 * either drops it into the blank it overlaps most or returns it to the pool. Drag state lives on
 * the exercise: titleView is the view being dragged, and textScale and score hold the last raw x
 * and y. Views are linked by tags: a pool choice's tag is its floating copy, the copy's tag is
 * that pool choice, and a filled blank's tag is the copy placed in it.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.AppUtils;

import runner.DispatchRunnable;

public final class ExerType5TouchListener implements View.OnTouchListener {
    public final exerType5 exercise;
    /**
     * Zero selects check-button handling; any other value selects drag handling.
     */
    public final int mode;

    public ExerType5TouchListener(exerType5 exercise, int mode) {
        this.mode = mode;
        this.exercise = exercise;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;
        switch (this.mode) {
            // Mode 0: the check button
            case 0:
                // Pressed background on touch down. Release or cancel restores it, and release
                // alone checks the answers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_primary);
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) return false;
                    exercise.mainActivity.playClickSound();
                    exerType5.checkAnswers(exercise);
                    // The answers are checked first, then DispatchRunnable 13 is posted to
                    // dragArea, so it runs after this touch event returns.
                    exercise.dragArea.post(new DispatchRunnable(13, this));
                }
                return false;

            // Any other mode: dragging choices into the blanks
            default:
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        float motionX = event.getRawX();
                        float motionY = event.getRawY();
                        TextView targetSlot;
                        int[] slotPos = new int[2];
                        int wrapChildCount = exercise.answerWrap.getChildCount();
                        int wrapIndex = 0;
                        // In effect the labelled loop runs once: it scans the pool choices, then
                        // the blanks. It leaves with targetSlot set only when a filled blank is to
                        // be picked up.
                        findTarget:
                        while (true) {
                            if (wrapIndex < wrapChildCount) {
                                targetSlot = (TextView) exercise.answerWrap.getChildAt(wrapIndex);
                                targetSlot.getLocationOnScreen(slotPos);
                                float slotLeft = (float) slotPos[0];
                                float slotTop = (float) slotPos[1];
                                float slotRight = slotLeft + (float) targetSlot.getWidth();
                                float slotBottom = slotTop + (float) targetSlot.getHeight();
                                // The point must lie strictly inside the child's screen rectangle,
                                // so a touch exactly on an edge counts as a miss and the scan
                                // moves on.
                                if (motionX <= slotLeft || motionX >= slotRight || motionY <= slotTop || motionY >= slotBottom) {
                                    ++wrapIndex;
                                    continue;
                                }
                            } else {
                                targetSlot = null;
                            }

                            if (targetSlot != null) {
                                TextView hiddenSelector = (TextView) targetSlot.getTag();
                                // 4 is View.INVISIBLE, so a pool choice that is already hidden
                                // because it sits in a blank cannot be picked up again from the
                                // pool.
                                if (targetSlot.getVisibility() != 4) {
                                    targetSlot.setVisibility(View.INVISIBLE);
                                    // Adding answerWrap's offset to the child's offset places the
                                    // copy over the child, in the coordinate space of answerWrap's
                                    // parent.
                                    float wrapX = exercise.answerWrap.getX() + targetSlot.getX();
                                    hiddenSelector.setX(wrapX);
                                    float wrapY = exercise.answerWrap.getY() + targetSlot.getY();
                                    hiddenSelector.setY(wrapY);
                                    hiddenSelector.setVisibility(View.VISIBLE);
                                    exercise.titleView = hiddenSelector;
                                    exercise.textScale = event.getRawX();
                                    exercise.score = event.getRawY();
                                }
                            } else {
                                int blankCount = exercise.blankViews.size();
                                for (int i = 0; i < blankCount; ++i) {
                                    targetSlot = (TextView) exercise.blankViews.get(i);
                                    targetSlot.getLocationOnScreen(slotPos);
                                    float slotLeft = (float) slotPos[0];
                                    float slotTop = (float) slotPos[1];
                                    float slotRight = slotLeft + (float) targetSlot.getWidth();
                                    float slotBottom = slotTop + (float) targetSlot.getHeight();
                                    // A hit leaves the labelled loop with targetSlot still
                                    // pointing at this blank, skipping the reset below.
                                    if (!(motionX <= slotLeft) && !(motionX >= slotRight) && !(motionY <= slotTop) && !(motionY >= slotBottom)) {
                                        break findTarget;
                                    }
                                }
                            }

                            // This is reached after a pool pick-up or when no blank was hit, so
                            // the blank branch below is skipped.
                            targetSlot = null;
                            break findTarget;
                        }
                        // Only a blank that holds a floating copy in its tag, and is not hidden,
                        // can be emptied by pressing it.
                        if (targetSlot != null && targetSlot.getTag() instanceof TextView &&
                                targetSlot.getVisibility() != 4) {
                            TextView choiceLabel = (TextView) targetSlot.getTag();
                            TextView selectorClone = (TextView) choiceLabel.getTag();
                            // The blank is emptied and unlinked before its choice is lifted, so a
                            // later drop treats it as free.
                            targetSlot.setText("_____");
                            targetSlot.setTag(null);
                            View blankRow = (View) targetSlot.getParent().getParent();
                            // The copy is placed over the blank using the offsets of the blank and
                            // its grandparent row, nudged by the dp4 and dp6 dimensions.
                            float blankx = blankRow.getX() + targetSlot.getX() +
                                    (float) exercise.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
                            choiceLabel.setX(blankx);
                            float blanky = blankRow.getY() + targetSlot.getY() +
                                    (float) exercise.getResources().getDimensionPixelSize(R.dimen.App_size_dp6);
                            choiceLabel.setY(blanky);
                            choiceLabel.setVisibility(View.VISIBLE);
                            // The pool choice stays hidden while its copy is dragged out of the
                            // blank.
                            selectorClone.setVisibility(View.INVISIBLE);
                            exercise.titleView = choiceLabel;
                            exercise.textScale = event.getRawX();
                            exercise.score = event.getRawY();
                        }

                        // Returning true for every press keeps the gesture's later move and
                        // release events coming to this listener, even when nothing was picked up.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (exercise.titleView != null) {
                            // Subtracting current from last and then subtracting that from the
                            // position moves the view by the finger's travel. At x 100, with last
                            // raw x 300 and current 320, deltaX is -20 and moveX becomes 120.
                            float deltaX = exercise.textScale - event.getRawX();
                            float deltaY = exercise.score - event.getRawY();
                            float moveY = exercise.titleView.getY() - deltaY;
                            float moveX = exercise.titleView.getX() - deltaX;
                            // The y range is 0 to questionIndex minus the view height, so the
                            // view's bottom edge never passes questionIndex.
                            if (moveY < 0.0F) {
                                moveY = 0.0F;
                            } else if (moveY > (float) (exercise.questionIndex - exercise.titleView.getHeight())) {
                                moveY = (float) (exercise.questionIndex - exercise.titleView.getHeight());
                            }

                            // Likewise x is capped at lastPosition minus the width: with
                            // lastPosition 500 and width 80, the left edge stops at 420.
                            if (moveX < 0.0F) {
                                moveX = 0.0F;
                            } else if (moveX > (float) (exercise.lastPosition - exercise.titleView.getWidth())) {
                                moveX = (float) (exercise.lastPosition - exercise.titleView.getWidth());
                            }

                            exercise.titleView.setX(moveX);
                            exercise.titleView.setY(moveY);
                            // Saving the current raw position makes each move relative to the
                            // previous event rather than to the press.
                            exercise.textScale = event.getRawX();
                            exercise.score = event.getRawY();
                            return handled;
                        }
                        return false;

                    case MotionEvent.ACTION_CANCEL:
                        if (exercise.titleView != null) {
                            // A cancelled drag sends the choice back: the pool choice reappears,
                            // and the floating copy is hidden and released.
                            TextView sourceChoice = (TextView) exercise.titleView.getTag();
                            sourceChoice.setVisibility(View.VISIBLE);
                            exercise.titleView.setVisibility(View.INVISIBLE);
                            exercise.titleView = null;
                            return handled;
                        }
                        return false;

                    case MotionEvent.ACTION_UP:
                        if (exercise.titleView != null) {
                            Rect dragBounds = new Rect();
                            exercise.titleView.getGlobalVisibleRect(dragBounds);
                            int dragWidth = dragBounds.width();
                            int dragHeight = dragBounds.height();
                            double dragArea = dragWidth * dragHeight;
                            double bestOverlap = 0.0;
                            double targetArea = 0.0;
                            int bestBlankIndex = 0;
                            int blankCount = exercise.blankViews.size();

                            for (int j = 0; j < blankCount; ++j) {
                                TextView blankCandidate = (TextView) exercise.blankViews.get(j);
                                Rect blankBounds = new Rect();
                                blankCandidate.getGlobalVisibleRect(blankBounds);
                                double overlapArea = AppUtils.overlapArea(dragBounds, blankBounds);
                                // Only a strictly greater overlap takes the lead, so on a tie the
                                // earlier blank keeps it; targetArea is the area of whichever
                                // blank currently leads.
                                if (overlapArea > bestOverlap) {
                                    bestOverlap = overlapArea;
                                    int blankWidth = blankBounds.width();
                                    int blankHeight = blankBounds.height();
                                    targetArea = (double) (blankWidth * blankHeight);
                                    bestBlankIndex = j;
                                }
                            }

                            // Drop only if the overlap covers half of either the dragged view or the blank
                            TextView selectedBlank;
                            // For example, with a 100x40 dragged view (4000) over a 120x50 blank
                            // (6000), an overlap of 2500 exceeds 2000 and drops, while 1800
                            // exceeds neither half and does not.
                            if (bestOverlap > 1.0 && (bestOverlap > dragArea * 0.5 || bestOverlap > targetArea * 0.5)) {
                                selectedBlank = (TextView) exercise.blankViews.get(bestBlankIndex);
                            } else {
                                selectedBlank = null;
                            }

                            if (selectedBlank != null) {
                                exercise.attemptCount++;
                                View previousChoice;
                                // A blank that already holds a choice swaps it out: that choice's
                                // pool view becomes visible again and its floating copy is hidden.
                                if (selectedBlank.getTag() != null) {
                                    previousChoice = (TextView) selectedBlank.getTag();
                                    TextView previousSelector = (TextView) previousChoice.getTag();
                                    previousSelector.setVisibility(View.VISIBLE);
                                    previousChoice.setVisibility(View.INVISIBLE);
                                }

                                // The blank keeps a link to the dropped copy so that later presses
                                // and swaps can find it, and it shows the copy's text.
                                selectedBlank.setTag(exercise.titleView);
                                selectedBlank.setText(exercise.titleView.getText().toString());
                                TextView currentSelector = (TextView) exercise.titleView.getTag();
                                currentSelector.setVisibility(View.INVISIBLE);
                                exercise.titleView.setVisibility(View.INVISIBLE);
                                exercise.titleView = null;
                                exercise.questionContainer.postInvalidate();
                                // The redraw request comes first, then DispatchRunnable 14 is
                                // posted to run after this event.
                                exercise.dragArea.post(new DispatchRunnable(14, this));
                                ViewGroup blankWrap = (ViewGroup) selectedBlank.getParent();
                                // The blank's parent is cast to LinearLayout for shrinkTextToFit,
                                // so blanks must sit directly inside a LinearLayout.
                                exerType5.shrinkTextToFit((LinearLayout) blankWrap);
                            } else {
                                // Without a large enough overlap the choice goes back to the pool,
                                // just as on a cancel.
                                TextView restoredSelector = (TextView) exercise.titleView.getTag();
                                restoredSelector.setVisibility(android.view.View.VISIBLE);
                                exercise.titleView.setVisibility(android.view.View.INVISIBLE);
                                exercise.titleView = null;
                            }
                            return true;
                        }

                        return false;
                }
        }

        // Reached for drag actions the inner switch does not list, such as extra pointers going
        // down or up, which are left unhandled.
        return false;
    }
}
