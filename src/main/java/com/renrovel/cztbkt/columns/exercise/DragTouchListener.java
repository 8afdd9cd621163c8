/*
 * Handles touches for an exercise screen in one of two roles chosen at construction. With mode 0
 * it acts as a check button that shows a pressed background. With any other mode it runs
 * drag-and-drop of answer words into blank slots. Drag state lives in the shared owner: dragged
 * holds the floating copy being moved, lastX/lastY hold the previous raw touch point, and each
 * slot's tag records which floating copy fills it. Each answer child in answerGroup is tagged with
 * its floating copy, and that copy is tagged back with the answer child, so a slot can always find
 * the answer to restore. A drag starts on a successful ACTION_DOWN, follows ACTION_MOVE, and is
 * committed or undone on ACTION_UP or ACTION_CANCEL, both of which clear dragged.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.AppUtils;

import runner.DispatchRunnable;

//拖拽触摸监听
public final class DragTouchListener implements View.OnTouchListener {
    /**
     * Selects the behaviour: 0 means button feedback plus answer check; every other value means
     * drag handling.
     */
    public final int mode;
    /**
     * Exercise screen whose views and drag fields this listener reads and changes.
     */
    public final exerType6 owner;

    public DragTouchListener(exerType6 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                // The pressed drawable is set on down and the normal one restored on up or cancel,
                // so the press stays visible while the finger is held.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_primary);
                    // Up and cancel both run the check. The click sound plays, checkAnswers scores
                    // the screen, then a DispatchRunnable with code 15 is posted to rootView, so
                    // it runs on a later pass of the UI message queue rather than inside this
                    // touch event.
                    exerType6 session1 = this.owner;
                    session1.mainActivity.playClickSound();
                    exerType6.checkAnswers(session1);
                    session1.rootView.post(new DispatchRunnable(15, this));
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            default:
                exerType6 session = this.owner;
                switch (event.getActionMasked()) {
                    // ACTION_DOWN (0): first try to pick up an answer word, then fall back to
                    // lifting a word back out of a filled slot.
                    case 0:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        int[] location = new int[2];
                        int childCount = session.answerGroup.getChildCount();
                        int idx = 0;
                        View target = null;
                        // Linear hit test in screen coordinates with exclusive edges; the first
                        // child containing the point wins. Every child is cast to TextView, so
                        // answerGroup must hold only TextViews.
                        while (idx < childCount) {
                            View candidateAnswer = session.answerGroup.getChildAt(idx);
                            TextView candidateTextView = (TextView) candidateAnswer;
                            candidateTextView.getLocationOnScreen(location);
                            float left = (float) location[0];
                            float top = (float) location[1];
                            float right = left + (float) candidateTextView.getWidth();
                            float bottom = top + (float) candidateTextView.getHeight();
                            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                                target = candidateAnswer;
                                break;
                            }
                            ++idx;
                        }
                        if (target != null) {
                            TextView dragView = (TextView) target.getTag();
                            // An invisible answer is already in a slot or already being dragged,
                            // so it can't be picked up again from the group.
                            if (target.getVisibility() != View.INVISIBLE) {
                                target.setVisibility(View.INVISIBLE);
                                // The copy is placed in the coordinate space of answerGroup's
                                // parent by adding the group's offset to the child's offset, so it
                                // appears exactly over the word it replaces.
                                dragView.setX(session.answerGroup.getX() + target.getX());
                                dragView.setY(session.answerGroup.getY() + target.getY());
                                dragView.setVisibility(View.VISIBLE);
                                session.dragged = dragView;
                                // The raw point becomes the baseline for the first ACTION_MOVE
                                // delta.
                                session.lastX = event.getRawX();
                                session.lastY = event.getRawY();
                            }
                        } else {
                            //check drop blank
                            TextView hitBlank = null;
                            // No answer was hit, so look for a slot under the finger using the
                            // same exclusive screen-space test.
                            int blankCount = session.slots.size();
                            for (int i = 0; i < blankCount; i++) {
                                TextView blanks = session.slots.get(i);
                                blanks.getLocationOnScreen(location);
                                float left = (float) location[0];
                                float top = (float) location[1];
                                float right = left + (float) blanks.getWidth();
                                float bottom = top + (float) blanks.getHeight();
                                if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                                    hitBlank = blanks;
                                    break;
                                }
                            }
                            // Only a visible slot holding a floating copy can be emptied; an empty
                            // slot has a null tag and the touch is ignored.
                            if (hitBlank != null && hitBlank.getTag() instanceof TextView && hitBlank.getVisibility() != View.INVISIBLE) {
                                TextView dragView = (TextView) hitBlank.getTag();
                                // Follows the two-way link: the slot's tag is the floating copy,
                                // and the copy's tag is the original answer view.
                                TextView oldView = (TextView) dragView.getTag();
                                // The slot is reset to the placeholder and its tag cleared at
                                // once. If the drop later fails, the word therefore returns to
                                // answerGroup instead of to this slot.
                                hitBlank.setText("_____");
                                session.fitText(hitBlank);
                                hitBlank.setTag((Object) null);
                                // Slots sit two layout levels below the drag area, so both
                                // parents' offsets are added to put the copy over the slot.
                                ViewGroup wrapper = (ViewGroup) hitBlank.getParent();
                                ViewGroup wrapper2 = (ViewGroup) wrapper.getParent();
                                dragView.setX(wrapper2.getX() + wrapper.getX() + hitBlank.getX());
                                dragView.setY(wrapper2.getY() + wrapper.getY() + hitBlank.getY());
                                dragView.setVisibility(View.VISIBLE);
                                // The original answer stays hidden while its copy is in the air.
                                oldView.setVisibility(View.INVISIBLE);
                                session.dragged = dragView;
                                session.lastX = event.getRawX();
                                session.lastY = event.getRawY();
                            }
                        }
                        // Returning true on down claims the gesture, so this listener keeps
                        // receiving move and up events even when nothing was picked up.
                        return true;
                    // ACTION_UP (1): drop the floating copy onto the slot it overlaps most, or
                    // send it back to the group.
                    case 1:
                        if (session.dragged != null) {
                            Rect draggedRect = new Rect();
                            // Uses the on-screen visible rectangles, so any part clipped off
                            // screen counts toward neither area nor overlap.
                            session.dragged.getGlobalVisibleRect(draggedRect);
                            int draggedWidth = draggedRect.width();
                            int draggedHeight = draggedRect.height();
                            double draggedArea = draggedWidth * draggedHeight;
                            TextView bestTarget = null;
                            int bestIndex = 0;
                            double maxOverlap = 0.0;
                            double bestTextArea = 0.0;
                            int blankCount = session.slots.size();
                            // Keeps the slot with the strictly largest overlap value from
                            // AppUtils.overlapArea; on a tie the earlier slot stays. bestTextArea
                            // is that chosen slot's own area.
                            for (int i = 0; i < blankCount; i++) {
                                TextView blanks = session.slots.get(i);
                                Rect blankRect = new Rect();
                                blanks.getGlobalVisibleRect(blankRect);
                                double overlap = AppUtils.overlapArea(draggedRect, blankRect);
                                if (overlap > maxOverlap) {
                                    int textWidth = blankRect.width();
                                    int textHeight = blankRect.height();
                                    maxOverlap = overlap;
                                    bestTextArea = textWidth * textHeight;
                                    bestIndex = i;
                                }
                            }
                            // A drop counts when the overlap exceeds 1 and covers more than half
                            // of either the dragged copy or the chosen slot. Example: copy 200x80
                            // = 16000, slot 300x100 = 30000; an overlap of 9000 passes because it
                            // is over 8000, while 7000 fails both halves (8000 and 15000) and the
                            // copy returns to the group.
                            if (maxOverlap > 1.0 && (maxOverlap > draggedArea * 0.5 || maxOverlap > bestTextArea * 0.5)) {
                                bestTarget = session.slots.get(bestIndex);
                            }
                            if (bestTarget != null) {
                                // moveCount rises on each accepted drop, including one that
                                // replaces an existing word.
                                ++session.moveCount;
                                // When the slot is already filled, its previous word is evicted:
                                // the old answer reappears in answerGroup and its floating copy is
                                // hidden.
                                if (bestTarget.getTag() != null) {
                                    TextView oldView2 = (TextView) bestTarget.getTag();
                                    TextView answerView2 = (TextView) oldView2.getTag();
                                    answerView2.setVisibility(View.VISIBLE);
                                    oldView2.setVisibility(View.INVISIBLE);
                                }
                                // The slot now points to the copy, which keeps the link back to
                                // the answer for a later eviction or pick-up.
                                bestTarget.setTag(session.dragged);
                                bestTarget.setText(session.dragged.getText().toString());
                                session.fitText(bestTarget);
                                TextView answerView = (TextView) session.dragged.getTag();
                                answerView.setVisibility(View.INVISIBLE);
                                session.dragged.setVisibility(View.INVISIBLE);
                                session.dragged = null;
                                // postInvalidate schedules the board to redraw with the new slot
                                // contents.
                                session.board.postInvalidate();
                            } else {
                                // Failed drop: the answer reappears in its original place in the
                                // group and the copy is hidden.
                                TextView answerView = (TextView) session.dragged.getTag();
                                answerView.setVisibility(View.VISIBLE);
                                session.dragged.setVisibility(View.INVISIBLE);
                                session.dragged = null;
                            }
                            return true;
                        }
                        return false;
                    // ACTION_MOVE (2): shift the copy by the finger's travel since the last event,
                    // clamped inside the drag area.
                    case 2:
                        if (session.dragged != null) {
                            // The delta is previous minus current, so subtracting it adds the
                            // finger's travel. Example: lastX 100, rawX 130 and copy x 50 give
                            // deltaX -30 and newX 80.
                            float deltaX = session.lastX - event.getRawX();
                            float deltaY = session.lastY - event.getRawY();
                            float newY = session.dragged.getY() - deltaY;
                            float newX = session.dragged.getX() - deltaX;
                            // Clamps y to the range 0 to areaHeight minus the copy's height so the
                            // copy stays inside the area vertically; x is clamped the same way
                            // against areaWidth below.
                            if (newY < 0.0f) {
                                newY = 0.0f;
                            } else if (newY > session.areaHeight - session.dragged.getHeight()) {
                                newY = session.areaHeight - session.dragged.getHeight();
                            }
                            if (newX < 0.0f) {
                                newX = 0.0f;
                            } else if (newX > session.areaWidth - session.dragged.getWidth()) {
                                newX = session.areaWidth - session.dragged.getWidth();
                            }
                            session.dragged.setX(newX);
                            session.dragged.setY(newY);
                            // Moves the baseline forward so the next move applies only its own
                            // increment.
                            session.lastX = event.getRawX();
                            session.lastY = event.getRawY();
                            return true;
                        }
                        // Moves with nothing dragged fall through to return false.
                        break;
                    // ACTION_CANCEL (3): undo the drag exactly like a failed drop.
                    case 3:
                        if (session.dragged != null) {
                            TextView answerView = (TextView) session.dragged.getTag();
                            answerView.setVisibility(View.VISIBLE);
                            session.dragged.setVisibility(View.INVISIBLE);
                            session.dragged = null;
                            return true;
                        }
                        break;
                }
                return false;
        }
    }
}
