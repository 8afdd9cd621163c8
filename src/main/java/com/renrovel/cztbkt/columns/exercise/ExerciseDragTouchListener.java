/*
 * Handles touches on an exerType3 page in two modes chosen by kind. Kind 0 acts as a check button:
 * it swaps the pressed background, plays the exercise audio or a click sound, runs
 * exerType3.checkAnswer and posts DispatchRunnable 11. Any other kind drags words: a press on a
 * word in answerWrap or on a filled blank in questionWrap lifts a floating TextView into
 * draggedView, moves follow the finger inside boundsWidth by boundsHeight, and release drops it
 * into the most overlapped blank or sends it back. Tags link the views: a bank word and its
 * floating view point at each other, and a filled blank points at its floating view.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;

import java.io.IOException;

import runner.DispatchRunnable;
import util.FilePathUtils;

public final class ExerciseDragTouchListener
        implements View.OnTouchListener {
    /**
     * Zero makes the listener the check button; every other value enables word dragging.
     */
    public final int kind;
    public final exerType3 page;

    public ExerciseDragTouchListener(exerType3 exer, int i) {
        kind = i;
        page = exer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Kind 0 returns false for every event, leaving the event to the view's own handling as
        // well.
        switch (kind){
            case 0:{
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_primary_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel only restores the background; audio and the check run on up.
                    v.setBackgroundResource(R.drawable.gradual_primary);
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) break;
                    exerType3 _this = page;
                    String audioFile = _this.exerciseItem.audioName;
                    // Names of three characters or fewer count as no audio, and a click sound
                    // plays instead.
                    if (audioFile != null && audioFile.length() > 3) {
                        if (_this.mediaPlayer != null) {
                            // Any playing clip is stopped and the player reset so the same player
                            // can load the new file.
                            if (_this.mediaPlayer.isPlaying()) {
                                _this.mediaPlayer.stop();
                            }
                            _this.mediaPlayer.reset();
                            try {
                                // Audio is read from filesDirPath/book<bookId>/audio; an
                                // IOException is only logged and the answer is still checked.
                                _this.mediaPlayer.setDataSource(MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + audioFile);
                                _this.mediaPlayer.prepare();
                                _this.mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        _this.mainActivity.playClickSound();
                    }
                    // The answer is checked on every release, whether or not audio played; the
                    // follow-up runs later as DispatchRunnable 11 on dragLayout's message queue.
                    exerType3.checkAnswer(_this);
                    _this.dragLayout.post(new DispatchRunnable(11, this));
                }
            } break;
            default:{
                // Words are dragged from the word bank into the blanks of the answer and back
                int e = event.getActionMasked();
                exerType3 _this = page;
                switch (e) {
                    case MotionEvent.ACTION_DOWN: {
                        // DOWN is always consumed so the MOVE, UP and CANCEL events of this
                        // gesture keep arriving, even when nothing is picked up.
                        result = true;
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int[] loc = new int[2];
                        TextView word = null;
                        int i = 0;
                        // Hit test in screen pixels with exclusive borders; because each miss
                        // resets word to null, word ends as the hit bank word or null.
                        for (int k = _this.answerWrap.getChildCount(); i < k; i++) {
                            word = (TextView)_this.answerWrap.getChildAt(i);
                            word.getLocationOnScreen(loc);
                            float left = loc[0];
                            float top = loc[1];
                            float right = left + word.getWidth();
                            float bottom = top + word.getHeight();
                            if (x > left && x < right && y > top && y < bottom) {
                                break;
                            }
                            word = null;
                        }
                        if (word != null) {
                            // A bank word's tag is its floating copy; a word already hidden is in
                            // use and is not picked up again.
                            TextView view = (TextView) word.getTag();
                            if (word.getVisibility() != View.INVISIBLE) {
                                word.setVisibility(View.INVISIBLE);
                                // Adding answerWrap's position to the word's position inside it
                                // places the floating view over the word.
                                float px = _this.answerWrap.getX();
                                view.setX(px + word.getX());
                                float py = _this.answerWrap.getY();
                                view.setY(py + word.getY());
                                view.setVisibility(View.VISIBLE);
                                // lastX and lastY hold the last raw pointer position, from which
                                // MOVE computes each step.
                                _this.draggedView = view;
                                _this.lastX = event.getRawX();
                                _this.lastY = event.getRawY();
                            }
                        } else {
                            for (int i2 = 0, k2 = _this.questionWrap.getChildCount(); i2 < k2; i2++) {
                                word = (TextView) _this.questionWrap.getChildAt(i2);
                                word.getLocationOnScreen(loc);
                                float left = loc[0];
                                float top = loc[1];
                                float right = left + word.getWidth();
                                float bottom = top + word.getHeight();
                                if (x > left && x < right && y > top && y < bottom) {
                                    break;
                                }
                                word = null;
                            }
                            if (word != null) {
                                // Only a filled blank, whose tag is the floating view it holds,
                                // can be lifted; an empty blank has a null tag.
                                if (word.getTag() instanceof TextView) {
                                    if (word.getVisibility() != View.INVISIBLE) {
                                        TextView view = (TextView) word.getTag();
                                        TextView home = (TextView) view.getTag();
                                        String vht = word.getText().toString();
                                        // The last character survives when it is one of eight
                                        // ASCII or full-width punctuation marks, so a blank
                                        // showing "apple." goes back to "_____.".
                                        String pun = vht.substring(vht.length() - 1);
                                        if (pun.equals(".") || pun.equals("?") || pun.equals("!") || pun.equals(",") ||
                                                pun.equals("\u3002") || pun.equals("\uff1f") || pun.equals("\uff01") || pun.equals("\uff0c"))
                                            vht = "_____" + pun;
                                        else
                                            vht = "_____";
                                        word.setText(vht);
                                        // Clearing the tag marks the blank empty for later drops.
                                        word.setTag(null);
                                        float px = _this.questionWrap.getX();
                                        view.setX(px + word.getX());
                                        float py = _this.questionWrap.getY();
                                        view.setY(py + word.getY());
                                        view.setVisibility(View.VISIBLE);
                                        // The bank word, reached as the floating view's tag, stays
                                        // hidden while its copy is dragged.
                                        home.setVisibility(View.INVISIBLE);
                                        _this.draggedView = view;
                                        _this.lastX = event.getRawX();
                                        _this.lastY = event.getRawY();
                                    }
                                }
                            }
                        }
                    } break;
                    case MotionEvent.ACTION_MOVE: {
                        if (_this.draggedView != null) {
                            result = true;
                            // The view moves by the pointer's raw step: last 100 and now 130 give
                            // deltaX -30, so newX lands 30 pixels further right.
                            float deltaX = _this.lastX - event.getRawX();
                            float deltaY = _this.lastY - event.getRawY();
                            float newY = _this.draggedView.getY() - deltaY;
                            float newX = _this.draggedView.getX() - deltaX;
                            // Clamping keeps the whole view inside the bounds; with boundsWidth
                            // 500 and a width of 80, newX stops at 420.
                            if (newY < 0) newY = 0;
                            else if (newY > _this.boundsHeight - _this.draggedView.getHeight())
                                newY = _this.boundsHeight - _this.draggedView.getHeight();
                            if (newX < 0) newX = 0;
                            else if (newX > _this.boundsWidth - _this.draggedView.getWidth())
                                newX = _this.boundsWidth - _this.draggedView.getWidth();
                            _this.draggedView.setX(newX);
                            _this.draggedView.setY(newY);
                            _this.lastX = event.getRawX();
                            _this.lastY = event.getRawY();
                        }
                    } break;
                    case MotionEvent.ACTION_UP: {
                        if (_this.draggedView != null) {
                            result = true;
                            Rect dropBounds = new Rect();
                            // The target is the blank with the largest overlap of global visible
                            // rectangles; ties keep the earlier blank because the comparison is
                            // strict.
                            _this.draggedView.getGlobalVisibleRect(dropBounds);
                            double mostSquare = dropBounds.width() * dropBounds.height();
                            double mostOverlap = 0;
                            double largestOverlap = 0;
                            int mostOverlapRegion = 0;
                            for (int i3 = 0, k2 = _this.questionWrap.getChildCount(); i3 < k2; i3++) {
                                TextView word = (TextView)_this.questionWrap.getChildAt(i3);
                                Rect wordArea = new Rect();
                                word.getGlobalVisibleRect(wordArea);
                                double currOverlap = AppUtils.overlapArea(dropBounds, wordArea);
                                if (currOverlap > largestOverlap) {
                                    largestOverlap = currOverlap;
                                    mostOverlapRegion = i3;
                                    mostOverlap = wordArea.width() * wordArea.height();
                                }
                            }
                            // A drop counts only if the overlap exceeds 1 and covers more than
                            // half of either the dragged view or that blank: a 100x40 word over a
                            // 120x40 blank needs more than 2000 overlapping pixels. The default
                            // index 0 is used only when some blank overlapped.
                            TextView rg = largestOverlap > 1 && (largestOverlap > mostSquare*0.5 || largestOverlap > mostOverlap*0.5) ?
                                    (TextView)_this.questionWrap.getChildAt(mostOverlapRegion) : null;
                            // A missed drop returns the word to its bank slot; a word lifted from
                            // a blank leaves that blank empty.
                            if (rg != null) {
                                // attemptCount rises once for each accepted drop, including drops
                                // onto a filled blank.
                                _this.attemptCount++;
                                // Dropping onto a filled blank sends its earlier word back: that
                                // bank word reappears and its floating view hides.
                                if (rg.getTag() != null) {
                                    View occ = (TextView) rg.getTag();
                                    ((TextView) occ.getTag()).setVisibility(View.VISIBLE);
                                    occ.setVisibility(View.INVISIBLE);
                                }
                                // The blank now points at the dropped floating view, which a later
                                // DOWN uses to lift the word back out.
                                rg.setTag(_this.draggedView);
                                String vht = rg.getText().toString();
                                String dht = _this.draggedView.getText().toString();
                                String pun = vht.substring(vht.length() - 1);
                                // The blank's trailing punctuation is carried over to the dropped
                                // word through FilePathUtils.attachPunctuation.
                                if (pun.equals(".") || pun.equals("?") || pun.equals("!") || pun.equals(",") ||
                                        pun.equals("\u3002") || pun.equals("\uff1f") || pun.equals("\uff01") || pun.equals("\uff0c"))
                                    dht = FilePathUtils.attachPunctuation(dht, pun);
                                rg.setText(dht);
                                ((TextView)_this.draggedView.getTag()).setVisibility(View.INVISIBLE);
                                // The word now shows as the blank's text, so the floating view is
                                // hidden and the drag ends.
                                _this.draggedView.setVisibility(View.INVISIBLE);
                                _this.draggedView = null;
                                _this.questionWrap.postInvalidate();
                                // After the layout change, DispatchRunnable 12 runs later on
                                // dragLayout's queue.
                                _this.dragLayout.post(new DispatchRunnable(12, this));
                            } else {
                                ((TextView)_this.draggedView.getTag()).setVisibility(View.VISIBLE);
                                _this.draggedView.setVisibility(View.INVISIBLE);
                                _this.draggedView = null;
                            }
                        }
                    } break;
                    // A cancelled drag is undone like a missed drop.
                    case MotionEvent.ACTION_CANCEL: if (_this.draggedView != null) {
                        result = true;
                        ((TextView)_this.draggedView.getTag()).setVisibility(View.VISIBLE);
                        _this.draggedView.setVisibility(View.INVISIBLE);
                        _this.draggedView = null;
                    } break;
                }
            }
        }
        // True only for events the drag mode handled.
        return result;
    }
}
