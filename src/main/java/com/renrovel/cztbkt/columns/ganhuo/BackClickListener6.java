/*
 * Routes the seek bar events of several player screens to state held on each screen object, with
 * mode choosing both the type that target is cast to and the handling. For modes 0 to 3, 6 and 8,
 * onStartTrackingTouch sets a per-screen flag once the player is ready, and onProgressChanged
 * passes the position to a display method during the drag. For those modes onStopTrackingTouch
 * acts only when that flag is set: it clears it, seeks, shows the pause icon with tag 0 and
 * re-syncs the current slide, exercise or highlighted list item to the new position. Modes 5 and 7
 * treat progress as a percentage, seek while the user drags, and hold back a hide task until the
 * drag ends. Mode 4 and the default mode treat progress as an offset into a clip and restart timed
 * playback for the rest of it.
 */
package com.renrovel.cztbkt.columns.ganhuo;

import android.net.Uri;
import android.widget.SeekBar;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenCallback;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenClass;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.listening.listeningMain;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.dispatch.RecordItem;
import elnorix.ScoreListAdapter;

import app.model.NoteItem;

import java.io.File;
import java.util.Locale;

// Seek bar listener shared by several player screens; mode selects the screen held in target.
public final class BackClickListener6 implements SeekBar.OnSeekBarChangeListener {
    /**
     * Selects the branch in every callback. Values 0 to 8 each have their own case, and any other
     * value, negatives included, falls to the listeningMain default.
     */
    public final int mode;
    /**
     * Screen object that each callback casts according to mode. If mode and the object's real type
     * disagree, the first event throws ClassCastException.
     */
    public final Object target;

    public BackClickListener6(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Runs for every progress change, whether it comes from the user or from code. Only modes 5
     * and 7 check fromUser, so for the other modes a programmatic setProgress also updates the
     * display.
     */
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                FullScreenClass fsc = (FullScreenClass) target;
                // For lessonType 0 the display is updated without checking the video view. For any
                // other lessonType the video must have a path and not be released, otherwise the
                // event is ignored. Mode 1 applies the same rule.
                if (fsc.lessonType != 0) {
                    CustomVideoView view = fsc.videoView;
                    if (view.videoPath == null || view.released) {
                        return;
                    }
                }
                // Passes fsc.duration, not the video view's duration, so both lesson types use the
                // length stored on the screen.
                FullScreenClass.updateTimeLabels(fsc, fsc.duration, progress);
                return;
            }
            case 1: {
                classMain cm = (classMain) target;
                if (cm.lessonType != 0) {
                    CustomVideoView view = cm.videoView;
                    if (view.videoPath == null || view.released) {
                        return;
                    }
                }
                // Uses cm.lessonDuration as the total for both lesson types.
                cm.showProgress(cm.lessonDuration, progress);
                return;
            }
            case 2: {
                patternFollow follow = (patternFollow) target;
                CustomVideoView view = follow.videoView;
                // Progress is shown only while the video has a path, playState is 0 and the view
                // is not released; otherwise the event is dropped. Cases 3, 6 and 8 use the same
                // guard.
                if (view.videoPath != null && follow.playState == 0 && !view.released) {
                    follow.showProgress(view.duration, progress);
                }
                return;
            }
            case 3: {
                songMain sm = (songMain) target;
                CustomVideoView view = sm.videoView;
                if (view.videoPath != null && sm.playState == 0 && !view.released) {
                    sm.updateSeekLabels(view.duration, progress);
                }
                return;
            }
            case 4: {
                // Progress is taken as milliseconds and split into minutes, seconds within the
                // minute and leftover milliseconds. For example, 75230 gives 75 seconds, 1 minute
                // and 230, shown as 1:15.230. The default mode formats the same way.
                int seconds = progress / 1000;
                int minutes = seconds / 60;
                int millis = progress % 1000;
                // The %02d and %03d widths pad small values, so 65007 shows as 1:05.007. The
                // explicit Locale keeps the output independent of the device locale.
                String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                        Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                ((TextbookMain) target).progressText.setText(text);
                return;
            }
            case 5:
                if (fromUser) {
                    FilmPlayOnActivity a1 = (FilmPlayOnActivity) target;
                    // Here progress is a percentage of the video length. With getDuration() at
                    // 200000 and progress 25, the seek goes to 50000. The seek happens during the
                    // drag rather than on release, and programmatic changes are skipped. Mode 7
                    // computes it the same way.
                    int seekTo = a1.videoView.getDuration() * progress / 100;
                    a1.videoView.seekTo(seekTo);
                }
                return;
            case 6: {
                videoMain vm = (videoMain) target;
                CustomVideoView view = vm.videoView;
                if (view.videoPath != null && vm.playState == 0 && !view.released) {
                    vm.updateSeekLabels(view.duration, progress);
                }
                return;
            }
            case 7:
                if (fromUser) {
                    FilmPlayPortrait f = (FilmPlayPortrait) target;
                    int seekTo = f.videoView.getDuration() * progress / 100;
                    f.videoView.seekTo(seekTo);
                }
                return;
            case 8: {
                rhymeMain rm = (rhymeMain) target;
                CustomVideoView view = rm.videoView;
                if (view.videoPath != null && rm.playState == 0 && !view.released) {
                    rm.updateProgress(view.duration, progress);
                }
                return;
            }
            default: {
                int seconds = progress / 1000;
                int minutes = seconds / 60;
                int millis = progress % 1000;
                String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                        Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                ((listeningMain) target).currentTimeText.setText(text);
                return;
            }
        }
    }

    /**
     * Called once when the user touches the bar. For the screens with a ready check, the flag set
     * here is what onStopTrackingTouch tests, so a drag that began while the player was not ready
     * does nothing on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                FullScreenClass fsc = (FullScreenClass) target;
                if (fsc.lessonType != 0) {
                    CustomVideoView view = fsc.videoView;
                    if (view.videoPath == null || view.released) {
                        return;
                    }
                }
                // Modes 0 and 1 set seeking here. onStopTrackingTouch clears it only after it has
                // performed the seek.
                fsc.seeking = true;
                return;
            }
            case 1: {
                classMain cm = (classMain) target;
                if (cm.lessonType != 0) {
                    CustomVideoView view = cm.videoView;
                    if (view.videoPath == null || view.released) {
                        return;
                    }
                }
                cm.seeking = true;
                return;
            }
            case 2: {
                patternFollow follow = (patternFollow) target;
                CustomVideoView view = follow.videoView;
                if (view.videoPath != null && follow.playState == 0 && !view.released) {
                    // This flag is read back by case 2 of onStopTrackingTouch, and the seek on
                    // release runs only when it is set. Modes 3, 6 and 8 set pendingRefresh,
                    // studyFlag and studyInitialized in the same way.
                    follow.unusedFlag = true;
                }
                return;
            }
            case 3: {
                songMain sm = (songMain) target;
                CustomVideoView view = sm.videoView;
                if (view.videoPath != null && sm.playState == 0 && !view.released) {
                    sm.pendingRefresh = true;
                }
                return;
            }
            case 4:
                ((TextbookMain) target).stopPlayback();
                return;
            case 5: {
                FilmPlayOnActivity activity = (FilmPlayOnActivity) target;
                // Cancels the pending hideControlsTask so it cannot run mid-drag. Release posts it
                // again with a 5000 ms delay. Mode 7 does the same through handler.
                activity.hideHandler.removeCallbacks(activity.hideControlsTask);
                return;
            }
            case 6: {
                videoMain vm = (videoMain) target;
                CustomVideoView view = vm.videoView;
                if (view.videoPath != null && vm.playState == 0 && !view.released) {
                    vm.studyFlag = true;
                }
                return;
            }
            case 7: {
                FilmPlayPortrait portrait = (FilmPlayPortrait) target;
                portrait.handler.removeCallbacks(portrait.hideControlsTask);
                return;
            }
            case 8: {
                rhymeMain rm = (rhymeMain) target;
                CustomVideoView view = rm.videoView;
                if (view.videoPath != null && rm.playState == 0 && !view.released) {
                    rm.studyInitialized = true;
                }
                return;
            }
            default:
                // Static helper that takes the screen. On release, the default branch pairs it
                // with a seek and scheduleStopPlayback.
                listeningMain.beginSeek((listeningMain) target);
                return;
        }
    }

    /**
     * Applies the seek once the user lets go. No progress argument is passed here, so the final
     * value is read from sb.getProgress().
     */
    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        switch (mode) {
            case 0: {
                FullScreenClass fsc = (FullScreenClass) target;
                // Only a drag that started while the player was ready reaches this block.
                if (fsc.seeking) {
                    int progress = sb.getProgress();
                    int lessonType = fsc.lessonType;
                    int index = 0;
                    // lessonType 0 drives audioPlayer plus slide images. Any other type drives the
                    // video view, which must still be loaded at release; if it is not, seeking
                    // stays true.
                    if (lessonType == 0) {
                        fsc.seeking = false;
                        fsc.playButton.setImageResource(R.drawable.ic_pause_accent);
                        fsc.playButton.setTag(Integer.valueOf(0));
                        // The seek comes before start so playback resumes at the chosen position.
                        fsc.audioPlayer.seekTo(progress);
                        fsc.audioPlayer.start();
                        if (fsc.slides != null) {
                            NoteItem lastSlide = null;
                            // Slides are expected in ascending startTime order. The loop leaves
                            // lastSlide at the last slide starting at or before progress and
                            // records the first later slide as the next switch point. With starts
                            // 0, 5000 and 12000 and progress 7000, lastSlide is the 5000 slide,
                            // currentSlideIndex is 2 and nextSlideTime is 12000. If no slide starts
                            // after progress, neither field changes.
                            while (index < fsc.slides.size()) {
                                NoteItem slide = (NoteItem) fsc.slides.get(index);
                                int startMs = slide.startTime;
                                if (startMs > progress) {
                                    fsc.currentSlideIndex = index;
                                    fsc.nextSlideTime = startMs;
                                    break;
                                }
                                index++;
                                lastSlide = slide;
                            }
                            // Show the slide image for the new position, downloading it when missing
                            if (lastSlide != null) {
                                String path = fsc.localMediaPath;
                                // The image is reloaded only when the slide's file path differs
                                // from the one already shown. The path is stored before any
                                // download starts, so a second seek into the same slide does not
                                // queue another download.
                                if (path == null || !path.equals(fsc.mediaDir + lastSlide.fileName)) {
                                    fsc.localMediaPath = fsc.mediaDir + lastSlide.fileName;
                                    File file = new File(fsc.localMediaPath);
                                    if (file.exists()) {
                                        fsc.slideImage.setImageURI(Uri.fromFile(file));
                                    } else {
                                        // For a missing file, BitmapLoadTask runs on the shared
                                        // cached thread pool with the remote url and the local
                                        // path as its two arguments, and FullScreenCallback
                                        // receives fsc.
                                        new BitmapLoadTask(new FullScreenCallback(fsc))
                                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                                new String[]{lastSlide.url, fsc.localMediaPath});
                                    }
                                }
                            }
                        }
                        // The exercise lookup receives the last exercise index and the seek
                        // target. With an empty exercises list the index passed is -1.
                        fsc.findCurrentExercise(fsc.exercises.size() - 1, progress);
                    } else {
                        CustomVideoView view = fsc.videoView;
                        if (view.videoPath != null && !view.released) {
                            fsc.seeking = false;
                            fsc.playButton.setImageResource(R.drawable.ic_pause_accent);
                            fsc.playButton.setTag(Integer.valueOf(0));
                            fsc.videoView.seekTo(progress);
                            // Uses the position the view reports after seekTo instead of progress.
                            fsc.findCurrentExercise(fsc.exercises.size() - 1,
                                    fsc.videoView.getCurrentPosition());
                        }
                    }
                }
                return;
            }
            case 1: {
                classMain cm = (classMain) target;
                if (cm.seeking) {
                    int progress = sb.getProgress();
                    if (cm.lessonType == 0) {
                        cm.seeking = false;
                        cm.playButton.setImageResource(R.drawable.ic_pause);
                        cm.playButton.setTag(Integer.valueOf(0));
                        cm.mediaPlayer.seekTo(progress);
                        cm.mediaPlayer.start();
                        if (cm.slideTimeline != null) {
                            NoteItem lastSlide = null;
                            int i = 0;
                            while (i < cm.slideTimeline.size()) {
                                NoteItem slide = (NoteItem) cm.slideTimeline.get(i);
                                int startMs = slide.startTime;
                                if (startMs > progress) {
                                    cm.currentListIndex = i;
                                    cm.nextSlideTime = startMs;
                                    break;
                                }
                                i++;
                                lastSlide = slide;
                            }
                            // Show the slide image for the new position, downloading it when missing
                            if (lastSlide != null) {
                                String path = cm.currentSlideImagePath;
                                if (path == null
                                        || !path.equals(cm.resourceBaseDir + lastSlide.fileName)) {
                                    cm.currentSlideImagePath = cm.resourceBaseDir + lastSlide.fileName;
                                    File file = new File(cm.currentSlideImagePath);
                                    if (file.exists()) {
                                        cm.slideImageView.setImageURI(Uri.fromFile(file));
                                    } else {
                                        // Here the download callback is built from mode 0 and this
                                        // listener rather than from the screen.
                                        new BitmapLoadTask(new DownloadCallback(0, this))
                                                .executeOnExecutor(ApiRequestTask.cachedThreadPool,
                                                new String[]{lastSlide.url, cm.currentSlideImagePath});
                                    }
                                }
                            }
                        }
                        // Same steps as mode 0, with the classMain icon and a start index of 0
                        // passed to updateCurrentSlide.
                        cm.updateCurrentSlide(0, cm.slideList.size() - 1, progress);
                    } else {
                        CustomVideoView view = cm.videoView;
                        if (view.videoPath != null && !view.released) {
                            cm.seeking = false;
                            cm.playButton.setImageResource(R.drawable.ic_pause);
                            cm.playButton.setTag(Integer.valueOf(0));
                            cm.videoView.seekTo(progress);
                            cm.updateCurrentSlide(0, cm.slideList.size() - 1, cm.videoView.getCurrentPosition());
                        }
                    }
                }
                return;
            }
            case 2: {
                patternFollow follow = (patternFollow) target;
                // Continues only if onStartTrackingTouch set unusedFlag while the video was ready.
                // The video must still be ready now; otherwise the flag stays set.
                if (follow.unusedFlag) {
                    CustomVideoView view = follow.videoView;
                    if (view.videoPath != null && follow.playState == 0
                            && !view.released) {
                        follow.unusedFlag = false;
                        int progress = sb.getProgress();
                        // With no tracks, the code falls through to a plain seek below without
                        // touching any selection.
                        if (follow.trackCount > 0) {
                            int i = 0;
                            PatternResult found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= follow.trackCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (PatternResult) follow.tracks.get(i);
                                double endTime = found.accuracy;
                                // End times are in seconds and are compared in milliseconds. An
                                // end below 0.001 counts as the video's duration, so that item
                                // runs to the end. With ends of 2.5 and 6.0 and progress 4000,
                                // item 0 is passed (4000 is not below 2500) and item 1 matches
                                // (4000 is below 6000), so i is 1. Past every end, found is null
                                // and i is -1.
                                if (progress < (endTime < 0.001 ? follow.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            follow.playButton.setImageResource(R.drawable.ic_pause);
                            follow.playButton.setTag(Integer.valueOf(0));
                            follow.videoView.seekTo(progress);
                            // The seek has already happened. With no matching item, the highlight
                            // stays as it was.
                            if (found != null) {
                                int prev = follow.currentIndex;
                                // A seek inside the current item changes nothing more. Only a move
                                // to a different item updates the selection.
                                if (i != prev) {
                                    follow.playing = true;
                                    // The range check keeps a negative or out-of-range
                                    // currentIndex from reaching tracks.get.
                                    if (prev >= 0 && prev < follow.trackCount) {
                                        PatternResult prevItem = (PatternResult) follow.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    follow.currentIndex = i;
                                    found.highlighted = true;
                                    // Scrolls the list so the new item sits at the top. The
                                    // adapter's selectedPosition is then pointed at it, and
                                    // invalidation makes the rows redraw with the new highlight
                                    // flags.
                                    follow.trackList.setSelectionFromTop(i, 0);
                                    ScoreListAdapter adapter = follow.trackAdapter;
                                    adapter.selectedPosition = follow.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    if (follow.continuousMode) {
                                        follow.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        // Reached only when trackCount is 0 or less, so the seek runs without any
                        // item tracking.
                        follow.playButton.setImageResource(R.drawable.ic_pause);
                        follow.playButton.setTag(Integer.valueOf(0));
                        follow.videoView.seekTo(progress);
                    }
                }
                return;
            }
            case 3: {
                songMain sm = (songMain) target;
                // Mode 3 follows the mode 2 steps, using songList, selected and pendingRefresh.
                // SongItem.duration is read as the item's end time in seconds.
                if (sm.pendingRefresh) {
                    CustomVideoView view = sm.videoView;
                    if (view.videoPath != null && sm.playState == 0 && !view.released) {
                        sm.pendingRefresh = false;
                        int progress = sb.getProgress();
                        if (sm.songCount > 0) {
                            int i = 0;
                            SongItem found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= sm.songCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (SongItem) sm.songList.get(i);
                                double endTime = found.duration;
                                if (progress < (endTime < 0.001 ? sm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            sm.playButton.setImageResource(R.drawable.ic_pause);
                            sm.playButton.setTag(Integer.valueOf(0));
                            sm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = sm.currentIndex;
                                if (i != prev) {
                                    // On an item change, mode 3 sets sm.seeking to true, where
                                    // mode 2 sets playing and mode 8 sets trackChanged.
                                    sm.seeking = true;
                                    if (prev >= 0 && prev < sm.songCount) {
                                        SongItem prevItem = (SongItem) sm.songList.get(prev);
                                        if (prevItem != null && prevItem.selected) {
                                            prevItem.selected = false;
                                        }
                                    }
                                    sm.currentIndex = i;
                                    found.selected = true;
                                    sm.trackList.setSelectionFromTop(i, 0);
                                    ScoreListAdapter adapter = sm.trackAdapter;
                                    adapter.selectedPosition = sm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    // The sentence score for the new item is shown only when
                                    // audioOnly is set.
                                    if (sm.audioOnly) {
                                        sm.showSentenceScore(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        sm.playButton.setImageResource(R.drawable.ic_pause);
                        sm.playButton.setTag(Integer.valueOf(0));
                        sm.videoView.seekTo(progress);
                    }
                }
                return;
            }
            case 4: {
                // Bar progress is an offset within the clip that starts at startMs. With startMs
                // 30000, durationMs 8000 and progress 3000, the player seeks to 33000 and
                // startPlayback receives 5000, the clip time remaining.
                int seekBase = sb.getProgress();
                TextbookMain tm = (TextbookMain) target;
                tm.player.seekTo(tm.startMs + seekBase);
                tm.startPlayback(tm.durationMs - seekBase);
                return;
            }
            case 5: {
                FilmPlayOnActivity activity = (FilmPlayOnActivity) target;
                // Re-posts the task that was cancelled at drag start, so it runs 5000 ms after
                // release.
                activity.hideHandler.postDelayed(activity.hideControlsTask, 5000L);
                return;
            }
            case 6: {
                videoMain vm = (videoMain) target;
                // Mode 6 follows the mode 2 steps, using trackList, selected and studyFlag.
                // VideoItem.progress is read as the item's end time in seconds.
                if (vm.studyFlag) {
                    CustomVideoView view = vm.videoView;
                    if (view.videoPath != null && vm.playState == 0 && !view.released) {
                        vm.studyFlag = false;
                        int progress = sb.getProgress();
                        if (vm.trackCount > 0) {
                            int i = 0;
                            VideoItem found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= vm.trackCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (VideoItem) vm.trackList.get(i);
                                double endTime = found.progress;
                                if (progress < (endTime < 0.001 ? vm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            vm.playButton.setImageResource(R.drawable.ic_pause);
                            vm.playButton.setTag(Integer.valueOf(0));
                            vm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = vm.currentIndex;
                                if (i != prev) {
                                    vm.playing = true;
                                    if (prev >= 0 && prev < vm.trackCount) {
                                        VideoItem prevItem = (VideoItem) vm.trackList.get(prev);
                                        if (prevItem != null && prevItem.selected) {
                                            prevItem.selected = false;
                                        }
                                    }
                                    vm.currentIndex = i;
                                    found.selected = true;
                                    vm.trackListView.setSelectionFromTop(i, 0);
                                    ScoreListAdapter adapter = vm.trackAdapter;
                                    adapter.selectedPosition = vm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    // Track info for the new item is shown only when pronunMode is
                                    // set.
                                    if (vm.pronunMode) {
                                        vm.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        vm.playButton.setImageResource(R.drawable.ic_pause);
                        vm.playButton.setTag(Integer.valueOf(0));
                        vm.videoView.seekTo(progress);
                    }
                }
                return;
            }
            case 7: {
                FilmPlayPortrait portrait = (FilmPlayPortrait) target;
                portrait.handler.postDelayed(portrait.hideControlsTask, 5000L);
                return;
            }
            case 8: {
                rhymeMain rm = (rhymeMain) target;
                // Mode 8 follows the mode 2 steps, using tracks, highlighted and studyInitialized.
                // RecordItem.duration is read as the item's end time in seconds, and a track
                // change sets trackChanged.
                if (rm.studyInitialized) {
                    CustomVideoView view = rm.videoView;
                    if (view.videoPath != null && rm.playState == 0 && !view.released) {
                        rm.studyInitialized = false;
                        int progress = sb.getProgress();
                        if (rm.trackCount > 0) {
                            int i = 0;
                            RecordItem found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= rm.trackCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (RecordItem) rm.tracks.get(i);
                                double endTime = found.duration;
                                if (progress < (endTime < 0.001 ? rm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            rm.playButton.setImageResource(R.drawable.ic_pause);
                            rm.playButton.setTag(Integer.valueOf(0));
                            rm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = rm.currentIndex;
                                if (i != prev) {
                                    rm.trackChanged = true;
                                    if (prev >= 0 && prev < rm.trackCount) {
                                        RecordItem prevItem = (RecordItem) rm.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    rm.currentIndex = i;
                                    found.highlighted = true;
                                    rm.trackList.setSelectionFromTop(i, 0);
                                    ScoreListAdapter adapter = rm.trackAdapter;
                                    adapter.selectedPosition = rm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    // Track info for the new item is shown only when autoAdvance
                                    // is set.
                                    if (rm.autoAdvance) {
                                        rm.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        rm.playButton.setImageResource(R.drawable.ic_pause);
                        rm.playButton.setTag(Integer.valueOf(0));
                        rm.videoView.seekTo(progress);
                    }
                }
                return;
            }
            default: {
                int seekBase = sb.getProgress();
                listeningMain lm = (listeningMain) target;
                // Same clip-relative seek as mode 4, using startMillis and durationMillis.
                lm.mediaPlayer.seekTo(lm.startMillis + seekBase);
                // Passes the clip time left after the offset. With durationMillis 8000 and an
                // offset of 3000, the helper receives 5000.
                listeningMain.scheduleStopPlayback(lm, lm.durationMillis - seekBase);
                return;
            }
        }
    }
}
