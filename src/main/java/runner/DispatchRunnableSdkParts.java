/*
 * Performs one of several UI jobs chosen by opcode, with the payload cast to the type that opcode
 * expects. Opcode 4 drives a loop over animation frames: each run scrolls by the elapsed time
 * multiplied by an eased velocity, then reposts itself until the fling ends or the tracker stops
 * scrolling. Opcode 6 rebuilds a menu while item-change dispatch is stopped, then resumes it. The
 * other opcodes hand the payload to a single call.
 */
package runner;

import autoscroll.FlingScroller;
import autoscroll.FlingTracker;
import autoscroll.ScrollHelper;
import app.ui.callbacks.AppUiHandler;
import click.ClickTask;
import compat.ViewCompatStore;
import compat.ViewPostHelper;
import app.util.RotatingDrawable;
import loader.DownloadCallback;
import app.model.ConfigState;
import model.SlideImage;
import app.snackbar.ActionHolder;
import app.snackbar.MultiTaskHolder;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import androidx.appcompat.app.pwrqg87pftydwe_2;
import androidx.appcompat.app.y2fje4x3k2o6p4h_2;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;
import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.aliapi.Alipayresult;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.cztbkt.columns.diandu.trackFragment;
import com.renrovel.cztbkt.columns.exercise.DragTouchListener;
import com.renrovel.cztbkt.columns.exercise.ExerType5TouchListener;
import com.renrovel.cztbkt.columns.exercise.ExerciseDragTouchListener;
import com.renrovel.cztbkt.columns.exercise.exerType3;
import com.renrovel.cztbkt.columns.exercise.exerType5;
import com.renrovel.cztbkt.columns.exercise.exerType6;
import com.renrovel.cztbkt.columns.exercise.exerUnit;
import com.renrovel.cztbkt.columns.exercisedialog.AnswerTouchListener;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenCallback;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenClass;
import com.renrovel.cztbkt.columns.exercisedialog.ImageCallback;
import com.renrovel.cztbkt.columns.exercisedialog.PlaybackCallbacks;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.bookshop.columns.selectBook;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.RecordingListener;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordOwner;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.speech.utilitis.AsyncTasks;
import com.renrovel.speech.utilitis.DownloadTask;
import java.io.File;
import java.util.WeakHashMap;

/**
 * Opcodes 0 to 6 of DispatchRunnable: library internals (ViewPager populate, auto-scroll fling,
 * action bar menu rebuild, activity back-press dispatch, snackbar and progress-spin holders) and a
 * call to a handler method that exists nowhere. No code of the app posts these opcodes, so they are
 * kept out of the build here, unchanged; the README names this file.
 */
final class DispatchRunnableSdkParts implements Runnable {
    /**
     * Selects the branch of run(). Values outside 0 to 6 match no case and do nothing.
     */
    public final int opcode;
    /**
     * The object the chosen branch acts on; it must be of the type that branch casts to, or run()
     * throws ClassCastException.
     */
    public final Object payload;

    /**
     * Package-private constructor, so only code in the runner package can create one.
     */
    DispatchRunnableSdkParts(int opcode, Object payload) {
        this.opcode = opcode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // The payload is read once into a local variable and cast inside each branch.
            Object obj = this.payload;
            // There is no default branch, so an unknown opcode returns quietly.
            switch (this.opcode) {
                case 0:
                    try {
                        // A failure here is reported and swallowed, so it does not propagate out
                        // of run().
                        AppUiHandler.handle((AppUiHandler) obj);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    // Every branch returns on its own, so one call never runs more than one
                    // branch.
                    return;
                case 1:
                    RotatingDrawable drawable = (RotatingDrawable) obj;
                    // The running state is set before invalidating, so the redraw already sees it.
                    drawable.setRunning(true);
                    drawable.invalidateSelf();
                    return;
                // Runs the action held by the ActionHolder on whatever thread runs this Runnable.
                case 2:
                    ((ActionHolder) obj).action.run();
                    return;
                case 3:
                    ViewPager viewPager = (ViewPager) obj;
                    // State 0 is ViewPager.SCROLL_STATE_IDLE. The pager is marked idle before
                    // populate rebuilds the pages around the current item.
                    viewPager.setScrollState(0);
                    viewPager.populate();
                    return;
                case 4:
                    // The tracker holds everything shared by the frames of one fling: the running,
                    // needsStart and needsCancel flags, the view, the scrollable and the scroller.
                    FlingTracker flingTracker = (FlingTracker) obj;
                    // A tracker that is not running ends the chain at once, with no scroll and no
                    // repost.
                    if (flingTracker.running) {
                        // The scroller keeps the timing state (startTime, lastTime, duration,
                        // rampDown) and the scale, all updated in place across frames.
                        FlingScroller flingScroller = flingTracker.scroller;
                        // Start-up happens once: it stamps the start and last times from the
                        // animation clock, leaves the end unset (−1) and sets factor to 0.5.
                        if (flingTracker.needsStart) {
                            flingTracker.needsStart = false;
                            flingScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                            flingScroller.duration = -1L;
                            flingScroller.lastTime = flingScroller.startTime;
                            flingScroller.factor = 0.5f;
                        }
                        // The fling continues while it has no end yet (duration ≤ 0, set to −1 at
                        // start) or the clock is still within duration + rampDown, and only while
                        // the tracker still reports scrolling. Otherwise running is cleared below
                        // and nothing is reposted, which ends the loop.
                        if ((flingScroller.duration <= 0 || AnimationUtils.currentAnimationTimeMillis() <= flingScroller.duration + flingScroller.rampDown) && flingTracker.isScrolling()) {
                            // The cancel event is sent at most once per start, because needsCancel
                            // is cleared first. Action 3 is MotionEvent.ACTION_CANCEL, so the view
                            // abandons whatever touch gesture it was tracking before programmatic
                            // scrolling begins.
                            if (flingTracker.needsCancel) {
                                flingTracker.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                flingTracker.view.onTouchEvent(cancelEvent);
                                // The obtained event goes back to the pool once the view has
                                // handled it, and it is not used afterwards.
                                cancelEvent.recycle();
                            }
                            // lastTime is 0 only if the start block above never ran. The delta
                            // would then be measured from time zero and be huge, so this fails
                            // loudly instead.
                            if (flingScroller.lastTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            // The clock is read again instead of reusing the value from the
                            // duration check, so the step measures time up to the moment of
                            // scrolling.
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            // The fraction from the scroller feeds the velocity curve below.
                            float fraction = flingScroller.computeFraction(currentAnimationTimeMillis);
                            // Velocity is 4f − 4f², a parabola that is 0 at fraction 0 and 1 and
                            // peaks at 1.0 when fraction is 0.5. For example, fraction 0.25 gives
                            // 1.0 − 0.25 = 0.75, so the scroll eases in and then out.
                            float velocity = (fraction * 4.0f) + ((-4.0f) * fraction * fraction);
                            // lastTime is moved forward before scrolling, so each frame's delta
                            // covers only the time since the previous frame, not since the start.
                            long elapsed = currentAnimationTimeMillis - flingScroller.lastTime;
                            flingScroller.lastTime = currentAnimationTimeMillis;
                            // The delta is elapsed ms × velocity × scale, truncated toward zero.
                            // For example, 16 ms × 0.75 × 2.0 gives 24 px. On very short frames or
                            // near the ends of the curve the product can truncate to 0 px.
                            ScrollHelper.scrollBy(flingTracker.scrollable, (int) (elapsed * velocity * flingScroller.scale));
                            WeakHashMap viewMap = ViewCompatStore.viewMap;
                            // The runnable reposts itself for the next animation frame. The chain
                            // stops only through the running = false path.
                            ViewPostHelper.postOnAnimation(flingTracker.view, this);
                            return;
                        }
                        // Reached when the fling has ended or the tracker stopped scrolling. With
                        // running cleared, any later run of this Runnable exits at the first
                        // check.
                        flingTracker.running = false;
                        return;
                    }
                    // A tracker that is not running returns here without touching any state.
                    return;
                case 5:
                    // Hands the activity to ComponentActivity's static method 摢咴习讒蕉莴; the payload
                    // must be a ComponentActivity.
                    ComponentActivity.摢咴习讒蕉莴((ComponentActivity) obj);
                    return;
                case 6:
                    // The payload must be a y2fje4x3k2o6p4h_2, and the menu to rebuild comes from
                    // its li丨Ill丨 method.
                    y2fje4x3k2o6p4h_2 actionBar = (y2fje4x3k2o6p4h_2) obj;
                    Menu menu = actionBar.li丨Ill丨();
                    // The cast to MenuBuilder is done only when it holds, so any other Menu skips
                    // the dispatch calls.
                    MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                    // When the menu is a MenuBuilder, item-change notifications are suspended
                    // during the rebuild, so clear and refill are reported together. Any other
                    // Menu is rebuilt without batching.
                    if (menuBuilder != null) {
                        menuBuilder.stopDispatchingItemsChanged();
                    }
                    try {
                        // The menu is emptied before the callbacks refill it, so no items from an
                        // earlier build remain.
                        menu.clear();
                        // The callback comes from the O8OooO0〇o field. Its LLIL1l member creates
                        // the panel menu and the callback itself prepares it, both for panel 0.
                        pwrqg87pftydwe_2 windowCallback = actionBar.O8OooO0〇o;
                        // If either callback returns false, the menu is cleared again, so it ends
                        // up empty rather than half-built.
                        if (!windowCallback.LLIL1l.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                            menu.clear();
                        }
                        // Returning from inside try still runs the finally block before run()
                        // exits.
                        return;
                    } finally {
                        // The finally block runs on the normal return and when a callback throws,
                        // so dispatching is always resumed after it was stopped.
                        if (menuBuilder != null) {
                            menuBuilder.startDispatchingItemsChanged();
                        }
                    }
            }
        } catch (Throwable t) {
            // Anything thrown in the switch is rethrown unchanged to whoever called run().
            throw t;
        }
    }
}
