/*
 * Holds an integer mode and an untyped payload; when run, it casts the payload to the type that
 * mode expects and does one UI or bookkeeping step on it. Some modes reuse this same instance to
 * repeat themselves: mode 5 re-posts itself every 27 ms and mode 13 every 200 ms. Mode 2 hands
 * itself to an ImageSwitchListener, and mode 3 hands itself to a ServerResponseHandler. Any mode
 * outside 0 to 16 runs the default branch, which expects a Qcodepay activity. A payload of the
 * wrong type for its mode fails with ClassCastException when run.
 */
package com.renrovel.cztbkt.columns.video;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alipay.sdk.app.PayResultActivity;
import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.dorralin.hbMain;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AutoSwitchImageView;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.DownloadHelper;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ImageSwitchListener;
import com.renrovel.speech.utilitis.FrameAnimation;

import app.dorralin.ui.AudioItemAdapter;
import app.model.CatalogNode;
import drawer.DrawerDragCallback;
import drawer.DrawerParams;
import elnorix.ServerResponseHandler;
import app.dispatch.LanguageCheckListener;
import app.dispatch.RecordItem;
import app.snackbar.MultiTaskHolder;
import timers.TimerListener;

import java.util.Locale;

// Runs one of several posted tasks, selected by mode.
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; 0 to 16 have their own cases and every other value takes the
     * default branch.
     */
    public final int mode;
    /**
     * Its concrete type depends on mode, for example a MultiTaskHolder for modes 0, 6 and 16 or a
     * rhymeMain for mode 5; it is cast with no type check.
     */
    public final Object payload;

    public TaskRunnable(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Animation anim;
        switch (mode) {
            case 0:
                // Resets the record controls of the RecordClickListener's main: both seek labels
                // get holdTime, the prompt goes back to the tap-to-record text and the icon goes
                // to level 1.
                MultiTaskHolder argHolder = (MultiTaskHolder) payload;
                ((RecordClickListener) argHolder.source).main.updateSeekLabels(((RecordClickListener) argHolder.source).main.holdTime, ((RecordClickListener) argHolder.source).main.holdTime);
                ((RecordClickListener) argHolder.source).main.recordText.setText("点击录音");
                ((RecordClickListener) argHolder.source).main.recordIcon.setImageLevel(1);
                return;
            case 1:
                FilmPlayPortrait.toggleControls((FilmPlayPortrait) payload);
                return;
            case 2:
                AutoSwitchImageView arg = (AutoSwitchImageView) payload;
                boolean randomStart = arg.randomizeStart;
                // Cycling stops only when randomizeStart and autoSwitchEnabled are both off and
                // the last image is showing (e.g. index 2 of 3 images); that case removes this
                // runnable's pending callbacks.
                if (randomStart || arg.currentIndex != arg.imageResIds.length - 1 || arg.autoSwitchEnabled) {
                    anim = new AlphaAnimation(1F, 0F);
                    // fillAfter keeps the view fully transparent after the 830 ms fade, until the
                    // listener (given this runnable) carries out the switch.
                    anim.setFillAfter(true);
                    anim.setDuration(830);
                    arg.startAnimation(anim);
                    anim.setAnimationListener(new ImageSwitchListener(arg, this));
                } else {
                    arg.removeCallbacks(this);
                }
                return;
            case 3:
                ImageFragment fragment = (ImageFragment) payload;
                // Does nothing when the fragment has no activity.
                if (fragment.getActivity() != null) {
                    if (fragment.getActivity() instanceof BaseActivity) {
                        BaseActivity updateVersionActivity = (BaseActivity) fragment.getActivity();
                        // The resumed flag is read and set in one step, so for a BaseActivity only
                        // the first run queries the server and later runs return. Other activities
                        // query on every run.
                        boolean resumed = updateVersionActivity.resumed;
                        updateVersionActivity.resumed = true;
                        if (resumed) {
                            return;
                        }
                    }
                    // The user index defaults to 0 when none is stored; the response is routed
                    // through ServerResponseHandler mode 2 together with this runnable.
                    int uidInt = fragment.getActivity().getApplicationContext()
                            .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE)
                            .getInt("UserIndex", 0);
                    ApiRequestTask apiRequestTask = new ApiRequestTask(new ServerResponseHandler(2, this));
                    apiRequestTask.fetchLastDevice(String.valueOf(152), String.valueOf(uidInt));
                }
                return;
            case 4:
                FrameAnimation oneShot = (FrameAnimation) payload;
                // Compares the last frame's drawable with the current one; until they match, the
                // animation's finisher is posted again after 100 ms instead of finishing now.
                if (oneShot.getFrame(oneShot.getNumberOfFrames() - 1) != oneShot.getCurrent()) {
                    oneShot.delayMs = 100;
                    oneShot.uiHandler.postDelayed(oneShot.finisher, 100);
                } else {
                    FrameAnimation.finishAnimation(oneShot);
                }
                return;
            case 5:
                rhymeMain rhyme = (rhymeMain) payload;


                // While any of these busy states holds, the tick does no work but still
                // reschedules itself in 27 ms, so polling resumes by itself once the state clears.
                if (rhyme.playState != 0 || rhyme.recordInProgress ||
                        rhyme.videoView.seeking || rhyme.videoView.preparing || rhyme.videoView.completed || rhyme.studyInitialized || rhyme.awaitingResult) {
                    rhyme.handler.postDelayed(this, 27);
                    return;
                }

                int positionMs = rhyme.videoView.getCurrentPosition();

                // With no tracks there are no boundaries to cross, so only the progress display is
                // refreshed.
                if (rhyme.trackCount<=0) {
                    rhyme.updateProgress(rhyme.videoView.duration, positionMs);
                    rhyme.handler.postDelayed(this, 27);

                    return;
                }

                // After a track change, the forward scan is skipped until the position falls
                // inside the expected track.
                if (rhyme.trackChanged) {

                    int calcIndex = -1;

                    for (int k=0;k<rhyme.trackCount;k++) {
                        RecordItem recInfo0=(RecordItem) rhyme.tracks.get(k);

                        // Each track's end is its duration field in seconds times 1000, or the
                        // whole video duration when that field is below 0.001. For example, ends
                        // of 2.0 s and 4.5 s at position 3000 ms give index 1; a position past
                        // every end leaves -1.
                        int rate_time =  recInfo0.duration < 0.001 ? rhyme.videoView.duration:(int)(recInfo0.duration * 1000);

                        if (positionMs < rate_time) {
                            calcIndex = k;
                            break;
                        }
                    }

                    // Only a match clears trackChanged; a mismatch keeps this branch active on the
                    // next tick.
                    if (rhyme.currentIndex == calcIndex) {
                        rhyme.trackChanged = false;
                        Log.i("Video","Pos:" + positionMs + "Want:" +rhyme.currentIndex + "#####NOW:" + calcIndex  + "#######");
                    }

                    rhyme.updateProgress(rhyme.videoView.duration, positionMs);
                    rhyme.handler.postDelayed(this, 27);

                    return;
                    }

                RecordItem newInfo1 = null;
                int frameIdx = -1;

                // Finds the furthest later track whose start (rate times 1000) has been reached,
                // stopping at the first one still ahead. For example, with currentIndex 0, rates
                // 0, 2.0 and 4.0, and position 4500 ms, frameIdx becomes 2. Tracks at or before
                // currentIndex are never chosen.
                for (int j=rhyme.currentIndex+1;j<rhyme.trackCount;j++) {
                    RecordItem recInfo0=(RecordItem) rhyme.tracks.get(j);
                    double boundary_time = recInfo0.rate * 1000;

                    if (positionMs < boundary_time) {
                        break;
                    }
                    frameIdx = j;
                    newInfo1 = recInfo0;
                }


                if (newInfo1 != null && frameIdx != rhyme.currentIndex) {

                    // When a track was active and continuous reading is off, reaching a boundary
                    // pauses the video and shows the play icon with tag 1. It also sets
                    // recordInProgress, which makes the guard above idle the loop. Otherwise
                    // playback moves on to the found track.
                    if (rhyme.hasActiveTrack && !rhyme.readTextContinue) {

                        rhyme.hasActiveTrack=false;
                        rhyme.recordInProgress=true;

                        rhyme.playButton.setImageResource(R.drawable.ic_bottom_play);
                        rhyme.playButton.setTag(1);

                        rhyme.videoView.pause();
                    }
                    else {
                        Log.i("Video","POS:" + positionMs + "GO:" + frameIdx + "###################");
                        rhymeMain.startTrack(rhyme, frameIdx);
                    }
                }

                // Every pass that gets here refreshes progress and reschedules, whether or not a
                // boundary was crossed.
                rhyme.updateProgress(rhyme.videoView.duration, positionMs);
                rhyme.handler.postDelayed(this, 27);
                return;
            case 6:
                MultiTaskHolder argHolder0 = (MultiTaskHolder) payload;
                // Only when the owner is not stopped, the progress bar is filled to the full
                // recording duration and the record prompt and icon are restored.
                rhymeMain rhymeHost = ((LanguageCheckListener) argHolder0.source).owner;
                if (!rhymeHost.stopped) {
                    rhymeHost.updateProgress(rhymeHost.recordDuration, rhymeHost.recordDuration);

                    ((LanguageCheckListener) argHolder0.source).owner.recordText.setText("点击录音");
                    ((LanguageCheckListener) argHolder0.source).owner.recordIcon.setImageLevel(1);
                }
                return;
            // Modes 7, 8 and 11 only finish the payload activity; mode 7 expects a
            // PayResultActivity.
            case 7:
                ((PayResultActivity) payload).finish();
                return;
            case 8:
                ((Activity) payload).finish();
                return;
            case 9:
                // Slide the drawer on the callback's edge partly into view and close the opposite one
                DrawerDragCallback peekCallback = (DrawerDragCallback) this.payload;
                int edgeSize = peekCallback.dragHelper.getEdgeSize();
                int gravity = peekCallback.gravity;
                // Gravity 3 is Gravity.LEFT; every other value is handled as the right drawer (5).
                boolean left = gravity == 3;
                DrawerLayout drawerLayout = peekCallback.drawerLayout;
                View drawerView = left ? peekCallback.findDrawer(3) : peekCallback.findDrawer(5);
                int drawerOffset = drawerView != null ? -drawerView.getWidth() : 0;
                // A left drawer is placed so edgeSize pixels show (width 300 and edge 20 give left
                // -280); a right drawer's left edge sits edgeSize pixels inside the layout's right
                // side.
                int targetLeft = left ? drawerOffset + edgeSize : drawerLayout.getWidth() - edgeSize;
                if (drawerView == null) {
                    return;
                }
                // Returns when the drawer is already at or past the peek position, so a more open
                // drawer is never pulled back.
                if (!(left && drawerView.getLeft() < targetLeft) && !(!left && drawerView.getLeft() > targetLeft)) {
                    return;
                }
                // Lock mode 0 is LOCK_MODE_UNLOCKED; a locked drawer is not peeked.
                if (drawerLayout.getDrawerLockMode(drawerView) != 0) {
                    return;
                }
                DrawerParams layoutParams = (DrawerParams) drawerView.getLayoutParams();
                peekCallback.dragHelper.smoothSlideViewTo(drawerView, targetLeft, drawerView.getTop());
                // The peeking flag is set on the drawer's params once the slide has started, and
                // invalidate requests a redraw of the layout.
                layoutParams.peeking = true;
                drawerLayout.invalidate();
                View otherDrawer = peekCallback.gravity != 3 ? peekCallback.findDrawer(3) : peekCallback.findDrawer(5);
                if (otherDrawer != null) {
                    drawerLayout.closeDrawer(otherDrawer);
                }
                // childrenCanceledTouch limits this to one ACTION_CANCEL (action 3) per peek. That
                // event is dispatched to every child so touches already in progress under the
                // drawer end, then it is recycled.
                if (peekCallback.childrenCanceledTouch) {
                    return;
                }
                long uptimeMillis = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0F, 0F, 0);
                int childCount = drawerLayout.getChildCount();
                int index = 0;
                while (true) {
                    int childId = index;
                    if (childId >= childCount) {
                        break;
                    }
                    drawerLayout.getChildAt(childId).dispatchTouchEvent(cancelEvent);
                    index = childId + 1;
                }
                cancelEvent.recycle();
                peekCallback.childrenCanceledTouch = true;
                return;
            case 10:
                ((TimerListener) payload).reset(0);
                return;
            case 11:
                ((Activity) payload).finish();
                return;
            case 12:
                ((View) payload).setEnabled(true);
                return;
            case 13:
                // Show the download progress and poll again until it reaches 100%
                sysInfo info = (sysInfo) payload;
                DownloadHelper downloadHelper = info.updateInfo;
                DownloadManager downloadManager = downloadHelper.downloadManager;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadHelper.downloadId);
                Cursor cursor = downloadManager.query(query);
                boolean finished = false;
                // The query is filtered to one download id. Progress is bytes so far times 100
                // over total, or 0 when the total is 0 or unknown; 3,500,000 of 7,000,000 bytes
                // gives 50. A FAILED status also counts as finished.
                if (cursor.moveToFirst()) {
                    do {
                        int index0 = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int index1 = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        long total = cursor.getLong(index0);
                        long current = cursor.getLong(index1);
                        int progress = total > 0L ? (int) (current * 100L / total) : 0;
                        info.progressBar.setProgress(progress);
                        info.progressText.setText(String.format(Locale.CHINESE, "进度：%d%%", progress));
                        if (progress == 100) {
                            finished = true;
                        }
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (statusIndex >= 0 && cursor.getInt(statusIndex) == DownloadManager.STATUS_FAILED) {
                            finished = true;
                        }
                        if (cursor.isLast()) {
                            break;
                        }
                        cursor.moveToNext();
                    } while (true);
                } else {
                    finished = true;
                }
                // The cursor is closed before any reschedule, so each poll opens and closes its
                // own cursor.
                cursor.close();
                // Polling goes on every 200 ms while no row reports 100 or fails. An empty result
                // ends the polling.
                if (!finished) {
                    info.progressBar.postDelayed(this, 200L);
                }
                return;
            case 14:
                // Choose the column count and item size that fit the game container
                gameLink gameLink = (gameLink) this.payload;
                int width = gameLink.gameContainer.getWidth();
                int height = gameLink.gameContainer.getHeight();
                // Usable height excludes the status bar and a 48 dp strip.
                int usableHeight = height - gameLink.mainActivity.statusBarHeight - AppUtils.dpToPx(gameLink.mainActivity, 48.0F);
                // Each candidate size is the smaller of a height share and a width share; the
                // larger candidate wins, and a tie goes to 6 (landscape) or 4 columns.
                if (width > height) {
                    // Example: width 1920, height 1080, status bar 60 and 48 dp = 144 px give a
                    // usable height of 876. Then sizeFor6 = min(175, 320) = 175 and sizeFor7 =
                    // min(125, 480) = 125, so 6 columns are chosen.
                    int w = (int) Math.floor(width / 6.0);
                    int h5 = (int) Math.floor(usableHeight / 5.0);
                    int sizeFor6 = Math.min(h5, w);
                    int h7 = (int) Math.floor(usableHeight / 7.0);
                    int w4 = (int) Math.floor(width / 4.0);
                    int sizeFor7 = Math.min(h7, w4);
                    if (sizeFor7 > sizeFor6) {
                        gameLink.columnCount = 7;
                        gameLink.itemSize = sizeFor7;
                    } else {
                        gameLink.columnCount = 6;
                        gameLink.itemSize = sizeFor6;
                    }
                } else {
                    int h2 = (int) Math.floor(usableHeight / 7.0);
                    int w2 = (int) Math.floor(width / 4.0);
                    int sizeFor4 = Math.min(h2, w2);
                    int h3 = (int) Math.floor(usableHeight / 6.0);
                    int w3 = (int) Math.floor(width / 5.0);
                    int sizeFor5 = Math.min(h3, w3);
                    if (sizeFor5 > sizeFor4) {
                        gameLink.columnCount = 5;
                        gameLink.itemSize = sizeFor5;
                    } else {
                        gameLink.columnCount = 4;
                        gameLink.itemSize = sizeFor4;
                    }
                }
                // One pixel is taken off the chosen size, so 175 becomes 174.
                gameLink.itemSize--;
                return;
            case 15:
                hbMain dorralin = (hbMain) payload;

                // Plays the word audio of the current page's adapter, only when both the page and
                // its adapter exist.
                CatalogNode pageData = dorralin.pages.get(dorralin.currentPage);
                if (pageData!=null) {
                    if (pageData.adapter != null) {
                        pageData.adapter.playWordAudio();
                    }
                }

                return;
            case 16:
                // Toggles playback on the AudioItemAdapter carried as the holder's source.
                AudioItemAdapter.togglePlay((AudioItemAdapter) ((MultiTaskHolder) payload).source);

                return;
            default:
                // Resets the app state, then opens the Advert activity with hasadv set to 0 from
                // the Qcodepay activity's context.
                MainApp.resetState();
                Intent intent1 = new Intent(((Qcodepay) payload).getApplicationContext(), Advert.class);
                intent1.putExtra("hasadv", 0);
                ((Qcodepay) payload).startActivity(intent1);
                return;
        }
    }
}
