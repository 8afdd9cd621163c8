/*
 * Holds an integer opcode and a payload object; when run, it casts the payload to the type that
 * opcode expects and performs one UI task on it. Some branches act once: starting an activity,
 * shrinking text until it fits, storing a view's measured size, equalising row heights or
 * dismissing a popup. The media branches (17, 19, 20, 23 and the default) post this same runnable
 * back to the payload's handler with a 27 ms delay, forming a polling loop. That loop follows the
 * playback position to switch slides, open exercise dialogs or jump between tracks. Both fields
 * are final, so one instance repeats the same task on the same payload.
 */
package runner;


import click.MultiHolder;
import app.model.NoteItem;
import model.QuestionState;
import app.snackbar.MultiTaskHolder;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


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
import com.renrovel.cztbkt.columns.ganhuo.AudioClickListener3;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenCallback;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenClass;
import com.renrovel.cztbkt.columns.exercisedialog.PlaybackCallbacks;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.bookshop.columns.selectBook;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.ContinueClickListener;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordOwner;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;

/**
 * Runs one of several UI tasks on the payload, chosen by the opcode.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * The object the chosen branch works on. Its runtime type must match what the opcode's branch
     * casts it to, or run throws ClassCastException.
     */
    public final Object payload;
    /**
     * Selects the branch in run. Values 7 to 28 have their own cases; any other value, including 0
     * to 6 and negatives, falls to the default branch, which treats the payload as a videoMain.
     */
    public final int opcode;

    /**
     * Stores the opcode and payload unchecked; a mismatch between them only shows up when run
     * casts the payload.
     */
    public DispatchRunnable(int i, Object obj) {
        this.opcode = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any exception thrown inside a branch, such as a failed cast or a null field, leaves run
        // unchanged through the catch below.
        try {
            Object obj = this.payload;
            switch (this.opcode) {
                case 7:
                    // The app state is reset before Advert is started again.
                    MainApp.resetState();
                    // The payload serves as both the context for the Intent and the activity that
                    // starts Advert, with the "hasadv" extra set to 0.
                    Alipayresult alipayresult = (Alipayresult) obj;
                    Intent intent = new Intent(alipayresult.getApplicationContext(), Advert.class);
                    intent.putExtra("hasadv", 0);
                    alipayresult.startActivity(intent);
                    return;
                case 8:
                    // Shrinks the word text in 2 px steps until it fits the parent's inner width.
                    // The parent must be a LinearLayout, and its width is only meaningful once
                    // layout has run.
                    TextView textView = ((Dictionary) obj).wordView;
                    LinearLayout linearLayout = (LinearLayout) textView.getParent();
                    // Usable width is the parent's width less its left and right padding, less the
                    // text view's own padding.
                    float width = (((linearLayout.getWidth() - linearLayout.getPaddingLeft()) - linearLayout.getPaddingRight()) - textView.getPaddingLeft()) - textView.getPaddingRight();
                    float textSize = textView.getTextSize();
                    // Each pass applies the current size and then lowers the variable by 2 before
                    // measuring at the size just applied. Example: starting at 30 px with text
                    // that fits at 24 px, the sizes applied are 30, 28, 26 and 24, then the loop
                    // exits. The loop also stops once the next size would be 2 px or less, so the
                    // last size applied stays above 2 px even if the text still overflows.
                    do {
                        textView.setTextSize(0, textSize);
                        textSize -= 2.0f;
                        if (textSize <= 2.0f) {
                            return;
                        }
                    } while (textView.getPaint().measureText(textView.getText().toString()) > width);
                    return;
                case 9:
                    // Fits the title text the same way as case 8, but the parent must be a
                    // RelativeLayout.
                    trackFragment trackfragment = (trackFragment) obj;
                    TextView titleView = trackfragment.titleView;
                    RelativeLayout relativeLayout = (RelativeLayout) titleView.getParent();
                    // Beyond both paddings, twice the App_size_dp44 dimension is reserved out of
                    // the available width.
                    float availableWidth = ((((relativeLayout.getWidth() - relativeLayout.getPaddingLeft()) - relativeLayout.getPaddingRight()) - titleView.getPaddingLeft()) - titleView.getPaddingRight()) - (trackfragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp44) * 2);
                    float titleSize = titleView.getTextSize();
                    do {
                        titleView.setTextSize(0, titleSize);
                        titleSize -= 2.0f;
                        if (titleSize <= 2.0f) {
                            return;
                        }
                    } while (titleView.getPaint().measureText(titleView.getText().toString()) > availableWidth);
                    return;
                case 10:
                    // Copies the drag layout's measured height and width into the exercise's
                    // bounds fields. Reading them from a posted runnable lets the values reflect a
                    // completed layout rather than zeros.
                    exerType3 exertype3 = (exerType3) obj;
                    exertype3.boundsHeight = exertype3.dragLayout.getHeight();
                    exertype3.boundsWidth = exertype3.dragLayout.getWidth();
                    return;
                case 11:
                    // Cases 11 and 12 do the same as case 10, but they reach the exercise through
                    // the touch listener's page field.
                    exerType3 exercisePage = ((ExerciseDragTouchListener) obj).page;
                    exercisePage.boundsHeight = exercisePage.dragLayout.getHeight();
                    exercisePage.boundsWidth = exercisePage.dragLayout.getWidth();
                    return;
                case 12:
                    exerType3 dragPage = ((ExerciseDragTouchListener) obj).page;
                    dragPage.boundsHeight = dragPage.dragLayout.getHeight();
                    dragPage.boundsWidth = dragPage.dragLayout.getWidth();
                    return;
                case 13:
                    // Cases 13 and 14 store the drag area's height in questionIndex and its width
                    // in lastPosition, both on the listener's exercise.
                    exerType5 type5Page = ((ExerType5TouchListener) obj).exercise;
                    type5Page.questionIndex = type5Page.dragArea.getHeight();
                    type5Page.lastPosition = type5Page.dragArea.getWidth();
                    return;
                case 14:
                    exerType5 type5Target = ((ExerType5TouchListener) obj).exercise;
                    type5Target.questionIndex = type5Target.dragArea.getHeight();
                    type5Target.lastPosition = type5Target.dragArea.getWidth();
                    return;
                case 15:
                    // Reaches the exercise through the listener's owner field and stores its
                    // content view's size in areaHeight and areaWidth.
                    exerType6 exertype6 = ((DragTouchListener) obj).owner;
                    exertype6.areaHeight = exertype6.contentView.getHeight();
                    exertype6.areaWidth = exertype6.contentView.getWidth();
                    return;
                case 16:
                    exerUnit exerunit = (exerUnit) obj;
                    // Clearing the field after dismiss makes a second run a no-op instead of
                    // dismissing the popup again.
                    if (exerunit.waitingPopup != null) {
                        exerunit.waitingPopup.dismiss();
                        exerunit.waitingPopup = null;
                        return;
                    }
                    return;
                case 17:
                    // One polling tick for full-screen lesson playback. lessonType 0 means an
                    // audio player with timed slide images; any other value means a video view.
                    // Every path ends by posting this runnable again after 27 ms, so the loop
                    // keeps going while paused and only skips work.
                    FullScreenClass fullScreenClass = (FullScreenClass) obj;
                    int screenPosition;
                    if (fullScreenClass.lessonType == 0) {
                        // While paused or seeking, the position is not read and nothing changes;
                        // the tick is only rescheduled.
                        if (fullScreenClass.paused || fullScreenClass.seeking) {
                            fullScreenClass.handler.postDelayed(this, 27L);
                            return;
                        }
                        screenPosition = fullScreenClass.audioPlayer.getCurrentPosition();
                        // A slide changes once the audio position passes nextSlideTime. The slide
                        // shown is the one at currentSlideIndex, and its file is expected under
                        // mediaDir.
                        if (screenPosition > fullScreenClass.nextSlideTime && fullScreenClass.slides != null) {
                            NoteItem slideImage = (NoteItem) fullScreenClass.slides.get(fullScreenClass.currentSlideIndex);
                            String imagePath = fullScreenClass.mediaDir + slideImage.fileName;
                            // Comparing paths keeps the image from reloading when the index could
                            // not advance. At the last slide the index stays put, so later ticks
                            // see the same path and do nothing.
                            if (fullScreenClass.localMediaPath == null || !fullScreenClass.localMediaPath.equals(imagePath)) {
                                fullScreenClass.localMediaPath = imagePath;
                                File imageFile = new File(fullScreenClass.localMediaPath);
                                if (imageFile.exists()) {
                                    fullScreenClass.slideImage.setImageURI(Uri.fromFile(imageFile));
                                } else {
                                    // If no local file exists, a background task on the shared
                                    // cached thread pool is given the slide URL and the target
                                    // path, with a FullScreenCallback for this screen.
                                    new BitmapLoadTask(new FullScreenCallback(fullScreenClass)).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{slideImage.url, fullScreenClass.localMediaPath});
                                }
                                // Moves to the next slide and takes its startTime as the new
                                // threshold. Example: with slides starting at 0, 4000 and 9000 ms,
                                // a position of 4100 shows the second slide and sets the threshold
                                // to 9000.
                                if (fullScreenClass.currentSlideIndex + 1 < fullScreenClass.slides.size()) {
                                    fullScreenClass.currentSlideIndex++;
                                    fullScreenClass.nextSlideTime = ((NoteItem) fullScreenClass.slides.get(fullScreenClass.currentSlideIndex)).startTime;
                                }
                            }
                        }
                    } else {
                        // For video, the tick also waits while the view is preparing or has
                        // completed.
                        if (fullScreenClass.videoView.preparing || fullScreenClass.paused || fullScreenClass.videoView.completed || fullScreenClass.seeking) {
                            fullScreenClass.handler.postDelayed(this, 27L);
                            return;
                        }
                        screenPosition = fullScreenClass.videoView.getCurrentPosition();
                    }
                    // Exercises work like slides. Once the position passes nextExerciseTime, a
                    // non-negative index opens that exercise, and a negative index is first
                    // advanced to pick up the next threshold.
                    if (screenPosition > fullScreenClass.nextExerciseTime && fullScreenClass.exercises != null) {
                        int exerciseIndex = fullScreenClass.currentExerciseIndex;
                        if (exerciseIndex >= 0) {
                            // The dialog opens only when none is showing. The non-null
                            // exerciseDialog then stops later ticks from opening it again.
                            if (fullScreenClass.exerciseDialog == null && exerciseIndex < fullScreenClass.exercises.size()) {
                                if (fullScreenClass.lessonType == 0) {
                                    fullScreenClass.audioPlayer.pause();
                                } else {
                                    // Video saves its position before pausing, so pausedPosition
                                    // holds where playback stopped.
                                    fullScreenClass.pausedPosition = fullScreenClass.videoView.getCurrentPosition();
                                    fullScreenClass.videoView.pause();
                                }
                                // The dialog receives this screen, the current question, a
                                // FullScreenCallback and the mode value 1.
                                fullScreenClass.exerciseDialog = new ExerciseDialog(fullScreenClass, (QuestionState) fullScreenClass.exercises.get(fullScreenClass.currentExerciseIndex), new FullScreenCallback(fullScreenClass), 1);
                                fullScreenClass.exerciseDialog.show();
                            }
                        } else {
                            // Example: an index of -1 becomes 0, and nextExerciseTime becomes that
                            // first exercise's star3. If the list is empty, the bounds check
                            // leaves the threshold unchanged.
                            fullScreenClass.currentExerciseIndex = exerciseIndex + 1;
                            if (fullScreenClass.currentExerciseIndex < fullScreenClass.exercises.size() && fullScreenClass.currentExerciseIndex >= 0) {
                                fullScreenClass.nextExerciseTime = ((QuestionState) fullScreenClass.exercises.get(fullScreenClass.currentExerciseIndex)).star3;
                            }
                        }
                    }
                    // Refreshes the time display with the total duration and the position read on
                    // this tick.
                    FullScreenClass.updateTimeLabels(fullScreenClass, fullScreenClass.duration, screenPosition);
                    fullScreenClass.handler.postDelayed(this, 27L);
                    return;
                case 18:
                    ExerciseDialog exerciseDialog = ((AudioClickListener3) obj).dialog;
                    exerciseDialog.unusedCounter = exerciseDialog.dragArea.getHeight();
                    exerciseDialog.unusedIndex = exerciseDialog.dragArea.getWidth();
                    return;
                case 19:
                    // The same polling tick as case 17, applied to classMain. Here playbackStarted
                    // plays the role of the pause flag, and slides come from slideTimeline indexed
                    // by currentListIndex.
                    classMain classmain = (classMain) obj;
                    int classPosition;
                    if (classmain.lessonType == 0) {
                        if (classmain.playbackStarted || classmain.seeking) {
                            classmain.handler.postDelayed(this, 27L);
                            return;
                        }
                        classPosition = classmain.mediaPlayer.getCurrentPosition();
                        if (classPosition > classmain.nextSlideTime && classmain.slideTimeline != null) {
                            NoteItem classImage = (NoteItem) classmain.slideTimeline.get(classmain.currentListIndex);
                            String classImagePath = classmain.resourceBaseDir + classImage.fileName;
                            // As in case 17, the path check stops repeated loads after the last
                            // slide, and a missing file is fetched in the background with
                            // PlaybackCallbacks.
                            if (classmain.currentSlideImagePath == null || !classmain.currentSlideImagePath.equals(classImagePath)) {
                                classmain.currentSlideImagePath = classImagePath;
                                File classImageFile = new File(classmain.currentSlideImagePath);
                                if (classImageFile.exists()) {
                                    classmain.slideImageView.setImageURI(Uri.fromFile(classImageFile));
                                } else {
                                    new BitmapLoadTask(new PlaybackCallbacks(classmain)).executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{classImage.url, classmain.currentSlideImagePath});
                                }
                                if (classmain.currentListIndex + 1 < classmain.slideTimeline.size()) {
                                    classmain.currentListIndex++;
                                    classmain.nextSlideTime = ((NoteItem) classmain.slideTimeline.get(classmain.currentListIndex)).startTime;
                                }
                            }
                        }
                    } else {
                        if (classmain.videoView.preparing || classmain.playbackStarted || classmain.videoView.completed || classmain.seeking) {
                            classmain.handler.postDelayed(this, 27L);
                            return;
                        }
                        classPosition = classmain.videoView.getCurrentPosition();
                    }
                    // Exercise timing uses slideList, currentSlideIndex and nextSlideStart, and
                    // currentItem stands in for the open dialog.
                    if (classPosition > classmain.nextSlideStart && classmain.slideList != null) {
                        int slideIndex = classmain.currentSlideIndex;
                        if (slideIndex >= 0) {
                            if (classmain.currentItem == null && slideIndex < classmain.slideList.size()) {
                                if (classmain.lessonType == 0) {
                                    classmain.mediaPlayer.pause();
                                } else {
                                    classmain.savedPosition = classmain.videoView.getCurrentPosition();
                                    classmain.videoView.pause();
                                }
                                // Unlike case 17, the dialog is built on mainActivity and gets the
                                // mode value 0.
                                classmain.currentItem = new ExerciseDialog(classmain.mainActivity, (QuestionState) classmain.slideList.get(classmain.currentSlideIndex), new PlaybackCallbacks(classmain), 0);
                                classmain.currentItem.show();
                            }
                        } else {
                            classmain.currentSlideIndex = slideIndex + 1;
                            if (classmain.currentSlideIndex < classmain.slideList.size() && classmain.currentSlideIndex >= 0) {
                                classmain.nextSlideStart = ((QuestionState) classmain.slideList.get(classmain.currentSlideIndex)).star3;
                            }
                        }
                    }
                    classmain.showProgress(classmain.lessonDuration, classPosition);
                    classmain.handler.postDelayed(this, 27L);
                    return;
                case 20:
                    // Polling tick for the pattern video: it follows the position across the
                    // tracks and either jumps to a later track or pauses at a track boundary.
                    patternFollow patternfollow = (patternFollow) obj;
                    // Work happens only when playState is 0 and none of the blocking flags or
                    // video states is set. Otherwise the tick only reschedules itself, so setting
                    // trackFlag freezes tracking without ending the loop.
                    if (patternfollow.playState == 0 && !patternfollow.trackFlag && !patternfollow.videoView.preparing && !patternfollow.videoView.seeking && !patternfollow.videoView.completed && !patternfollow.unusedFlag) {
                        int currentPosition = patternfollow.videoView.getCurrentPosition();
                        // With no tracks, only the progress display is updated.
                        if (patternfollow.trackCount <= 0) {
                            patternfollow.showProgress(patternfollow.videoView.duration, currentPosition);
                            patternfollow.handler.postDelayed(this, 27L);
                            return;
                        }
                        // While playing is set, the tick only checks whether playback has reached
                        // the wanted track, and clears the flag once it has.
                        if (patternfollow.playing) {
                            // find the track whose end lies after the current position
                            int patternIndex = 0;
                            while (true) {
                                if (patternIndex >= patternfollow.trackCount) {
                                    patternIndex = -1;
                                    break;
                                }
                                double patternEnd = ((PatternResult) patternfollow.tracks.get(patternIndex)).accuracy;
                                // A track's end is its accuracy value in seconds times 1000, and a
                                // value below 0.001 means the video's full duration. Example: ends
                                // of 2.5, 5.0 and 0 with a position of 3000 ms select index 1. A
                                // position past every end gives -1.
                                if (currentPosition < (patternEnd < 0.001 ? patternfollow.videoView.duration : (int) (patternEnd * 1000.0))) {
                                    break;
                                }
                                patternIndex++;
                            }
                            if (patternfollow.currentIndex == patternIndex) {
                                patternfollow.playing = false;
                                Log.i("Video", "Pos:" + currentPosition + "Want:" + patternfollow.currentIndex + "#####NOW:" + patternIndex + "#######");
                            }
                        } else {
                            // Scans forward from the track after the current one and keeps the
                            // last track whose start (duration times 1000) is at or before the
                            // position. Example: from index 1, with track 2 starting at 4.0 s and
                            // track 3 at 7.0 s, a position of 7500 ms targets 3, while 5000 ms
                            // targets 2.
                            int nextPattern = patternfollow.currentIndex + 1;
                            int targetPattern = -1;
                            PatternResult foundPattern = null;
                            while (nextPattern < patternfollow.trackCount) {
                                PatternResult patternResult = (PatternResult) patternfollow.tracks.get(nextPattern);
                                if (currentPosition < patternResult.duration * 1000.0d) {
                                    break;
                                }
                                foundPattern = patternResult;
                                targetPattern = nextPattern;
                                nextPattern++;
                            }
                            if (foundPattern != null && targetPattern != patternfollow.currentIndex) {
                                // In single-track play without readTextContinue, reaching the next
                                // track stops playback instead of moving on. The button shows the
                                // play icon with tag 1, and trackFlag blocks further work on later
                                // ticks.
                                if (patternfollow.trackPlaying && !patternfollow.readTextContinue) {
                                    patternfollow.trackPlaying = false;
                                    patternfollow.trackFlag = true;
                                    patternfollow.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    patternfollow.playButton.setTag(1);
                                    patternfollow.videoView.pause();
                                } else {
                                    Log.i("Video", "POS:" + currentPosition + "GO:" + targetPattern + "###################");
                                    // Otherwise the tick moves playback to the target track
                                    // through the static playTrack.
                                    patternFollow.playTrack(patternfollow, targetPattern);
                                }
                            }
                        }
                        // Both the normal path and the playing path update the progress display
                        // and reschedule. A no-track case has already returned above.
                        patternfollow.showProgress(patternfollow.videoView.duration, currentPosition);
                        patternfollow.handler.postDelayed(this, 27L);
                        return;
                    }
                    patternfollow.handler.postDelayed(this, 27L);
                    return;
                case 21:
                    // Finishes a recording on the pattern screen. The holder's source must be the
                    // pattern RecordClickListener.
                    MultiTaskHolder multiTaskHolder = (MultiTaskHolder) obj;
                    com.renrovel.cztbkt.columns.pattern.RecordClickListener recordClickListener = (com.renrovel.cztbkt.columns.pattern.RecordClickListener) multiTaskHolder.source;
                    // Passing pauseDuration as both total and position shows the progress as
                    // complete.
                    recordClickListener.follow.showProgress(recordClickListener.follow.pauseDuration, recordClickListener.follow.pauseDuration);
                    ((com.renrovel.cztbkt.columns.pattern.RecordClickListener) multiTaskHolder.source).follow.recordText.setText("点击录音");
                    ((com.renrovel.cztbkt.columns.pattern.RecordClickListener) multiTaskHolder.source).follow.recordIcon.setImageLevel(1);
                    return;
                case 22:
                    // Makes every TextView cell in each row as tall as the tallest one in that
                    // row. Each child of baseLayout must be a LinearLayout, and each cell's params
                    // must be LinearLayout.LayoutParams.
                    selectBook book = (selectBook) obj;
                    // Rows are handled one at a time: one pass finds the maximum height, and a
                    // second pass raises the shorter cells to it. Children that are not TextViews
                    // are skipped in both passes.
                    for (int rowIndex = 0; rowIndex < book.baseLayout.getChildCount(); rowIndex++) {
                        LinearLayout row = (LinearLayout) book.baseLayout.getChildAt(rowIndex);
                        int maxHeight = 0;
                        for (int childIndex = 0; childIndex < row.getChildCount(); childIndex++) {
                            if (row.getChildAt(childIndex) instanceof TextView) {
                                TextView cell = (TextView) row.getChildAt(childIndex);
                                if (cell.getHeight() > maxHeight) {
                                    maxHeight = cell.getHeight();
                                }
                            }
                        }
                        for (int childIndex = 0; childIndex < row.getChildCount(); childIndex++) {
                            if (row.getChildAt(childIndex) instanceof TextView) {
                                TextView cell = (TextView) row.getChildAt(childIndex);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                                // Only shorter cells change, and both the layout params and the
                                // view height are set. Example: cells of 40, 64 and 52 px all end
                                // at 64 px, and the 64 px cell is left alone.
                                if (maxHeight > cell.getHeight()) {
                                    layoutParams.height = maxHeight;
                                    cell.setLayoutParams(layoutParams);
                                    cell.setHeight(maxHeight);
                                }
                            }
                        }
                        // Turns off baseline alignment so cells of equal height line up at their
                        // tops.
                        row.setBaselineAligned(false);
                    }
                    return;
                case 23:
                    // Polling tick for the song video, following the same steps as case 20. Here
                    // the blocking flags include scoreShown, pendingRefresh and scoreSubmitted,
                    // and seeking marks a pending jump.
                    songMain songmain = (songMain) obj;
                    if (songmain.playState == 0 && !songmain.scoreShown && !songmain.videoView.preparing && !songmain.videoView.seeking && !songmain.videoView.completed && !songmain.pendingRefresh && !songmain.scoreSubmitted) {
                        int songPosition = songmain.videoView.getCurrentPosition();
                        if (songmain.songCount <= 0) {
                            songmain.updateSeekLabels(songmain.videoView.duration, songPosition);
                            songmain.handler.postDelayed(this, 27L);
                            return;
                        }
                        if (songmain.seeking) {
                            // find the song line whose end lies after the current position
                            int songIndex = 0;
                            while (true) {
                                if (songIndex >= songmain.songCount) {
                                    songIndex = -1;
                                    break;
                                }
                                double songEnd = ((SongItem) songmain.songList.get(songIndex)).duration;
                                // A song line's end comes from its duration field in seconds, and
                                // a value below 0.001 means the whole video duration.
                                if (songPosition < (songEnd < 0.001 ? songmain.videoView.duration : (int) (songEnd * 1000.0))) {
                                    break;
                                }
                                songIndex++;
                            }
                            if (songmain.currentIndex == songIndex) {
                                songmain.seeking = false;
                                Log.i("Video", "Pos:" + songPosition + "Want:" + songmain.currentIndex + "#####NOW:" + songIndex + "#######");
                            }
                        } else {
                            // Line starts come from each SongItem's score field times 1000. The
                            // last line starting at or before the position becomes the target.
                            int nextSong = songmain.currentIndex + 1;
                            int targetSong = -1;
                            SongItem foundSong = null;
                            for (; nextSong < songmain.songCount; nextSong++) {
                                SongItem songItem = (SongItem) songmain.songList.get(nextSong);
                                if (songPosition < songItem.score * 1000.0d) {
                                    break;
                                }
                                foundSong = songItem;
                                targetSong = nextSong;
                            }
                            if (foundSong != null && targetSong != songmain.currentIndex) {
                                // When playing is set and readTextContinue is not, the tick pauses
                                // at the line boundary and sets scoreShown, which halts tracking
                                // on later ticks. Otherwise it calls seekToSentence.
                                if (songmain.playing && !songmain.readTextContinue) {
                                    songmain.playing = false;
                                    songmain.scoreShown = true;
                                    songmain.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    songmain.playButton.setTag(1);
                                    songmain.videoView.pause();
                                } else {
                                    Log.i("Video", "POS:" + songPosition + "GO:" + targetSong + "###################");
                                    songMain.seekToSentence(songmain, targetSong);
                                }
                            }
                        }
                        songmain.updateSeekLabels(songmain.videoView.duration, songPosition);
                        songmain.handler.postDelayed(this, 27L);
                        return;
                    }
                    songmain.handler.postDelayed(this, 27L);
                    return;
                case 24:
                    // Ends a recording on the song screen unless the owner's playState is 1, in
                    // which case nothing changes.
                    MultiTaskHolder songTaskHolder = (MultiTaskHolder) obj;
                    if (((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.playState == 1) {
                        return;
                    }
                    ((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.updateSeekLabels(((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.scoreWindowMs, ((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.scoreWindowMs);
                    ((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.recordLabel.setText("点击录音");
                    ((com.renrovel.reading.columns.song.RecordClickListener) songTaskHolder.source).owner.recordIcon.setImageLevel(1);
                    return;
                case 25:
                    // Dismisses the owner's popup if one is open and clears the reference, so
                    // repeated runs do nothing.
                    ContinueClickListener recordingListener = (ContinueClickListener) obj;
                    if (recordingListener.owner.popup != null) {
                        recordingListener.owner.popup.dismiss();
                        recordingListener.owner.popup = null;
                        return;
                    }
                    return;
                case 26:
                    MultiHolder clickTask = (MultiHolder) obj;
                    // A pendingCount of exactly 1 leaves the display alone. Any other value copies
                    // the end-time text into the progress text and moves the seek bar to
                    // durationMs.
                    if (((com.renrovel.cztbkt.columns.textbook.RecordClickListener) clickTask.owner).owner.pendingCount == 1) {
                        return;
                    }
                    ((com.renrovel.cztbkt.columns.textbook.RecordClickListener) clickTask.owner).owner.progressText.setText(((com.renrovel.cztbkt.columns.textbook.RecordClickListener) clickTask.owner).owner.endTimeText.getText());
                    ((com.renrovel.cztbkt.columns.textbook.RecordClickListener) clickTask.owner).owner.audioSeekBar.setProgress(((com.renrovel.cztbkt.columns.textbook.RecordClickListener) clickTask.owner).owner.durationMs);
                    return;
                case 27:
                    // Resets playStep to 0 and plays the word one position after the current word,
                    // passing true.
                    DtWordOnline dtWordOnline = ((DtWordOwner) obj).target;
                    dtWordOnline.playStep = 0;
                    DtWordOnline.playWord(dtWordOnline, dtWordOnline.currentWord.position + 1, true);
                    return;
                case 28:
                    // Hands the activity to its static toggleControls.
                    FilmPlayOnActivity.toggleControls((FilmPlayOnActivity) obj);
                    return;
                default:
                    // Polling tick for videoMain, structured like case 20. Track ends come from
                    // VideoItem.progress, track starts from VideoItem.duration, and pendingReset
                    // is the flag that stops tracking after a pause at a track boundary.
                    videoMain videomain = (videoMain) obj;
                    if (videomain.playState == 0 && !videomain.pendingReset && !videomain.videoView.preparing && !videomain.videoView.seeking && !videomain.videoView.completed && !videomain.studyFlag && !videomain.autoAdvance) {
                        int videoPosition = videomain.videoView.getCurrentPosition();
                        if (videomain.trackCount <= 0) {
                            videomain.updateSeekLabels(videomain.videoView.duration, videoPosition);
                            videomain.handler.postDelayed(this, 27L);
                            return;
                        }
                        if (videomain.playing) {
                            // find the track whose end lies after the current position
                            int videoIndex = 0;
                            while (true) {
                                if (videoIndex >= videomain.trackCount) {
                                    videoIndex = -1;
                                    break;
                                }
                                double videoEnd = ((VideoItem) videomain.trackList.get(videoIndex)).progress;
                                if (videoPosition < (videoEnd < 0.001 ? videomain.videoView.duration : (int) (videoEnd * 1000.0))) {
                                    break;
                                }
                                videoIndex++;
                            }
                            if (videomain.currentIndex == videoIndex) {
                                videomain.playing = false;
                                Log.i("Video", "Pos:" + videoPosition + "Want:" + videomain.currentIndex + "#####NOW:" + videoIndex + "#######");
                            }
                        } else {
                            int nextVideo = videomain.currentIndex + 1;
                            int targetVideo = -1;
                            VideoItem foundVideo = null;
                            while (nextVideo < videomain.trackCount) {
                                VideoItem videoItem = (VideoItem) videomain.trackList.get(nextVideo);
                                if (videoPosition < videoItem.duration * 1000.0d) {
                                    break;
                                }
                                foundVideo = videoItem;
                                targetVideo = nextVideo;
                                nextVideo++;
                            }
                            if (foundVideo != null && targetVideo != videomain.currentIndex) {
                                // In single-track play without readContinue, the tick pauses at
                                // the next track's start and sets pendingReset. Otherwise
                                // playTrack jumps to the target.
                                if (videomain.trackPlaying && !videomain.readContinue) {
                                    videomain.trackPlaying = false;
                                    videomain.pendingReset = true;
                                    videomain.playButton.setImageResource(R.drawable.ic_bottom_play);
                                    videomain.playButton.setTag(1);
                                    videomain.videoView.pause();
                                } else {
                                    Log.i("Video", "POS:" + videoPosition + "GO:" + targetVideo + "###################");
                                    videoMain.playTrack(videomain, targetVideo);
                                }
                            }
                        }
                        // Refreshes the seek labels and schedules the next tick after 27 ms on
                        // videomain's handler.
                        videomain.updateSeekLabels(videomain.videoView.duration, videoPosition);
                        videomain.handler.postDelayed(this, 27L);
                        return;
                    }
                    videomain.handler.postDelayed(this, 27L);
                    return;
            }
        } catch (Throwable th) {
            // The caught throwable is rethrown as it is, so callers see the original exception.
            throw th;
        }
    }
}
