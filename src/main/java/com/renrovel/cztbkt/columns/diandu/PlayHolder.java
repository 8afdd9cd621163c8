/*
 * Routes touch events from many screens through one listener: `kind` picks the branch, and
 * `target` is cast to the screen type that branch reads and writes. Kinds 1, 2, 3, 9 and 10 grade
 * a pick among option views on release. They mark the chosen and the correct option, play a sound
 * and bump the screen's counters, and kinds 9 and 10 also turn the counters into a stored star
 * score. Kinds 7 and 11 turn drags on a video into seeking, brightness or volume changes, and
 * treat a release that stayed still as a tap that toggles the controls. Kind 14 runs a
 * drag-and-drop letter grid, and kind 15 and the default branch run a tap-to-pair matching game;
 * all three start a game timer on the first accepted touch and pass this listener to it. The
 * remaining kinds only decide whether to consume the event, toggle playback, or ask for audio
 * permission on press and release a recorder on release.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.exercise.exerType1;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType4;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.word.WordExercise1;
import com.renrovel.cztbkt.columns.word.WordExercise2;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.CustomVideoView;

import app.dispatch.ActionDispatcher;
import dialogs.ResultDialog;
import app.ui.helpers.DialogHolder;
import app.ui.helpers.GameCell;
import state.GameState;
import app.pay.PayHelper;
import app.model.BookSession;
import app.dorralin.ui.WordItem;
import app.translate.speech.TranslateRecordHandler;
import app.alipay.ActionTimer;

import java.io.File;

/**
 * Pairs a branch code with the object that branch acts on. Both fields are final, so one instance
 * keeps its behaviour for life and can be shared by several views of the same screen. The caller
 * must pair each kind with the matching target type; a mismatch surfaces as a ClassCastException
 * on the first touch, not at construction.
 */
public final class PlayHolder implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch. Values 0 to 16 have their own case; any other value falls to
     * the default branch, which expects an hbGameLink target and a WordItem view tag.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch, so the constructor accepts any value and checks
     * nothing.
     */
    public final Object target;

    public PlayHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                // Kind 0 forwards every event, of any action, to the fragment's gesture detector
                // and always consumes it, so the view itself never sees the touch.
                trackFragment tf = (trackFragment) target;
                tf.gestureDetector.onTouchEvent(event);
                return true;
            }
            case 1: {
                //4个选项，选中项点击
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only the pressed background is set on ACTION_DOWN; grading waits for the
                    // release. ACTION_CANCEL also grades, so a touch taken over by a parent still
                    // counts as a pick of this option.
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    exerType1 act = (exerType1) target;
                    // pressCount grows once per graded release, including repeat releases on the
                    // same option.
                    act.pressCount++;

                    TextView textView = (TextView) v;
                    Drawable drawableLeft;
                    // The view tag holds the option's position in itemsLayout. The same value is
                    // compared, as a string, against currentStep.answer.
                    act.currentWord = (int) v.getTag();
                    String key = act.currentStep.answer;
                    // Resets every option except the picked one to white text on the plain
                    // background and gives each a 24dp left drawable. Only the option whose index
                    // string equals the key gets ic_key_answer; the rest get shape_none. Example:
                    // key "2", pick 0, four options: option 2 shows the key icon, options 1 and 3
                    // get shape_none, and option 0 is restyled below.
                    for (int i = 0; i < act.itemsLayout.getChildCount(); i++) {
                        if (i == act.currentWord) continue;
                        TextView tv = (TextView) act.itemsLayout.getChildAt(i);
                        tv.setTextColor(act.getResources().getColor(R.color.colorWhite));
                        tv.setBackgroundResource(R.drawable.gradual_blue);

                        // TextUtils.isEmpty covers both a null and an empty key, so with no key no
                        // option is marked and every pick takes the wrong branch below.
                        if(!TextUtils.isEmpty(key) && key.equals(String.valueOf(i))) {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_key_answer);
                        } else {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.shape_none);
                        }
                        if (drawableLeft != null)
                            drawableLeft.setBounds(0, 0, act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                                    act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                        tv.setCompoundDrawables(drawableLeft, null, null, null);
                        tv.setCompoundDrawablePadding(0);
                    }

                    // A pick is right only when its index, written as a string, equals the key
                    // exactly; "02" would not match index 2. star1 shows level 1 for right and 0
                    // for wrong, and star3 counts the wrong picks.
                    if(!TextUtils.isEmpty(key) && key.equals(String.valueOf(act.currentWord))) {   //正确答案
                        act.star1.setImageLevel(1);
                        act.mainActivity.playRightSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_right);
                    } else {
                        act.star1.setImageLevel(0);
                        act.mainActivity.playWrongSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_wrong);
                        act.star3 ++;
                    }
                    // The result icon on the picked option is 16dp square, shifted 4dp right of
                    // the text edge: bounds (dp4, 0, dp4 + dp16, dp16). For example, at one pixel
                    // per dp that is (4, 0, 20, 16).
                    if (drawableLeft != null)
                        drawableLeft.setBounds(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0,
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4) + act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16),
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    // setCompoundDrawables uses the bounds exactly as set, so setBounds must run
                    // first; a drawable with unset bounds would draw with zero size.
                    textView.setCompoundDrawables(drawableLeft, null, null, null);
                    textView.setCompoundDrawablePadding(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    textView.setTextColor(act.getResources().getColor(R.color.colorBlack));
                    textView.setBackgroundResource(R.drawable.gradual_lblue);
                }
                return true;
            }
            case 2: {
                //4个选项，选中项点击
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Kind 2 is the image-option variant of kind 1. Its options are ImageViews
                    // whose tags index imageNames, and the marks are painted into the bitmaps
                    // instead of being added as compound drawables.
                    v.setBackgroundResource(R.drawable.gradual_bluefull_d);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    exerType2 act = (exerType2) target;
                    // pageIndex grows once per graded release.
                    act.pageIndex++;

                    Bitmap sel_icon;
                    Bitmap resizeBitmap;
                    act.answerIndex = (int) v.getTag();
                    // The pressed background from ACTION_DOWN is swapped back here, before the
                    // result icon is painted.
                    v.setBackgroundResource(R.drawable.gradual_bluefull);

                    ImageView view = (ImageView) v;
                    // Reads the same tag as answerIndex above, so both always hold the same value.
                    int tag = (int) view.getTag();
                    // The tag must index imageNames. An out-of-range tag or an undecodable file
                    // leaves resizeBitmap null, which skips all marking and redrawing below.
                    if (tag >= 0 && tag < act.imageNames.length)
                        resizeBitmap = BitmapFactory.decodeFile(act.imageDir + act.imageNames[tag]);
                    else
                        resizeBitmap = null;
                    if (resizeBitmap != null) {
                        // The icon is sized against the decoded bitmap, not the view, so it keeps
                        // the same share of the image however large the file is. Example: 240x176
                        // bitmap, dp120 = 120px and dp88 = 88px, so iconScale = 20; the icon is
                        // 240/120*20 = 40 wide and 176/88*20 = 40 high.
                        int selectedWidth = resizeBitmap.getWidth();
                        int selectedHeight = resizeBitmap.getHeight();

                        int imgWidth = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                        int imgHeight = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                        // icon size scaled to the bitmap, a sixth of the option width
                        double iconScale = imgWidth / 6.0;
                        int iconWidth = (int) (selectedWidth * 1.0 / imgWidth * iconScale);
                        int iconHeight = (int) (selectedHeight * 1.0 / imgHeight * iconScale);

                        // The answer is read as an option index followed by '^' and further text;
                        // only the part before the first '^' is used. Example: "2^..." gives keyN
                        // "2". A null answer keeps "-1", which matches no option position.
                        String key = act.currentQuestion.answer, keyN = "-1";
                        if(key != null) {
                            int fc = key.indexOf("^");
                            String keyA = key.substring(0, fc);
                            keyN = keyA;
                        }
                        Integer keyI = Integer.parseInt(keyN);

                        // A right pick sets resultImage to level 1; a wrong pick sets it to level
                        // 0 and counts the miss in selectedIndex. Either way the icon drawn is
                        // ic_right or ic_wrong at the size computed above.
                        if(keyI == act.answerIndex) {   //正确答案
                            act.resultImage.setImageLevel(1);
                            act.mainActivity.playRightSound();
                            sel_icon = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_right, iconWidth, iconHeight, false);
                        } else {
                            act.resultImage.setImageLevel(0);
                            act.mainActivity.playWrongSound();
                            sel_icon = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_wrong, iconWidth, iconHeight, false);
                            act.selectedIndex++;
                        }
                        if (sel_icon != null) {
                            // Canvas needs a mutable bitmap and decodeFile may return an immutable
                            // one, so a mutable ARGB_8888 copy is taken first. Only this in-memory
                            // copy is marked; the file on disk is untouched.
                            if (!resizeBitmap.isMutable()) {
                                resizeBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            }
                            Canvas canvas = new Canvas(resizeBitmap);
                            canvas.save();
                            // The icon is painted 4px in from the top-left corner of the option
                            // image.
                            canvas.drawBitmap(sel_icon, 4, 4, new Paint());
                        }
                        view.setImageBitmap(resizeBitmap);

                        // The options sit in optionsLayout as rows of two, so each child's flat
                        // position is row * 2 + column. Example: row 1, column 0 gives position 2,
                        // which is compared with answerIndex and the key.
                        int count = act.optionsLayout.getChildCount();
                        for (int j = 0; j < count; j++) {
                            LinearLayout rows = (LinearLayout) act.optionsLayout.getChildAt(j);
                            for (int k = 0; k < rows.getChildCount(); k++) {
                                int pos = j * 2 + k;
                                // The picked option was already redrawn with its result icon above
                                // and is left alone here.
                                if (pos == act.answerIndex) continue;
                                ImageView iv = (ImageView) rows.getChildAt(k);

                                // When the pick was wrong, the correct option is re-decoded from
                                // file and stamped with the key icon. That icon is sized at a
                                // quarter of the option width instead of a sixth. Example: a
                                // 240x176 bitmap gives keyScale 30 and a 60x60 icon, painted at
                                // the corner (0, 0).
                                if (pos == Integer.parseInt(keyN)) {
                                    Bitmap thumbBitmap;
                                    // The file is found through this view's own tag, while the
                                    // match above used the row and column position; both agree
                                    // only when the tags follow the same two-per-row order.
                                    int pickTag = (int) iv.getTag();
                                    if (pickTag >= 0 && pickTag < act.imageNames.length)
                                        thumbBitmap = BitmapFactory.decodeFile(act.imageDir + act.imageNames[pickTag]);
                                    else
                                        thumbBitmap = null;
                                    if (thumbBitmap != null) {
                                        int imgw = thumbBitmap.getWidth();
                                        int imgh = thumbBitmap.getHeight();
                                        imgWidth = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                                        imgHeight = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                                        double keyScale = imgWidth / 4.0;

                                        Bitmap bmp = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_key_answer, (int) (imgw * 1.0 / imgWidth * keyScale), (int) (imgh * 1.0 / imgHeight * keyScale), false);
                                        if (bmp != null) {
                                            if(!thumbBitmap.isMutable()) {
                                                thumbBitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            Canvas canvas = new Canvas(thumbBitmap);
                                            canvas.save();
                                            canvas.drawBitmap(bmp, 0, 0, new Paint());
                                        }
                                        iv.setImageBitmap(thumbBitmap);
                                    }
                                    // Skips the plain reload below, so the stamped key image stays
                                    // on screen.
                                    continue;
                                }

                                // Every other option is reloaded from its file by position, which
                                // clears any result or key icon left by an earlier pick. A missing
                                // file shows img_load_failure at 120 x 88dp instead.
                                File imgFile = new File(act.imageDir + act.imageNames[pos]);
                                if (imgFile.exists()) {
                                    iv.setImageURI(Uri.fromFile(imgFile));
                                } else {
                                    Bitmap bmp = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.img_load_failure, act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120), act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88), false);
                                    iv.setImageBitmap(bmp);
                                }
                            }
                        }
                    }
                }
                return true;
            }
            case 3: {
                //4个选项，选中项点击
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Kind 3 repeats the kind 1 flow on an exerType4 screen. pressState counts
                    // releases, correctIndex holds the pick, ivIfdo shows the result level, and
                    // selectedIndex counts wrong picks.
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    exerType4 act = (exerType4) target;
                    act.pressState++;

                    TextView textView = (TextView) v;
                    Drawable drawableLeft;
                    // The tag is the option's position in optionsLayout and is compared as a
                    // string with tempItem.answer.
                    act.correctIndex = (int) v.getTag();
                    String key = act.tempItem.answer;
                    for (int i = 0; i < act.optionsLayout.getChildCount(); i++) {
                        if (i == act.correctIndex) continue;
                        TextView tv = (TextView) act.optionsLayout.getChildAt(i);
                        tv.setTextColor(act.getResources().getColor(R.color.colorWhite));
                        tv.setBackgroundResource(R.drawable.gradual_blue);

                        if(!TextUtils.isEmpty(key) && key.equals(String.valueOf(i))) {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_key_answer);
                        } else {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.shape_none);
                        }
                        if (drawableLeft != null)
                            drawableLeft.setBounds(0, 0, act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                                    act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                        tv.setCompoundDrawables(drawableLeft, null, null, null);
                        tv.setCompoundDrawablePadding(0);
                    }

                    if(!TextUtils.isEmpty(key) && key.equals(String.valueOf(act.correctIndex))) {   //正确答案
                        act.ivIfdo.setImageLevel(1);
                        act.mainActivity.playRightSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_right);
                    } else {
                        act.ivIfdo.setImageLevel(0);
                        act.mainActivity.playWrongSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_wrong);
                        act.selectedIndex ++;
                    }
                    if (drawableLeft != null)
                        drawableLeft.setBounds(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0,
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4) + act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16),
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    textView.setCompoundDrawables(drawableLeft, null, null, null);
                    textView.setCompoundDrawablePadding(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    textView.setTextColor(act.getResources().getColor(R.color.colorBlack));
                    textView.setBackgroundResource(R.drawable.gradual_lblue);

                    // After grading, the item's hint replaces the tips text; an empty or null hint
                    // leaves whatever text was there before.
                    String tips = act.tempItem.hint;
                    if(!TextUtils.isEmpty(tips)) {
                        act.tipsView.setText(tips);
                    }
                }
                return true;
            }
            case 4: {
                // Kinds 4, 5, 8 and 13 consume the touch whenever playState is non-zero. Only at 0
                // does the view's own touch handling run.
                return ((patternFollow) target).playState != 0;
            }
            case 5: {
                return ((songMain) target).playState != 0;
            }
            case 6: {
                // Consumes the touch only while pendingCount is exactly 1; any other count,
                // including 0 or 2, passes it on to the view.
                return ((TextbookMain) target).pendingCount == 1;
            }
            case 7: {
                // View-local coordinates are used, so the halves and distances below are measured
                // from the view's top-left corner.
                float touchX = event.getX();
                float touchY = event.getY();
                int action = event.getAction();
                FilmPlayOnActivity op = (FilmPlayOnActivity) target;
                // getAction is compared unmasked, so pointer-down and pointer-up events of a
                // second finger carry other values and land in default, where they are ignored.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Two points are kept. touchStartX and playMode hold the last processed
                        // point and are used for move deltas, while pendingSeekPosition and
                        // startPosition hold the press point and are used for the tap test on
                        // release.
                        op.touchStartX = touchX;
                        op.playMode = touchY;
                        op.pendingSeekPosition = (int) touchX;  //记录按下的举例X
                        op.startPosition = (int) touchY;      //记录按下时的Y
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release more than margin away from the press point on either axis is
                        // not a tap, so the toggle is skipped. Example: margin 10, press at x 100,
                        // release at x 115; 15 > 10, so the controls stay as they are.
                        if(Math.abs(touchX - op.pendingSeekPosition) > op.margin || Math.abs(touchY - op.startPosition) > op.margin) {
                            op.controlsVisible = false;
                        }
                        // startPosition is not reset here; the next ACTION_DOWN overwrites it
                        // before it is read again.
                        op.touchStartX = 0;
                        op.playMode = 0;
                        op.pendingSeekPosition = 0;
                        if (op.controlsVisible) {
                            FilmPlayOnActivity.toggleControls(op);
                        }
                        // controlsVisible acts as an "is a tap" flag for the gesture. Setting it
                        // back to true makes the next gesture start as a possible tap.
                        op.controlsVisible = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float dx = touchX - op.touchStartX;
                        float dy = touchY - op.playMode;
                        float absDx = Math.abs(dx);
                        float absDy = Math.abs(dy);
                        // Locks each move to one axis. If both distances pass margin, the smaller
                        // one is zeroed; if they are equal, both stay and the horizontal branch
                        // wins because it is tested first. Example with margin 10: dx 12 and dy 4
                        // seeks; dx 12 and dy 30 adjusts brightness or volume.
                        if (absDx > op.margin && absDy > op.margin) {
                            if (absDx < absDy) {
                                absDx = 0;
                            } else if (absDx > absDy) {
                                absDy = 0;
                            }
                        } else if (absDx < op.margin && absDy > op.margin) {
                            absDx = 0;
                        } else if (absDx > op.margin && absDy < op.margin) {
                            absDy = 0;
                        } else {
                            // When neither axis passes margin, or a distance equals it exactly,
                            // the move ends here without updating the last point. Small moves
                            // therefore add up from the same start until one passes margin.
                            break;
                        }
                        // A horizontal drag seeks by the dragged share of shortSide times the
                        // duration. Example: shortSide 1080, duration 600000 ms, 54px right:
                        // 54/1080*600000 = 30000 ms forward. Because the last point moves on every
                        // applied event, each event adds only its own step.
                        if (absDx > 0) {    //屏幕左滑动或者右滑动
                            int currentPosition = op.videoView.getCurrentPosition();
                            if (dx > 0) {
                                currentPosition += (int) (absDx / op.shortSide * op.videoView.getDuration());
                                op.videoView.seekTo(currentPosition);
                                // The seek bar takes a 0 to 100 percentage; with integer maths,
                                // position 330000 of 600000 gives 55.
                                op.seekBar.setProgress(currentPosition * 100 / op.videoView.getDuration());
                                op.playTimeText.setText(FilmPlayOnActivity.formatTime(currentPosition));
                            } else if (dx < 0) {
                                currentPosition -= (int) (absDx / op.shortSide * op.videoView.getDuration());
                                op.videoView.seekTo(currentPosition);
                                op.seekBar.setProgress(currentPosition * 100 / op.videoView.getDuration());
                                op.playTimeText.setText(FilmPlayOnActivity.formatTime(currentPosition));
                            }
                        } else if (absDy > 0) {  //屏幕上滑动或者下滑动
                            // The left/right split is at half of shortSide, measured on the view's
                            // x coordinate.
                            if (touchX < op.shortSide / 2.0F) { //滑动屏幕的左半边
                                if (dy > 0) {
                                    // Brightness changes by absDy / longSide * 255 * 3, so
                                    // dragging a third of longSide spans the full 0 to 255 range.
                                    // Example: longSide 1920, 64px gives 25. Dragging down (dy >
                                    // 0) lowers the value and dragging up raises it. The system
                                    // value is read with -1 as the default, and the result is
                                    // passed on without clamping here.
                                    int brightness = (int) (absDy / op.longSide * 255 * 3);
                                    int temp = Settings.System.getInt(op.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) - brightness;
                                    PayHelper.setScreenBrightness(op, temp);
                                } else if (dy < 0) {
                                    int brightness = (int) (absDy / op.longSide * 255 * 3);
                                    int temp = Settings.System.getInt(op.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) + brightness;
                                    PayHelper.setScreenBrightness(op, temp);
                                }
                            } else { //滑动屏幕的右半边
                                if (dy > 0) {
                                    // Volume moves by absDy / longSide * max * 3 steps, is clamped
                                    // to 0..max, and is set with flag 0, so no system volume panel
                                    // appears. The view's own level display gets a percentage
                                    // instead. Example: max 15, longSide 1920, 128px down: 3 steps
                                    // lower; volume 6 then shows 6*100/15 = 40.
                                    int max = op.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    int volume = op.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    volume -= (int) (absDy / op.longSide * max * 3);
                                    if (volume < 0) volume = 0;
                                    op.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                    int progress = volume * 100 / max;
                                    op.progressHelper.showVolumeLevel(progress);
                                } else if (dy < 0) {
                                    int max = op.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    int volume = op.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    volume += (int) (absDy / op.longSide * max * 3);
                                    if (volume > max) volume = max;
                                    op.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                    int progress = volume * 100 / max;
                                    op.progressHelper.showVolumeLevel(progress);
                                }
                            }
                        }
                        // The last point advances only after a move was applied, keeping the step
                        // of the next move relative to what was already handled.
                        op.touchStartX = touchX;
                        op.playMode = touchY;
                        break;
                    default:
                        break;
                }
                // Kind 7 consumes every action, so the video view's own touch handling never runs.
                return true;
            }
            case 8: {
                // Same consume-while-not-idle rule as kinds 4, 5 and 13, here for videoMain.
                return ((videoMain) target).playState != 0;
            }
            case 9: {
                //4个选项，选中项点击
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Kind 9 repeats the kind 1 flow on a WordExercise1 screen and adds scoring.
                    // currentStep counts releases, selectedAnswer holds the pick, and
                    // selectedOption counts wrong picks.
                    WordExercise1 act = (WordExercise1) target;
                    act.currentStep++;

                    TextView textView = (TextView) v;
                    Drawable drawableLeft;
                    int score = 0;
                    act.selectedAnswer = (int) v.getTag();
                    String key = act.currentQuestion.answer;
                    // A null answer becomes "", so the string comparisons below are safe from null
                    // and no option ever matches.
                    if(key == null) key = "";

                    for (int i = 0; i < act.itemsLayout.getChildCount(); i++) {
                        if (i == act.selectedAnswer) continue;
                        TextView tv = (TextView) act.itemsLayout.getChildAt(i);
                        tv.setTextColor(act.getResources().getColor(R.color.colorWhite));
                        tv.setBackgroundResource(R.drawable.gradual_blue);

                        if (key.equals(String.valueOf(i))) {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_key_answer);
                        } else {
                            drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.shape_none);
                        }
                        if (drawableLeft != null)
                            drawableLeft.setBounds(0, 0, act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                                    act.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                        tv.setCompoundDrawables(drawableLeft, null, null, null);
                        tv.setCompoundDrawablePadding(0);
                    }

                    if (key.equals(String.valueOf(act.selectedAnswer))) {   //正确答案
                        act.mainActivity.playRightSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_right);
                        // A right pick carries 60 points; the other 40 come from the running hit
                        // rate below.
                        score = 60;
                    } else {
                        act.mainActivity.playWrongSound();
                        drawableLeft = ContextCompat.getDrawable(act.mainActivity, R.drawable.ic_wrong);
                        act.selectedOption++;
                    }
                    if (drawableLeft != null)
                        drawableLeft.setBounds(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0,
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp4) + act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16),
                                act.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    textView.setCompoundDrawablePadding(act.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    textView.setCompoundDrawables(drawableLeft, null, null, null);
                    textView.setTextColor(act.getResources().getColor(R.color.colorBlack));
                    textView.setBackgroundResource(R.drawable.gradual_lblue);

                    // Score = 40 * (picks - misses) / picks, plus 60 if this pick is right.
                    // currentStep was raised above, so it is at least 1 by here. Example: third
                    // pick, one earlier miss, right now: 2*40/3 + 60 = 86.67. A wrong third pick
                    // after one earlier miss: 1*40/3 = 13.33.
                    double total = (act.currentStep - act.selectedOption) * 40.0 / act.currentStep + score;
                    int star = AppUtils.getScoreStars(total);
                    // questionIndex 0 updates the listen fields and 1 the speak fields; any other
                    // value stores nothing. Fields change, and submitCurrentWord then
                    // updateUnitStats run, only when the stars beat the stored stars. The score is
                    // saved times ten and rounded, so 86.67 becomes 867.
                    if(act.currentWord.questionIndex == 0) {
                        if(star > act.currentWord.listenStars) {
                            act.currentWord.listenStars = star;
                            act.currentWord.listenScore = (int) Math.round(total * 10);
                            act.submitCurrentWord();
                            act.updateUnitStats();
                        }
                    } else if(act.currentWord.questionIndex == 1 && star > act.currentWord.speakStars) {
                        act.currentWord.speakStars = star;
                        act.currentWord.speakScore = (int) Math.round(total * 10);
                        act.submitCurrentWord();
                        act.updateUnitStats();
                    }
                }
                return true;
            }
            case 10: {
                //4个选项，选中项点击
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Kind 10 grades image options on a WordExercise2 screen.
                    v.setBackgroundResource(R.drawable.gradual_bluefull_d);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Same flow as kind 2 with the scoring of kind 9. act.readStars is the error count
                    // in the formula.
                    WordExercise2 act = (WordExercise2) target;
                    // readScore counts releases and writeScore holds the picked index; both are
                    // used as counters and an index here, whatever their names suggest.
                    act.readScore++;
                    int score = 0;

                    Bitmap sel_icon;
                    act.writeScore = (int) v.getTag();
                    v.setBackgroundResource(R.drawable.gradual_bluefull);

                    ImageView view = (ImageView) v;
                    // Unlike kind 2, the picked image is read from optionLines by the picked index
                    // directly, and the result is used without a null check.
                    Bitmap resizeBitmap = BitmapFactory.decodeFile(act.imageDirectory + act.optionLines[act.writeScore]);
                    int selectedWidth = resizeBitmap.getWidth();
                    int selectedHeight = resizeBitmap.getHeight();

                    int imgWidth = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                    int imgHeight = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                    // icon size scaled to the bitmap, a sixth of the option width
                    double iconScale = imgWidth / 6.0;
                    int iconWidth = (int) (selectedWidth * 1.0 / imgWidth * iconScale);
                    int iconHeight = (int) (selectedHeight * 1.0 / imgHeight * iconScale);

                    String key = act.currentQuestion.answer;
                    if (key == null) key = "";
                    // Only the text before the first '^' is parsed as the correct index. Example:
                    // "1^..." gives 1.
                    int fc = key.indexOf("^");
                    String keyA = key.substring(0, fc);
                    Integer keyI = Integer.parseInt(keyA);

                    if(keyI == act.writeScore) {   //正确答案
                        act.mainActivity.playRightSound();
                        sel_icon = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_right, iconWidth, iconHeight, false);
                        score = 60;
                    } else {
                        act.mainActivity.playWrongSound();
                        sel_icon = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_wrong, iconWidth, iconHeight, false);
                        act.readStars++;
                    }
                    // Same 40/60 split as kind 9, computed before the image is marked. Example:
                    // first pick right: (1 - 0) * 40 / 1 + 60 = 100.
                    double total = (act.readScore - act.readStars) * 40.0 / act.readScore + score;
                    int star = AppUtils.getScoreStars(total);
                    // Saving follows kind 9: listen fields for questionIndex 0, speak fields for
                    // 1, and only on a higher star count, followed by submitStats and updateStats.
                    if(act.currentItem.questionIndex == 0) {
                        if(star > act.currentItem.listenStars) {
                            act.currentItem.listenStars = star;
                            act.currentItem.listenScore = (int) Math.round(total * 10);
                            act.submitStats();
                            act.updateStats();
                        }
                    } else if(act.currentItem.questionIndex == 1 && star > act.currentItem.speakStars) {
                        act.currentItem.speakStars = star;
                        act.currentItem.speakScore = (int) Math.round(total * 10);
                        act.submitStats();
                        act.updateStats();
                    }

                    if(sel_icon != null) {
                        // The same mutable-copy step as kind 2, needed before a Canvas can draw on
                        // the decoded image.
                        if(!resizeBitmap.isMutable()) {
                            resizeBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        Canvas canvas = new Canvas(resizeBitmap);
                        canvas.drawBitmap(sel_icon, 4, 4, new Paint());
                    }
                    view.setImageBitmap(resizeBitmap);

                    // The same two-per-row layout as kind 2: position = row * 2 + column in
                    // questionsLayout.
                    int count = act.questionsLayout.getChildCount();
                    for (int j = 0; j < count; j++) {
                        LinearLayout rows = (LinearLayout) act.questionsLayout.getChildAt(j);
                        for (int k = 0; k < rows.getChildCount(); k++) {
                            int pos = j * 2 + k;
                            if (pos == act.writeScore) continue;
                            ImageView iv = (ImageView) rows.getChildAt(k);

                            if (pos == Integer.parseInt(keyA)) {
                                // Here the correct option's file is found by position, not by the
                                // view's tag as in kind 2.
                                Bitmap thumbBitmap = BitmapFactory.decodeFile(act.imageDirectory + act.optionLines[pos]);
                                int imgw = thumbBitmap.getWidth();
                                int imgh = thumbBitmap.getHeight();
                                imgWidth = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120);
                                imgHeight = act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88);
                                double keyScale = imgWidth / 4.0;

                                Bitmap bmp = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.ic_key_answer, (int) (imgw * 1.0 / imgWidth * keyScale), (int) (imgh * 1.0 / imgHeight * keyScale), false);
                                if (bmp != null) {
                                    if(!thumbBitmap.isMutable()) {
                                        thumbBitmap = thumbBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    Canvas canvas = new Canvas(thumbBitmap);
                                    canvas.drawBitmap(bmp, 0, 0, new Paint());
                                }
                                iv.setImageBitmap(thumbBitmap);
                                continue;
                            }

                            // All other options are reloaded from file by position, clearing
                            // earlier marks; a missing file shows the load-failure image at 120 x
                            // 88dp.
                            File imgFile = new File(act.imageDirectory + act.optionLines[pos]);
                            if (imgFile.exists()) {
                                iv.setImageURI(Uri.fromFile(imgFile));
                            } else {
                                Bitmap bmp = AppUtils.drawableToBitmap(act.mainActivity, R.drawable.img_load_failure, act.getResources().getDimensionPixelSize(R.dimen.App_size_dp120), act.getResources().getDimensionPixelSize(R.dimen.App_size_dp88), false);
                                iv.setImageBitmap(bmp);
                            }
                        }
                    }
                }
                return true;
            }
            case 11: {
                // Kind 11 is the portrait video gesture handler, split out into
                // onVideoGestureTouch.
                return onVideoGestureTouch(v, event);
            }
            case 12: {
                CustomVideoView vw = (CustomVideoView) target;
                // Toggles play and pause on every event this listener receives. Returning false
                // lets the view's own onTouchEvent run as well.
                if(vw.isPlaying()) {
                    vw.pause();
                } else {
                    vw.start();
                }

                return false;
            }
            case 13: {
                return ((rhymeMain) target).playState != 0;
            }
            case 14: {
                // Kind 14 is the letter-grid drag game, split out into onGridTouch.
                return onGridTouch(v, event);
            }
            case 15: {
                // The tag's count is the item's state as this code uses it: 0 idle, 1 pressed, 2
                // selected, 3 matched, 4 mismatched. ACTION_DOWN accepts only items at 0 or 2, so
                // matched and mismatched items stay inert.
                DialogHolder tag = (DialogHolder) v.getTag();
                LinearLayout info = (LinearLayout) v;
                TextView text = (TextView) info.getChildAt(0);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        gameLink game = (gameLink) target;
                        if (tag.count == 0 || tag.count == 2) {
                            // The game timer is created on the first accepted press and kept, so
                            // later presses reuse it. When GameState.unitIndex is -100, the time
                            // is base * (decay / 100) ^ levelIndex. Example: linkBaseSeconds 60,
                            // linkDecayPercent 90, level 2: 0.81 * 60000 = 48600 ms.
                            if(game.countdownTimer == null) {
                                if(GameState.unitIndex == -100) {
                                    BookSession gs = MainApp.adConfig;
                                    double base = gs.linkBaseSeconds * 1000;
                                    int millis = (int) (Math.pow(gs.linkDecayPercent / 100.0, GameState.levelIndex) * base);
                                    game.countdownTimer = new DelayedActionTimer(this, millis, millis, 12);
                                } else {
                                    game.countdownTimer = new ActionTimer(this, 22);
                                }
                                game.countdownTimer.start();
                            }
                            tag.dismissed = false;
                            tag.count = 1;
                            text.setBackgroundResource(R.drawable.shape_gameitem_press);
                        }
                        // A press on an inert item still returns true, so its release also comes
                        // here and is then turned away by the state check.
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // A release counts only after an accepted press moved the item to 1;
                        // anything else returns false.
                        if (tag.count != 1) return false;
                        gameLink game = (gameLink) target;
                        DialogHolder current = game.currentItem;
                        if (current != null) {
                            // Releasing on the item that is already selected deselects it and
                            // clears the game's selection.
                            if (current == tag) {
                                tag.count = 0;
                                game.currentItem = null;
                                game.renderItem(v);
                            } else {
                                // Two items pair only when both message and meaning are equal, so
                                // the two halves of a pair carry the same values in both fields.
                                if (current.message.equals(tag.message) && game.currentItem.meaning.equals(tag.meaning)) {
                                    game.attemptCount++;
                                    game.matchedCount++;
                                    // In the -100 mode the global attempt and match totals grow
                                    // along with the game's own counters.
                                    if(GameState.unitIndex == -100) {
                                        GameState.totalAttempts ++;
                                        GameState.totalMatched ++;
                                    }

                                    // Both matched items go to state 3, are redrawn, and lose this
                                    // listener, so they ignore all later touches.
                                    game.currentItem.count = 3;
                                    game.renderItem(game.currentItem.contentLayout);
                                    game.currentItem.contentLayout.setOnTouchListener(null);

                                    tag.count = 3;
                                    game.renderItem(v);
                                    v.setOnTouchListener(null);
                                    game.currentItem = null;
                                    game.updateStats();

                                    // The last pair ends the game through gameLink.finishGame in
                                    // place of the right-answer sound.
                                    if (game.matchedCount >= game.pairCount) {
                                        gameLink.finishGame(game, false);
                                    } else {
                                        game.mainActivity.playRightSound();
                                    }
                                } else {
                                    game.attemptCount++;
                                    if(GameState.unitIndex == -100) {
                                        GameState.totalAttempts ++;
                                    }

                                    // On a mismatch both items go to state 4 and the selection is
                                    // cleared, so the player must start a new pair.
                                    game.currentItem.count = 4;  //错误状态
                                    game.renderItem(game.currentItem.contentLayout);
                                    tag.count = 4;
                                    game.renderItem(v);
                                    game.currentItem = null;
                                    game.updateStats();

                                    game.mainActivity.playWrongSound();
                                }
                            }
                        } else {
                            // With nothing selected, the released item becomes the selection in
                            // state 2.
                            tag.count = 2;
                            game.currentItem = tag;
                            game.renderItem(v);
                        }
                        return true;
                    }
                }
                // Moves and other actions are passed on.
                return false;
            }
            case 16: {
                TranslateFragment tf = (TranslateFragment) target;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        // Every press asks for RECORD_AUDIO with request code 9 and hands a
                        // TranslateRecordHandler for the fragment to the request; what runs once
                        // the permission is granted is up to that handler.
                        tf.mainActivity.requestPermissionsWithRationale(9, new TranslateRecordHandler(tf), "android.permission.RECORD_AUDIO");
                        break;
                    case MotionEvent.ACTION_UP: //松开
                    case MotionEvent.ACTION_CANCEL: //取消
                        // On release or cancel, an existing worker is released and dropped, and
                        // MainApp.maybeShowAd is called with 5. An IllegalStateException from
                        // release is only logged, so the reference is still cleared.
                        if(tf.worker != null) {
                            try {
                                tf.worker.release();
                            } catch (IllegalStateException e) {
                                Log.e("TranslateFragment", "IllegalStateException", e);
                            }
                            tf.worker = null;
                            MainApp.instance.maybeShowAd(tf.mainActivity, 5);
                        }
                        break;
                    default: break;
                }
                // Kind 16 never consumes the event, so the view's own handling also runs.
                return false;
            }
            default: {
                // The default branch is the matching game of kind 15 on hbGameLink. playState uses
                // the same 0 to 4 states, selectedTile holds the selection, and pairs must agree
                // on subtitle and title.
                WordItem tag = (WordItem) v.getTag();
                hbGameLink game;
                LinearLayout info;
                TextView text;
                info = (LinearLayout)v;
                text = (TextView)info.getChildAt(0);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The timer is created on the first accepted press; here it is always an
                        // ActionTimer, with no level-based duration.
                        if (tag.playState == 0 || tag.playState == 2) {
                            if(((hbGameLink) target).timer == null) {
                                ((hbGameLink) target).timer = new ActionTimer(this, 25);
                                ((hbGameLink) target).timer.start();
                            }
                            tag.playing = false;
                            tag.playState = 1;

                            text.setBackgroundResource(R.drawable.shape_gameitem_press);
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Only a release that follows an accepted press is handled; others return
                        // false.
                        if (tag.playState != 1) return false;
                        game = (hbGameLink) target;
                        WordItem current = game.selectedTile;
                        if (current != null) {
                            if (current == tag) {
                                tag.playState = 0;
                                game.selectedTile = null;
                                game.refreshTile(v);
                            } else {
                                if (current.subtitle.equals(tag.subtitle) && game.selectedTile.title.equals(tag.title)) {
                                    game.attemptCount++;
                                    game.correctCount++;

                                    game.selectedTile.playState = 3;
                                    game.refreshTile(game.selectedTile.playRow);
                                    game.selectedTile.playRow.setOnTouchListener(null);

                                    tag.playState = 3;
                                    game.refreshTile(v);
                                    v.setOnTouchListener(null);
                                    game.selectedTile = null;
                                    game.updateStats();

                                    // When the last pair is matched, the success sound plays, the
                                    // timer is cancelled and cleared, and a ResultDialog opens
                                    // with the current texts of timeView and rateView.
                                    if (game.correctCount >= game.matchedPairs) {
                                        game.mainActivity.playSuccessSound();
                                        if(game.timer != null) {
                                            game.timer.cancel();
                                            game.timer = null;
                                        }

                                        String third = game.timeView.getText().toString();
                                        String second = game.rateView.getText().toString();
                                        ResultDialog dlg = new ResultDialog(game.mainActivity, third, second, new ActionDispatcher(28, game));
                                        Dialog di = (Dialog) dlg.dialog;
                                        if (di != null) {
                                            if(di.getWindow() != null) {
                                                // The dialog's content is set on its window, and its
                                                // width is 0.88 times MainApp.adInterval. It cannot
                                                // be dismissed with back or an outside touch, so it
                                                // closes only through its own controls.
                                                di.getWindow().setContentView((View) dlg.contentView);
                                                di.getWindow().setLayout((int) (MainApp.adInterval * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
                                                di.setCancelable(false);
                                                di.show();
                                            }
                                        }
                                    } else {
                                        game.mainActivity.playRightSound();
                                    }
                                } else {
                                    game.attemptCount++;

                                    // A mismatch puts both tiles in state 4 and clears the
                                    // selection, as in kind 15.
                                    game.selectedTile.playState = 4;  //错误状态
                                    game.refreshTile(game.selectedTile.playRow);
                                    tag.playState = 4;
                                    game.refreshTile(v);
                                    game.selectedTile = null;
                                    game.updateStats();

                                    game.mainActivity.playWrongSound();
                                }
                            }
                        } else {
                            // With no tile selected, the released tile becomes the selection in
                            // state 2.
                            tag.playState = 2;
                            game.selectedTile = tag;
                            game.refreshTile(v);
                        }
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Drives the drag-and-drop letter grid. A press picks up a letter from answerViews, or from a
     * filled cell in cellViews, as a floating view stored in titleView; a move drags it; a release
     * drops it on a cell or sends it back. Links run both ways through GameCell.pairedCell: an
     * answer and its floating view point at each other, and a filled cell points at the floating
     * view placed in it. spareRatio and ratio hold the last raw X and Y of the drag.
     */
    private boolean onGridTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        gameCross act = (gameCross) target;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used because the hit tests compare against
                // getLocationOnScreen.
                float x = event.getRawX();
                float y = event.getRawY();

                int[] location = new int[2];
                TextView current = null;
                int count = act.answerViews.size();
                for (int i = 0; i < count; i++) {
                    TextView item = (TextView) act.answerViews.get(i);
                    item.getLocationOnScreen(location);
                    float left = location[0];
                    float top = location[1];
                    float right = item.getWidth() + left;
                    float bottom = item.getHeight() + top;
                    // The bounds test is strict, so a touch exactly on a view's edge misses it.
                    if (x > left && x < right && y > top && y < bottom) {
                        current = item;
                        break;
                    }
                }
                if(current != null) {
                    // An invisible answer has already been used; the touch is consumed with no
                    // change.
                    if(current.getVisibility() == View.INVISIBLE) return true;

                    // Only answers tagged with a GameCell start a drag. Others are consumed and
                    // ignored, and the cell search below is skipped.
                    if(current.getTag() instanceof GameCell) {
                        // The timer is created on the first drag, with the same rule as the
                        // matching game. Example for the -100 mode: crossBaseSeconds 30,
                        // crossDecayPercent 80, level 1: 0.8 * 30000 = 24000 ms.
                        if(act.timer == null) {
                            if(GameState.unitIndex == -100) {
                                BookSession gs = MainApp.adConfig;
                                double base = gs.crossBaseSeconds * 1000;
                                int millis = (int) (Math.pow(gs.crossDecayPercent / 100.0, GameState.levelIndex) * base);
                                act.timer = new DelayedActionTimer(this, millis, millis, 11);
                            } else {
                                act.timer = new ActionTimer(this, 21);
                            }
                            act.timer.start();
                        }

                        TextView cell = ((GameCell) current.getTag()).pairedCell;
                        // The answer hides, and its floating twin is placed exactly over it, so
                        // the letter seems to lift off.
                        current.setVisibility(View.INVISIBLE);

                        float offsetX = 0;
                        float offsetY = 0;
                        ViewGroup gp1 = (ViewGroup) current.getParent();
                        ViewGroup gp2 = (ViewGroup) gp1.getParent();
                        // The floating view's position is the answer's X plus the X of its two
                        // parent groups and answerLayout. Example: answerLayout 0, outer group
                        // 100, row 20, answer 30: floating X 150. This holds only while answers
                        // sit exactly two levels inside answerLayout.
                        offsetX += act.answerLayout.getX();
                        offsetX += gp2.getX();
                        offsetX += gp1.getX();
                        cell.setX(current.getX() + offsetX);
                        offsetY += act.answerLayout.getY();
                        offsetY += gp2.getY();
                        offsetY += gp1.getY();
                        cell.setY(current.getY() + offsetY);
                        cell.setVisibility(View.VISIBLE);

                        // From here on, ACTION_MOVE drags titleView, starting from the press
                        // point.
                        act.titleView = cell;
                        act.spareRatio = event.getRawX(); //最后点
                        act.ratio = event.getRawY();
                    }
                    return true;
                }

                // Only cells whose GameCell state is above 0 are searched; cells with state 0 or
                // below, or with no GameCell tag, are neither picked from nor dropped on.
                count = act.cellViews.size();
                for (int i = 0; i < count; i++) {
                    TextView item = (TextView) act.cellViews.get(i);
                    if(item.getTag() instanceof GameCell) {
                        if(((GameCell) item.getTag()).state <= 0) continue;
                    } else {
                        continue;
                    }
                    item.getLocationOnScreen(location);
                    float left = location[0];
                    float top = location[1];
                    float right = item.getWidth() + left;
                    float bottom = item.getHeight() + top;
                    if (x > left && x < right && y > top && y < bottom) {
                        current = item;
                        break;
                    }
                }

                if(current != null) {
                    if(current.getVisibility() == View.INVISIBLE) return true;

                    // pick the placed letter up again from its cell
                    GameCell gameCell = (GameCell) current.getTag();
                    if(gameCell != null) {
                        TextView subitem = gameCell.pairedCell;
                        if(subitem != null) {
                            GameCell cell = (GameCell) subitem.getTag();
                            if(cell != null && cell.pairedCell != null) {
                                View source = cell.pairedCell;

                                gameCell.state = 1;
                                gameCell.pairedCell = null;
                                current.setText("");
                                current.setBackgroundResource(R.drawable.shape_gameitem_select);

                                float offsetX = 0;
                                float offsetY = 0;
                                ViewGroup gp1 = (ViewGroup) current.getParent();
                                ViewGroup gp2 = (ViewGroup) gp1.getParent();
                                // The same offset sum as for answers, but through crossLayout,
                                // puts the floating view back over the cell it leaves.
                                offsetX += act.crossLayout.getX();
                                offsetX += gp2.getX();
                                offsetX += gp1.getX();
                                subitem.setX(current.getX() + offsetX);
                                offsetY += act.crossLayout.getY();
                                offsetY += gp2.getY();
                                offsetY += gp1.getY();
                                subitem.setY(current.getY() + offsetY);
                                subitem.setVisibility(View.VISIBLE);

                                // The answer stays hidden while the letter is in flight; a missed
                                // drop or cancel shows it again.
                                source.setVisibility(View.INVISIBLE);
                                act.titleView = subitem;
                                act.spareRatio = event.getRawX(); //最后点
                                act.ratio = event.getRawY();
                            }
                        }
                    }
                }
                // A press is consumed even when it hits nothing, so later moves and releases still
                // reach this listener.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if(act.titleView != null) {
                    // Each move shifts the floating view by the raw-pointer change since the last
                    // event, then stores the new point.
                    float stepRatioX = act.spareRatio - event.getRawX();  //当前点
                    float stepRatioY = act.ratio - event.getRawY();
                    float stepY = act.titleView.getY() - stepRatioY;
                    float stepX = act.titleView.getX() - stepRatioX;
                    // The view is kept inside the grid: Y in 0..gridSize - height and X in
                    // 0..gridWidth - width. Example: gridWidth 800, view width 100, computed X
                    // 750: clamped to 700.
                    if(stepY < 0) stepY = 0;
                    else if(stepY > act.gridSize - act.titleView.getHeight()) stepY = act.gridSize - act.titleView.getHeight();
                    if(stepX < 0) stepX = 0;
                    else if(stepX > act.gridWidth - act.titleView.getWidth()) stepX = act.gridWidth - act.titleView.getWidth();

                    act.titleView.setX(stepX);
                    act.titleView.setY(stepY);

                    act.spareRatio = event.getRawX();
                    act.ratio = event.getRawY();
                    return true;
                }
                // A move with nothing picked up is not consumed.
                return false;
            }
            case MotionEvent.ACTION_UP: {
                float x = event.getRawX();
                float y = event.getRawY();

                // The drop target is the cell under the raw release point, searched with the same
                // state filter as the press.
                if(act.titleView != null) {
                    TextView btn = null;
                    int[] location = new int[2];
                    int count = act.cellViews.size();
                    for (int i = 0; i < count; i++) {
                        TextView item = (TextView) act.cellViews.get(i);
                        if(item.getTag() instanceof GameCell) {
                            if (((GameCell) item.getTag()).state <= 0) continue;
                        } else {
                            continue;
                        }
                        item.getLocationOnScreen(location);
                        float left = location[0];
                        float top = location[1];
                        float right = item.getWidth() + left;
                        float bottom = item.getHeight() + top;
                        if (x > left && x < right && y > top && y < bottom) {
                            btn = item;
                            break;
                        }
                    }
                    // A drop outside every cell shows the answer again, hides the floating view
                    // and ends the drag.
                    if(btn == null) {
                        GameCell cell = (GameCell) act.titleView.getTag();
                        cell.pairedCell.setVisibility(View.VISIBLE);
                        act.titleView.setVisibility(View.INVISIBLE);
                        act.titleView = null;
                        return true;
                    }
                    // From here target names the cell's GameCell and shadows the field; act was
                    // cast from the field earlier, so it is unaffected.
                    GameCell target = (GameCell) btn.getTag();
                    if(target == null) return true;

                    // a letter already in this cell goes back to the answers
                    TextView previous = target.pairedCell;
                    // Dropping on a filled cell shows the earlier letter's answer again and hides
                    // its floating view, so only one letter sits in a cell.
                    if(previous != null) {
                        ((GameCell) previous.getTag()).pairedCell.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.INVISIBLE);
                    }
                    // The cell takes the new letter: state 2, copied text, and the answer and the
                    // floating view both hidden.
                    target.pairedCell = act.titleView;
                    target.state = 2;
                    btn.setText(act.titleView.getText());
                    btn.setBackgroundResource(R.drawable.shape_gameitem_select);
                    ((GameCell) act.titleView.getTag()).pairedCell.setVisibility(View.INVISIBLE);
                    act.titleView.setVisibility(View.INVISIBLE);
                    act.titleView = null;

                    // totalCount counts every drop on a cell, right or wrong.
                    act.totalCount++;
                    if(GameState.unitIndex == -100) {
                        GameState.totalAttempts++;
                    }
                    // The dropped text must equal the cell's text exactly: a match sets state 3,
                    // anything else sets state 4.
                    if(btn.getText().toString().equals(target.text)) { //正确
                        act.mainActivity.playRightSound();
                        target.state = 3;
                        btn.setBackgroundResource(R.drawable.shape_gameitem_right);
                    } else { //错误
                        act.mainActivity.playWrongSound();
                        target.state = 4;
                        btn.setBackgroundResource(R.drawable.shape_gameitem_wrong);
                    }
                    act.correctCount = 0;
                    // Both counts are rebuilt from all cells on each drop. Cells in states 2, 3
                    // and 4 count as done, so wrong letters also bring the level to its end.
                    int doneCount = 0;
                    count = act.cellViews.size();
                    for (int i = 0; i < count; i++) {
                        TextView item = (TextView) act.cellViews.get(i);
                        GameCell cell = (GameCell) item.getTag();
                        if(cell == null) continue;
                        int state = cell.state;
                        if(state >= 2) doneCount++;
                        if(state == 3) act.correctCount++;
                    }

                    if(GameState.unitIndex == -100) {
                        // totalMatched is set from the rebuilt count, not incremented, so
                        // replacing a right letter with a wrong one lowers it again.
                        GameState.totalMatched = act.savedCorrect + act.correctCount;
                    }

                    act.updateStatusText();

                    // The level ends once filledCount cells are filled. The argument is true when
                    // all of them are right.
                    if(doneCount >= act.filledCount) {
                        // The result is reported as soon as enough cells are filled.
                        act.finishGame(!(act.correctCount < act.filledCount));
                    }
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled drag puts the letter back exactly as a drop outside the grid does.
                if(act.titleView != null) {
                    GameCell cell = (GameCell) act.titleView.getTag();
                    cell.pairedCell.setVisibility(View.VISIBLE);
                    act.titleView.setVisibility(View.INVISIBLE);
                    act.titleView = null;
                    return true;
                }
                return false;
            }
            default: {
                // Pointer and other actions are not consumed.
                return false;
            }
        }
    }

    /**
     * The portrait video twin of kind 7. It uses pendingPosition and lastPosition as the press
     * point, gestureStartX and gestureStartY as the last processed point, offsetPx as the dead
     * zone, and controlsShown as the "is a tap" flag. Every action is consumed.
     */
    private boolean onVideoGestureTouch(View v, MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        int action = event.getAction();
        FilmPlayPortrait act = (FilmPlayPortrait) target;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                act.gestureStartX = touchX;
                act.gestureStartY = touchY;
                act.pendingPosition = (int) touchX;
                act.lastPosition = (int) touchY;
                break;
            case MotionEvent.ACTION_UP:
                // pendingPosition and lastPosition hold the ACTION_DOWN point. A drift
                // beyond offsetPx on either axis means the release does not count as a tap.
                if(Math.abs(touchX - act.pendingPosition) > act.offsetPx || Math.abs(touchY - act.lastPosition) > act.offsetPx) {
                    act.controlsShown = false;
                }
                act.gestureStartX = 0;
                act.gestureStartY = 0;
                // lastPosition is not reset; the next ACTION_DOWN overwrites it before it is read.
                act.pendingPosition = 0;
                if (act.controlsShown) {
                    FilmPlayPortrait.toggleControls(act);
                }
                // Restored so the next gesture starts as a possible tap.
                act.controlsShown = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = touchX - act.gestureStartX;
                float dy = touchY - act.gestureStartY;
                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);

                // Same axis lock as kind 7: the smaller distance is zeroed when both pass
                // offsetPx, and a move within the dead zone on both axes ends here without moving
                // the last point.
                if(absDx > act.offsetPx && absDy > act.offsetPx) {
                    if (absDx<absDy) {
                        absDx = 0;
                    } else if (absDx>absDy) {
                        absDy = 0;
                    }
                } else if(absDx < act.offsetPx && absDy > act.offsetPx) {
                    absDx = 0;
                } else if(absDx > act.offsetPx && absDy < act.offsetPx) {
                    absDy = 0;
                } else {
                    break;
                }

                if (absDx > 0) {    //屏幕左滑动或者右滑动
                    int currentPlayIndex = act.videoView.getCurrentPosition();
                    if (dx > 0) {
                        // Seek offset = dragged share of shortSide times the duration. Example:
                        // shortSide 720, duration 300000 ms, 36px left: 36/720*300000 = 15000 ms
                        // back.
                        currentPlayIndex += (int) (absDx / act.shortSide * act.videoView.getDuration());
                        act.videoView.seekTo(currentPlayIndex);

                        act.seekBar.setProgress(currentPlayIndex * 100 / act.videoView.getDuration());
                        act.playTime.setText(FilmPlayPortrait.formatTime(currentPlayIndex));

                    } else if (dx < 0) {
                        currentPlayIndex -= (int) (absDx / act.shortSide * act.videoView.getDuration());
                        act.videoView.seekTo(currentPlayIndex);

                        act.seekBar.setProgress(currentPlayIndex * 100 / act.videoView.getDuration());
                        act.playTime.setText(FilmPlayPortrait.formatTime(currentPlayIndex));

                    }
                } else if (absDy > 0) {  //屏幕上滑动或者下滑动
                    // The left half of shortSide adjusts brightness and the right half adjusts
                    // volume.
                    if (touchX < act.shortSide / 2.0F) { //滑动屏幕的左半边
                        if (dy > 0) {
                            // A drag over a third of longSide spans the full 0 to 255 brightness
                            // range. Example: longSide 1280, 50px up: 50/1280*765 = 29 added to
                            // the current system value, which is read with -1 as the default.
                            int valueBrightness = (int) (absDy / act.longSide * 255 * 3);
                            int currentBrightness = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                            int temp = currentBrightness - valueBrightness;

                            PayHelper.setScreenBrightness(act, temp);
                        } else if (dy < 0) {

                            int valueBrightness = (int) (absDy / act.longSide * 255 * 3);
                            int currentBrightness = Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                            int temp = currentBrightness + valueBrightness;

                            PayHelper.setScreenBrightness(act, temp);
                        }
                    } else { //滑动屏幕的右半边
                        if (dy > 0) {
                            int volumeMaxIndex = act.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int stepVolume = act.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Here tag is the number of volume steps: absDy / longSide * max * 3.
                            // Example: max 15, longSide 1280, 100px down: 3 steps lower, never
                            // below 0.
                            int tag = (int) (absDy / act.longSide * volumeMaxIndex * 3);

                            int temp = stepVolume - tag;
                            if (temp < 0) temp = 0;
                            act.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, temp, 0);
                            // temp is reused as the volume percentage shown by the view's own
                            // level display; flag 0 keeps the system panel hidden.
                            temp = temp * 100 / volumeMaxIndex;
                            act.helper.showVolumeLevel(temp);

                        } else if (dy < 0) {
                            int volumeMaxIndex = act.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int stepVolume = act.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int tag = (int) (absDy / act.longSide * volumeMaxIndex * 3);
                            int temp = stepVolume + tag;
                            if (temp > volumeMaxIndex) temp = volumeMaxIndex;
                            act.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, temp, 0);
                            temp = temp * 100 / volumeMaxIndex;
                            act.helper.showVolumeLevel(temp);

                        }
                    }
                }
                // The last point moves only after a change was applied, so each later move
                // measures from it.
                act.gestureStartX = touchX;
                act.gestureStartY = touchY;
                break;
            default:
                break;
        }

        return true;
    }
}
