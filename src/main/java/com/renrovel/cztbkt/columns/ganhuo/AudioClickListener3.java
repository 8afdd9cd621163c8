/*
 * Handles touches for several controls of an ExerciseDialog, and the mode given at construction
 * chooses the behaviour. Modes 0 and 1 are press-highlighted buttons that run the dialog's answer
 * check. Mode 2 drags answer labels from an answer area into question blanks, and back out again.
 * Mode 3 marks a tapped image option right or wrong and flags the key option; any other mode does
 * the same for text options. All working state lives on the shared dialog (the label in hand, the
 * last raw pointer position, the clamp bounds, the selected option), so a drag needs its down
 * event before its moves and its up.
 */
package com.renrovel.cztbkt.columns.ganhuo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.speech.utilitis.AppUtils;

import runner.DispatchRunnable;
import util.FilePathUtils;

import java.io.File;

public final class AudioClickListener3 implements View.OnTouchListener {
    // Selects which control of the dialog this listener serves.
    public final int mode;
    /**
     * Dialog whose views and fields this listener reads and writes; drag state (unusedLabel,
     * unusedOffset, unusedScale) and the chosen option (unusedMode) are kept there, so every
     * listener built on the same dialog shares them.
     */
    public final ExerciseDialog dialog;

    public AudioClickListener3(ExerciseDialog exerciseDialog, int mode) {
        this.mode = mode;
        dialog = exerciseDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Modes 0 and 1 always return false, so the view's own touch handling still runs. Mode 3
        // and the default always return true. Mode 2 returns true except for moves or cancels with
        // no label in hand and for actions it does not handle.
        switch (this.mode) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A pressed background on down; the normal one is restored on up or cancel,
                    // and a cancel also runs the check.
                    view.setBackgroundResource(com.renrovel.cztbkt.R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(com.renrovel.cztbkt.R.drawable.gradual_yellow);
                    ExerciseDialog exerciseDialog = dialog;
                    exerciseDialog.activity.playClickSound();
                    // The answer check is a static method that takes the dialog, so it works on
                    // the dialog's current blanks and options.
                    ExerciseDialog.checkAnswers(exerciseDialog);
                    // Posted to dragArea's message queue, so the runnable with code 18 runs after
                    // this touch dispatch has finished and after the check above.
                    exerciseDialog.dragArea.post(new DispatchRunnable(18, this));
                }
                return false;
            case 1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(com.renrovel.cztbkt.R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(com.renrovel.cztbkt.R.drawable.gradual_yellow);
                    ExerciseDialog exerciseDialog = dialog;
                    exerciseDialog.activity.playClickSound();
                    // Same as mode 0, but with no runnable posted after the check.
                    ExerciseDialog.checkAnswers(exerciseDialog);
                }
                return false;
            case 2: {
                // Dragging answer labels into the blanks of the question.
                int actionMasked = event.getActionMasked();
                // Read only on the up path, and only once a blank's overlap has passed the drop
                // threshold, so its start value of 0 never selects a blank alone.
                int bestIndex = 0;
                ExerciseDialog exerciseDialog = dialog;
                // Masked action 0 is ACTION_DOWN. It first tries to pick an unused chip from
                // answerWrap, and only if no chip is hit does it try to pull a placed label back
                // out of a blank.
                if (actionMasked == 0) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    int[] location = new int[2];
                    int childCount = exerciseDialog.answerWrap.getChildCount();
                    TextView textView = null;
                    // Hit test in screen coordinates with strict inequalities, so a touch exactly
                    // on a chip's edge misses it.
                    for (int index = 0; index < childCount; index++) {
                        textView = (TextView) exerciseDialog.answerWrap.getChildAt(index);
                        textView.getLocationOnScreen(location);
                        float left = location[0];
                        float top = location[1];
                        float right = left + textView.getWidth();
                        float bottom = top + textView.getHeight();
                        if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                            break;
                        }
                        // Resetting on every miss means that after the loop textView is either the
                        // hit chip or null.
                        textView = null;
                    }
                    if (textView != null) {
                        // 4 is View.INVISIBLE, so a chip already used cannot be picked again, and
                        // a chip whose tag is not a TextView is ignored. The tag chain is chip to
                        // drag label, and the drag label's tag is the chip.
                        if ((textView.getTag() instanceof TextView) && textView.getVisibility() != 4) {
                            TextView dragLabel = (TextView) textView.getTag();
                            textView.setVisibility(View.INVISIBLE);
                            // The chip's position is relative to answerWrap, so answerWrap's own
                            // offset is added. For example, a chip at x 30 in a wrap at x 200 puts
                            // the drag label at 230.
                            dragLabel.setX(textView.getX() + exerciseDialog.answerWrap.getX());
                            dragLabel.setY(textView.getY() + exerciseDialog.answerWrap.getY());
                            dragLabel.setVisibility(View.VISIBLE);
                            exerciseDialog.unusedLabel = dragLabel;
                            // The raw position is the reference that the next move event measures
                            // its delta from.
                            exerciseDialog.unusedOffset = event.getRawX();
                            exerciseDialog.unusedScale = event.getRawY();
                        }
                    } else {
                        // For type 3 every child of questionWrap is a blank; the other types use
                        // the blankViews list.
                        int blankCount = exerciseDialog.question.questionType == 3 ? exerciseDialog.questionWrap.getChildCount() : exerciseDialog.blankViews.size();
                        for (int index = 0; index < blankCount; index++) {
                            TextView blank;
                            if (exerciseDialog.question.questionType == 3) {
                                blank = (TextView) exerciseDialog.questionWrap.getChildAt(index);
                            } else {
                                blank = (TextView) exerciseDialog.blankViews.get(index);
                            }
                            blank.getLocationOnScreen(location);
                            float left = location[0];
                            float top = location[1];
                            float right = blank.getWidth() + left;
                            float bottom = top + blank.getHeight();
                            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                                textView = blank;
                                break;
                            }
                        }
                        // Only a visible blank that currently holds a drag label in its tag can be
                        // emptied; an empty blank has a null tag.
                        if (textView != null && (textView.getTag() instanceof TextView) && textView.getVisibility() != 4) {
                            TextView dragLabel = (TextView) textView.getTag();
                            TextView sourceLabel = (TextView) dragLabel.getTag();
                            int answerType = exerciseDialog.question.questionType;
                            String blankText = "_____";
                            if (answerType == 3) {
                                String text = textView.getText().toString();
                                // This needs non-empty blank text, or substring throws. Trailing
                                // sentence punctuation is kept, so a blank ending in "?" becomes
                                // "_____?".
                                String lastChar = text.substring(text.length() - 1);
                                if (lastChar.equals(".") || lastChar.equals("?") || lastChar.equals("!") || lastChar.equals(",") || lastChar.equals("。") || lastChar.equals("？") || lastChar.equals("！") || lastChar.equals("，")) {
                                    blankText = "_____".concat(lastChar);
                                }
                                // Blank positions are summed up through their containers:
                                // questionWrap for type 3, the direct parent for type 5, and
                                // parent plus grandparent for the others. This puts the drag label
                                // in the same frame as the answer chips.
                                dragLabel.setX(textView.getX() + exerciseDialog.questionWrap.getX());
                                dragLabel.setY(textView.getY() + exerciseDialog.questionWrap.getY());
                            } else if (answerType == 5) {
                                ViewGroup parent = (ViewGroup) textView.getParent();
                                dragLabel.setX(textView.getX() + parent.getX());
                                dragLabel.setY(textView.getY() + parent.getY());
                            } else {
                                ViewGroup parent = (ViewGroup) textView.getParent();
                                ViewGroup grandParent = (ViewGroup) parent.getParent();
                                dragLabel.setX(textView.getX() + (parent.getX() + grandParent.getX()));
                                dragLabel.setY(textView.getY() + (parent.getY() + grandParent.getY()));
                            }
                            textView.setText(blankText);
                            // Type 6 blanks get their text size refitted after every text change.
                            if (exerciseDialog.question.questionType == 6) {
                                exerciseDialog.fitTextSize(textView);
                            }
                            // A null tag marks the blank as empty, so a later drop can fill it and
                            // a later down on it finds nothing to pull.
                            textView.setTag(null);
                            dragLabel.setVisibility(View.VISIBLE);
                            // The drag label stays shown and the chip hidden while dragging. The
                            // chip comes back only on cancel or on a drop that misses.
                            sourceLabel.setVisibility(View.INVISIBLE);
                            exerciseDialog.unusedLabel = dragLabel;
                            exerciseDialog.unusedOffset = event.getRawX();
                            exerciseDialog.unusedScale = event.getRawY();
                        }
                    }
                } else if (actionMasked != 1) {
                    if (actionMasked == 2) {
                        if (exerciseDialog.unusedLabel == null) {
                            return false;
                        }
                        // The delta is the last position minus the current one, and subtracting it
                        // moves the label by the finger's motion. For example, a last raw x of
                        // 100, a current x of 130 and a label at 50 give a deltaX of -30 and a new
                        // x of 80.
                        float deltaX = exerciseDialog.unusedOffset - event.getRawX();
                        float deltaY = exerciseDialog.unusedScale - event.getRawY();
                        float y = exerciseDialog.unusedLabel.getY() - deltaY;
                        float x = exerciseDialog.unusedLabel.getX() - deltaX;
                        // The label is clamped so it stays inside [0, unusedCounter - height]
                        // vertically and [0, unusedIndex - width] horizontally. Those two fields
                        // serve as the drag area's height and width.
                        if (y < 0) {
                            y = 0.0f;
                        } else if (y > exerciseDialog.unusedCounter - exerciseDialog.unusedLabel.getHeight()) {
                            y = exerciseDialog.unusedCounter - exerciseDialog.unusedLabel.getHeight();
                        }
                        if (x < 0) {
                            x = 0.0f;
                        } else if (x > exerciseDialog.unusedIndex - exerciseDialog.unusedLabel.getWidth()) {
                            x = exerciseDialog.unusedIndex - exerciseDialog.unusedLabel.getWidth();
                        }
                        exerciseDialog.unusedLabel.setX(x);
                        exerciseDialog.unusedLabel.setY(y);
                        // The reference is updated so that each move is relative to the previous
                        // event, not to the down.
                        exerciseDialog.unusedOffset = event.getRawX();
                        exerciseDialog.unusedScale = event.getRawY();
                    } else if (actionMasked == 3) {
                        // On cancel the source chip is shown again and the label in hand is
                        // dropped.
                        if (exerciseDialog.unusedLabel == null) {
                            return false;
                        }
                        ((TextView) exerciseDialog.unusedLabel.getTag()).setVisibility(View.VISIBLE);
                        exerciseDialog.unusedLabel.setVisibility(View.INVISIBLE);
                        exerciseDialog.unusedLabel = null;
                    } else {
                        return false;
                    }
                } else {
                    // An up with no label in hand is not consumed.
                    if (exerciseDialog.unusedLabel == null) {
                        return false;
                    }
                    Rect rect = new Rect();
                    exerciseDialog.unusedLabel.getGlobalVisibleRect(rect);
                    // The area comes from the label's on-screen visible rectangle and is used by
                    // the drop threshold below.
                    double labelArea = rect.width() * rect.height();
                    int blankCount = exerciseDialog.question.questionType == 3 ? exerciseDialog.questionWrap.getChildCount() : exerciseDialog.blankViews.size();
                    double maxOverlap = 0.0;
                    double targetArea = 0.0;
                    // Picks the blank with the largest overlap. The strict comparison keeps the
                    // earliest blank on ties and ignores blanks with zero overlap.
                    for (int index = 0; index < blankCount; index++) {
                        TextView blank = exerciseDialog.question.questionType == 3
                                ? (TextView) exerciseDialog.questionWrap.getChildAt(index)
                                : (TextView) exerciseDialog.blankViews.get(index);
                        Rect blankRect = new Rect();
                        blank.getGlobalVisibleRect(blankRect);
                        double overlap = AppUtils.overlapArea(rect, blankRect);
                        if (overlap > maxOverlap) {
                            int width = blankRect.width();
                            targetArea = blankRect.height() * width;
                            bestIndex = index;
                            maxOverlap = overlap;
                        }
                    }
                    TextView textView;
                    // A drop needs more than 1 px² of overlap, and that overlap must cover more
                    // than half of either the label or the blank. For example, a 100x40 label
                    // (4000) over a 120x40 blank (4800) with 2100 overlap passes because 2100 >
                    // 2000.
                    if (maxOverlap > 1.0 && (maxOverlap > labelArea * 0.5 || maxOverlap > targetArea * 0.5)) {
                        if (exerciseDialog.question.questionType == 3) {
                            textView = (TextView) exerciseDialog.questionWrap.getChildAt(bestIndex);
                        } else {
                            textView = (TextView) exerciseDialog.blankViews.get(bestIndex);
                        }
                    } else {
                        textView = null;
                    }
                    if (textView != null) {
                        // Dropping on an occupied blank evicts its label: the evicted label's chip
                        // returns to the answer area and its drag label is hidden.
                        if (textView.getTag() != null) {
                            TextView previousLabel = (TextView) textView.getTag();
                            ((TextView) previousLabel.getTag()).setVisibility(View.VISIBLE);
                            previousLabel.setVisibility(View.INVISIBLE);
                        }
                        // The tag links the blank to the new label, so a later down on this blank
                        // can pull it out again.
                        textView.setTag(exerciseDialog.unusedLabel);
                        String labelText = exerciseDialog.unusedLabel.getText().toString();
                        if (exerciseDialog.question.questionType == 3) {
                            // As on the down path, the blank text must be non-empty. Its trailing
                            // punctuation is carried onto the label text through
                            // FilePathUtils.attachPunctuation.
                            String blankText = textView.getText().toString();
                            String lastChar = blankText.substring(blankText.length() - 1);
                            if (lastChar.equals(".") || lastChar.equals("?") || lastChar.equals("!") || lastChar.equals(",") || lastChar.equals("。") || lastChar.equals("？") || lastChar.equals("！") || lastChar.equals("，")) {
                                labelText = FilePathUtils.attachPunctuation(labelText, lastChar);
                            }
                        }
                        textView.setText(labelText);
                        if (exerciseDialog.question.questionType == 6) {
                            exerciseDialog.fitTextSize(textView);
                        }
                        ((TextView) exerciseDialog.unusedLabel.getTag()).setVisibility(View.INVISIBLE);
                        exerciseDialog.unusedLabel.setVisibility(View.INVISIBLE);
                        exerciseDialog.unusedLabel = null;
                        exerciseDialog.questionList.postInvalidate();
                    } else {
                        ((TextView) exerciseDialog.unusedLabel.getTag()).setVisibility(View.VISIBLE);
                        exerciseDialog.unusedLabel.setVisibility(View.INVISIBLE);
                        exerciseDialog.unusedLabel = null;
                    }
                }
                return true;
            }
            case 3:
                // Image options. The tag must be an Integer, or unboxing throws.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_bluefull_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The same tag serves both as the chosen option index, stored in unusedMode,
                    // and as the index into imagePaths.
                    int selected = (Integer) view.getTag();
                    ExerciseDialog exerciseDialog = dialog;
                    exerciseDialog.unusedMode = selected;
                    view.setBackgroundResource(R.drawable.gradual_bluefull);
                    ImageView imageView = (ImageView) view;
                    int imageIndex = (Integer) imageView.getTag();
                    Bitmap bitmap;
                    // An out-of-range index gives no bitmap, and BitmapFactory.decodeFile also
                    // returns null for a missing or undecodable file. In either case nothing below
                    // runs: no sound, no mark and no reset of the other options.
                    if (imageIndex >= 0 && imageIndex < exerciseDialog.imagePaths.length) {
                        bitmap = BitmapFactory.decodeFile(exerciseDialog.lessonPath + exerciseDialog.imagePaths[imageIndex]);
                    } else {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int baseWidth = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp120);
                        int baseHeight = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp88);
                        double baseWidthValue = baseWidth;
                        // The mark is a sixth of the base width, scaled by the image's size
                        // relative to the base. With a base of 240x176 px and a 480x352 image,
                        // markSize is 40 and the mark is 80x80.
                        double markSize = baseWidthValue / 6.0;
                        int markWidth = (int) (width * 1.0 / baseWidthValue * markSize);
                        int markHeight = (int) (height * 1.0 / baseHeight * markSize);
                        String answer = exerciseDialog.question.answerText;
                        String answerIndex;
                        // The answer's index is the text before "^". A non-null answer without "^"
                        // makes substring throw, and non-numeric text makes parseInt throw. A null
                        // answer gives -1, so every non-negative choice counts as wrong.
                        if (answer != null) {
                            answerIndex = answer.substring(0, answer.indexOf("^"));
                        } else {
                            answerIndex = "-1";
                        }
                        Bitmap mark;
                        if (Integer.parseInt(answerIndex) == exerciseDialog.unusedMode) {
                            exerciseDialog.activity.playRightSound();
                            mark = AppUtils.drawableToBitmap(exerciseDialog.context, R.drawable.ic_right, markWidth, markHeight, false);
                        } else {
                            exerciseDialog.activity.playWrongSound();
                            mark = AppUtils.drawableToBitmap(exerciseDialog.context, R.drawable.ic_wrong, markWidth, markHeight, false);
                        }
                        if (mark != null) {
                            // A Canvas can only draw into a mutable bitmap, and decoded bitmaps
                            // may be immutable, so a mutable ARGB_8888 copy is made first.
                            if (!bitmap.isMutable()) {
                                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            }
                            Canvas canvas = new Canvas(bitmap);
                            canvas.save();
                            // The right or wrong mark is drawn 4 px in from the top-left corner of
                            // the chosen image.
                            canvas.drawBitmap(mark, 4.0f, 4.0f, new Paint());
                        }
                        imageView.setImageBitmap(bitmap);
                        // optionList holds LinearLayout rows, and the index row*2+column assumes
                        // two options per row. For example, row 1, column 0 is option 2.
                        int rowCount = exerciseDialog.optionList.getChildCount();
                        for (int row = 0; row < rowCount; row++) {
                            LinearLayout linearLayout = (LinearLayout) exerciseDialog.optionList.getChildAt(row);
                            for (int column = 0; column < linearLayout.getChildCount(); column++) {
                                int optionIndex = (row * 2) + column;
                                // The chosen option is skipped, since it already shows its mark.
                                if (optionIndex != exerciseDialog.unusedMode) {
                                    ImageView optionView = (ImageView) linearLayout.getChildAt(column);
                                    // The correct option is reloaded through its own tag and gets
                                    // a key mark of a quarter of the base width, scaled the same
                                    // way. With a 240 px base that is 60 against the 40 of the
                                    // right/wrong mark.
                                    if (optionIndex == Integer.parseInt(answerIndex)) {
                                        int optionImageIndex = (Integer) optionView.getTag();
                                        Bitmap optionBitmap;
                                        if (optionImageIndex >= 0 && optionImageIndex < exerciseDialog.imagePaths.length) {
                                            optionBitmap = BitmapFactory.decodeFile(exerciseDialog.lessonPath + exerciseDialog.imagePaths[optionImageIndex]);
                                        } else {
                                            optionBitmap = null;
                                        }
                                        if (optionBitmap != null) {
                                            int optionWidth = optionBitmap.getWidth();
                                            int optionHeight = optionBitmap.getHeight();
                                            int optionBaseWidth = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp120);
                                            int optionBaseHeight = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp88);
                                            double optionBaseWidthValue = optionBaseWidth;
                                            double keySize = optionBaseWidthValue / 4.0;
                                            Bitmap keyMark = AppUtils.drawableToBitmap(exerciseDialog.context, R.drawable.ic_key_answer,
                                                    (int) (optionWidth * 1.0 / optionBaseWidthValue * keySize),
                                                    (int) (optionHeight * 1.0 / optionBaseHeight * keySize), false);
                                            if (keyMark != null) {
                                                if (!optionBitmap.isMutable()) {
                                                    optionBitmap = optionBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                                }
                                                Canvas canvas = new Canvas(optionBitmap);
                                                canvas.save();
                                                canvas.drawBitmap(keyMark, 0.0f, 0.0f, new Paint());
                                            }
                                            optionView.setImageBitmap(optionBitmap);
                                        }
                                    } else {
                                        // Every other option is reloaded plain from imagePaths at
                                        // its grid index, not at its tag, which clears any earlier
                                        // mark. A missing file shows a failure placeholder at
                                        // 120x88 dp.
                                        File file = new File(exerciseDialog.lessonPath + exerciseDialog.imagePaths[optionIndex]);
                                        if (file.exists()) {
                                            optionView.setImageURI(Uri.fromFile(file));
                                        } else {
                                            optionView.setImageBitmap(AppUtils.drawableToBitmap(exerciseDialog.context, R.drawable.img_load_failure, exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp120), exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp88), false));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            default:
                // Text options: the same check as mode 3, drawn with compound drawables instead of
                // painted bitmaps.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    TextView textView = (TextView) view;
                    // The tag must be an Integer, and it becomes unusedMode.
                    int selected = (Integer) view.getTag();
                    ExerciseDialog exerciseDialog = dialog;
                    exerciseDialog.unusedMode = selected;
                    String answer = exerciseDialog.question.answerText;
                    // optionList's children are the option TextViews themselves. Every option
                    // other than the chosen one is reset to the plain blue background.
                    for (int index = 0; index < exerciseDialog.optionList.getChildCount(); index++) {
                        if (index != exerciseDialog.unusedMode) {
                            TextView option = (TextView) exerciseDialog.optionList.getChildAt(index);
                            option.setBackgroundResource(R.drawable.gradual_blue);
                            Drawable drawable;
                            // The answer is compared as a string with the option's index, so an
                            // answer of "2" puts the key icon on option 2. A null or empty answer
                            // shows no key, and the other options get the shape_none drawable in
                            // the same 24dp square.
                            if (!TextUtils.isEmpty(answer) && answer.equals(String.valueOf(index))) {
                                drawable = ContextCompat.getDrawable(exerciseDialog.context, R.drawable.ic_key_answer);
                            } else {
                                drawable = ContextCompat.getDrawable(exerciseDialog.context, R.drawable.shape_none);
                            }
                            if (drawable != null) {
                                drawable.setBounds(0, 0, exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp24), exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                            }
                            option.setCompoundDrawables(drawable, null, null, null);
                            option.setCompoundDrawablePadding(0);
                        }
                    }
                    Drawable drawable;
                    // The chosen option is right only when the answer string equals its index; a
                    // null or empty answer is always wrong.
                    if (!TextUtils.isEmpty(answer) && answer.equals(String.valueOf(exerciseDialog.unusedMode))) {
                        exerciseDialog.activity.playRightSound();
                        drawable = ContextCompat.getDrawable(exerciseDialog.context, R.drawable.ic_right);
                    } else {
                        exerciseDialog.activity.playWrongSound();
                        drawable = ContextCompat.getDrawable(exerciseDialog.context, R.drawable.ic_wrong);
                    }
                    if (drawable != null) {
                        int left = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp4);
                        int offset = exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp4);
                        // Bounds run from 4dp to 16dp+4dp horizontally and 0 to 16dp vertically,
                        // giving a 16dp icon shifted 4dp right. At a density of 2 that is (8, 0,
                        // 40, 32) px.
                        drawable.setBounds(left, 0, exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp16) + offset, exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp16));
                    }
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(exerciseDialog.resources.getDimensionPixelSize(R.dimen.App_size_dp8));
                    // The light-blue background marks the chosen option, separate from the reset
                    // blue of the others.
                    textView.setBackgroundResource(R.drawable.gradual_lblue);
                    // For type 4 only, a non-empty hint is shown in tipsView once an option has
                    // been chosen.
                    if (exerciseDialog.question.questionType == 4 && !TextUtils.isEmpty(exerciseDialog.question.hintText)) {
                        exerciseDialog.tipsView.setText(exerciseDialog.question.hintText);
                    }
                }
                return true;
        }
    }
}
