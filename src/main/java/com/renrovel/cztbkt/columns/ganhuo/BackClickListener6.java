package com.renrovel.cztbkt.columns.ganhuo;

import android.net.Uri;
import android.widget.SeekBar;

import com.renrovel.cztbkt.R;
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
import com.renrovel.speech.utilitis.AppExecutors;
import com.renrovel.speech.utilitis.CustomVideoView;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;
import java.util.Locale;

// Seek bar listener shared by several player screens; mode selects the screen held in target.
public final class BackClickListener6 implements SeekBar.OnSeekBarChangeListener {
    /**
     * Selects the screen: 0 FullScreenClass, 1 classMain, 2 patternFollow, 3 songMain, 4
     * TextbookMain, 5 FilmPlayOnActivity, 6 videoMain, 7 FilmPlayPortrait, 8 rhymeMain, and any
     * other value listeningMain. All three callbacks repeat this mapping, so a new screen needs a
     * case in each of them.
     */
    public final int mode;
    /**
     * Must be an instance of the type that mode selects. Every callback casts it without a check,
     * so a mismatch throws ClassCastException on the first seek bar event.
     */
    public final Object target;

    public BackClickListener6(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                FullScreenClass fsc = (FullScreenClass) target;
                // lessonType 0 plays through player and needs no video check. Any other type goes
                // through the video view, which must have a path and not be released before the
                // readout is updated.
                if (fsc.lessonType != 0) {
                    CustomVideoView view = fsc.videoView;
                    if (view.videoPath == null || view.released) {
                        return;
                    }
                }
                FullScreenClass.showProgress(fsc, fsc.durationMs, progress);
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
                cm.showProgress(cm.durationMs, progress);
                return;
            }
            case 2: {
                patternFollow follow = (patternFollow) target;
                CustomVideoView view = follow.videoView;
                // Progress is shown only while the video has a path, videoState is 0 and the view
                // is not released; otherwise the event is dropped. Cases 3, 6 and 8 use the same
                // guard.
                if (view.videoPath != null && follow.videoState == 0 && !view.released) {
                    follow.updateRecordingProgress(view.duration, progress);
                }
                return;
            }
            case 3: {
                songMain sm = (songMain) target;
                CustomVideoView view = sm.videoView;
                if (view.videoPath != null && sm.videoState == 0 && !view.released) {
                    sm.updateRecordingProgress(view.duration, progress);
                }
                return;
            }
            case 4: {
                // Progress is in milliseconds and is formatted as m:ss.mmm. For 75250: seconds 75,
                // minutes 1, millis 250, shown as "1:15.250". Minutes are never folded into hours.
                int seconds = progress / 1000;
                int minutes = seconds / 60;
                int millis = progress % 1000;
                // A fixed locale keeps the digits and layout independent of the device default.
                String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                        Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                ((TextbookMain) target).progressText.setText(text);
                return;
            }
            case 5:
                // Only user drags seek. Playback updates also move the bar, and seeking on those
                // would jump the video back to the position it just reported.
                if (fromUser) {
                    FilmPlayOnActivity a1 = (FilmPlayOnActivity) target;
                    // Here the bar value is treated as a percentage of the duration. A duration of
                    // 200000 ms at 37 gives 7400000 / 100 = 74000 ms. Multiplying first keeps the
                    // precision that dividing first would lose. The int product stays in range
                    // while the duration is below Integer.MAX_VALUE / 100 ms.
                    int seekTo = a1.videoView.getDuration() * progress / 100;
                    a1.videoView.seekTo(seekTo);
                }
                return;
            case 6: {
                videoMain vm = (videoMain) target;
                CustomVideoView view = vm.videoView;
                if (view.videoPath != null && vm.videoState == 0 && !view.released) {
                    vm.updateRecordingProgress(view.duration, progress);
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
                if (view.videoPath != null && rm.videoState == 0 && !view.released) {
                    rm.updateRecordingProgress(view.duration, progress);
                }
                return;
            }
            default: {
                int seconds = progress / 1000;
                int minutes = seconds / 60;
                int millis = progress % 1000;
                String text = String.format(Locale.CHINESE, "%d:%02d.%03d", Integer.valueOf(minutes),
                        Integer.valueOf(seconds - minutes * 60), Integer.valueOf(millis));
                ((listeningMain) target).progressText.setText(text);
                return;
            }
        }
    }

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
                if (view.videoPath != null && follow.videoState == 0 && !view.released) {
                    follow.seekBarReady = true;
                }
                return;
            }
            case 3: {
                songMain sm = (songMain) target;
                CustomVideoView view = sm.videoView;
                if (view.videoPath != null && sm.videoState == 0 && !view.released) {
                    sm.seekBarReady = true;
                }
                return;
            }
            case 4:
                ((TextbookMain) target).stopPlayback();
                return;
            case 5: {
                FilmPlayOnActivity activity = (FilmPlayOnActivity) target;
                // Keeps the controls visible during the drag. onStopTrackingTouch posts the hide
                // task again with a 5000 ms delay.
                activity.hideHandler.removeCallbacks(activity.hideControlsTask);
                return;
            }
            case 6: {
                videoMain vm = (videoMain) target;
                CustomVideoView view = vm.videoView;
                if (view.videoPath != null && vm.videoState == 0 && !view.released) {
                    vm.seekBarReady = true;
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
                if (view.videoPath != null && rm.videoState == 0 && !view.released) {
                    rm.seekBarReady = true;
                }
                return;
            }
            default:
                listeningMain.beginSeek((listeningMain) target);
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        switch (mode) {
            case 0: {
                FullScreenClass fsc = (FullScreenClass) target;
                // Acts only if onStartTrackingTouch armed seeking. The flag is cleared only when
                // the seek actually happens.
                if (fsc.seeking) {
                    int progress = sb.getProgress();
                    int lessonType = fsc.lessonType;
                    int index = 0;
                    if (lessonType == 0) {
                        fsc.seeking = false;
                        // The pause icon and tag 0 are always set together when playback restarts
                        // after a seek.
                        fsc.playButton.setImageResource(R.drawable.ic_pause_accent);
                        fsc.playButton.setTag(Integer.valueOf(0));
                        fsc.player.seekTo(progress);
                        fsc.player.start();
                        if (fsc.slides != null) {
                            LessonContent.Slide lastSlide = null;
                            // Slides are expected in ascending startMs order. The loop leaves
                            // lastSlide at the last slide starting at or before progress and
                            // records the first later slide as the next switch point. With starts
                            // 0, 5000 and 12000 and progress 7000, lastSlide is the 5000 slide,
                            // nextSlideIndex is 2 and nextSlideTime is 12000. If no slide starts
                            // after progress, neither field changes.
                            while (index < fsc.slides.size()) {
                                LessonContent.Slide slide = (LessonContent.Slide) fsc.slides.get(index);
                                int startMs = slide.startMs;
                                if (startMs > progress) {
                                    fsc.nextSlideIndex = index;
                                    fsc.nextSlideTime = startMs;
                                    break;
                                }
                                index++;
                                lastSlide = slide;
                            }
                            // Show the slide image for the new position, downloading it when missing
                            if (lastSlide != null) {
                                String path = fsc.currentImagePath;
                                // Comparing the full path skips reloading or re-downloading the
                                // image already shown.
                                if (path == null || !path.equals(fsc.imageDir + lastSlide.fileName)) {
                                    // The path is recorded before any download starts, so a second
                                    // seek onto the same slide does not start a second download.
                                    fsc.currentImagePath = fsc.imageDir + lastSlide.fileName;
                                    File file = new File(fsc.currentImagePath);
                                    if (file.exists()) {
                                        fsc.slideImage.setImageURI(Uri.fromFile(file));
                                    } else {
                                        // DownloadTask receives the source url first and the
                                        // destination path second. No image is set here while the
                                        // file is missing.
                                        new BitmapLoadTask(new Callbacks.Dispatcher(26, this))
                                                .executeOnExecutor(AppExecutors.pool,
                                                new String[]{lastSlide.url, fsc.currentImagePath});
                                    }
                                }
                            }
                        }
                        fsc.syncSentence(fsc.sentences.size() - 1, progress);
                    } else {
                        CustomVideoView view = fsc.videoView;
                        // With no path or a released view nothing happens, and seeking stays set.
                        if (view.videoPath != null && !view.released) {
                            fsc.seeking = false;
                            fsc.playButton.setImageResource(R.drawable.ic_pause_accent);
                            fsc.playButton.setTag(Integer.valueOf(0));
                            fsc.videoView.seekTo(progress);
                            // Uses the position the view reports after the seek rather than the
                            // bar value.
                            fsc.syncSentence(fsc.sentences.size() - 1,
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
                        cm.player.seekTo(progress);
                        cm.player.start();
                        if (cm.slides != null) {
                            LessonContent.Slide lastSlide = null;
                            int i = 0;
                            while (i < cm.slides.size()) {
                                LessonContent.Slide slide = (LessonContent.Slide) cm.slides.get(i);
                                int startMs = slide.startMs;
                                if (startMs > progress) {
                                    cm.nextSlideIndex = i;
                                    cm.nextSlideTime = startMs;
                                    break;
                                }
                                i++;
                                lastSlide = slide;
                            }
                            // Show the slide image for the new position, downloading it when missing
                            if (lastSlide != null) {
                                String path = cm.currentImagePath;
                                if (path == null
                                        || !path.equals(cm.imageDir + lastSlide.fileName)) {
                                    cm.currentImagePath = cm.imageDir + lastSlide.fileName;
                                    File file = new File(cm.currentImagePath);
                                    if (file.exists()) {
                                        cm.slideImage.setImageURI(Uri.fromFile(file));
                                    } else {
                                        new BitmapLoadTask(new ClassImageCallback(0, this))
                                                .executeOnExecutor(AppExecutors.pool,
                                                new String[]{lastSlide.url, cm.currentImagePath});
                                    }
                                }
                            }
                        }
                        // Same steps as mode 0, with the classMain icon and a start index of 0
                        // passed to syncSentence.
                        cm.syncSentence(0, cm.sentences.size() - 1, progress);
                    } else {
                        CustomVideoView view = cm.videoView;
                        if (view.videoPath != null && !view.released) {
                            cm.seeking = false;
                            cm.playButton.setImageResource(R.drawable.ic_pause);
                            cm.playButton.setTag(Integer.valueOf(0));
                            cm.videoView.seekTo(progress);
                            cm.syncSentence(0, cm.sentences.size() - 1, cm.videoView.getCurrentPosition());
                        }
                    }
                }
                return;
            }
            case 2: {
                patternFollow follow = (patternFollow) target;
                if (follow.seekBarReady) {
                    CustomVideoView view = follow.videoView;
                    if (view.videoPath != null && follow.videoState == 0
                            && !view.released) {
                        follow.seekBarReady = false;
                        int progress = sb.getProgress();
                        // With no tracks the video is only seeked and no item is highlighted.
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
                                double endTime = found.progress;
                                if (progress < (endTime < 0.001 ? follow.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            follow.showScore.setImageResource(R.drawable.ic_pause);
                            follow.showScore.setTag(Integer.valueOf(0));
                            // The seek happens even when no track matches; only the highlighting
                            // depends on found.
                            follow.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = follow.currentIndex;
                                // The list is left alone when the drag ends inside the current
                                // item.
                                if (i != prev) {
                                    follow.autoAdvance = true;
                                    // prev is checked against 0 and trackCount before it is used
                                    // as an index.
                                    if (prev >= 0 && prev < follow.trackCount) {
                                        PatternResult prevItem = (PatternResult) follow.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    follow.currentIndex = i;
                                    found.highlighted = true;
                                    // Scrolls the new item to the top of the list. The adapter
                                    // then redraws every row from selectedIndex.
                                    follow.trackList.setSelectionFromTop(i, 0);
                                    ListAdapters.HighlightAdapter adapter = follow.trackAdapter;
                                    adapter.selectedIndex = follow.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    if (follow.flag) {
                                        follow.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        follow.showScore.setImageResource(R.drawable.ic_pause);
                        follow.showScore.setTag(Integer.valueOf(0));
                        follow.videoView.seekTo(progress);
                    }
                }
                return;
            }
            // Same search and highlight steps as mode 2, for songMain items.
            case 3: {
                songMain sm = (songMain) target;
                if (sm.seekBarReady) {
                    CustomVideoView view = sm.videoView;
                    if (view.videoPath != null && sm.videoState == 0 && !view.released) {
                        sm.seekBarReady = false;
                        int progress = sb.getProgress();
                        if (sm.trackCount > 0) {
                            int i = 0;
                            SongItem found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= sm.trackCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (SongItem) sm.tracks.get(i);
                                double endTime = found.progress;
                                if (progress < (endTime < 0.001 ? sm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            sm.showScore.setImageResource(R.drawable.ic_pause);
                            sm.showScore.setTag(Integer.valueOf(0));
                            sm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = sm.currentIndex;
                                if (i != prev) {
                                    sm.autoAdvance = true;
                                    if (prev >= 0 && prev < sm.trackCount) {
                                        SongItem prevItem = (SongItem) sm.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    sm.currentIndex = i;
                                    found.highlighted = true;
                                    sm.trackList.setSelectionFromTop(i, 0);
                                    ListAdapters.HighlightAdapter adapter = sm.trackAdapter;
                                    adapter.selectedIndex = sm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    if (sm.flag) {
                                        sm.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        sm.showScore.setImageResource(R.drawable.ic_pause);
                        sm.showScore.setTag(Integer.valueOf(0));
                        sm.videoView.seekTo(progress);
                    }
                }
                return;
            }
            case 4: {
                // Mode 4 needs no armed flag, so any release seeks.
                int seekBase = sb.getProgress();
                TextbookMain tm = (TextbookMain) target;
                // The bar is relative to the clip. It seeks to startMs plus the bar value and
                // stops after the rest of the clip. With startMs 30000, durationMs 8000 and the
                // bar at 3000, it seeks to 33000 and stops in 5000 ms.
                tm.player.seekTo(tm.startMs + seekBase);
                tm.startPlayback(tm.durationMs - seekBase);
                return;
            }
            case 5: {
                FilmPlayOnActivity activity = (FilmPlayOnActivity) target;
                // Restarts the 5000 ms hide countdown removed in onStartTrackingTouch.
                activity.hideHandler.postDelayed(activity.hideControlsTask, 5000L);
                return;
            }
            // Same search and highlight steps as mode 2, for videoMain items.
            case 6: {
                videoMain vm = (videoMain) target;
                if (vm.seekBarReady) {
                    CustomVideoView view = vm.videoView;
                    if (view.videoPath != null && vm.videoState == 0 && !view.released) {
                        vm.seekBarReady = false;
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
                                found = (VideoItem) vm.tracks.get(i);
                                double endTime = found.progress;
                                if (progress < (endTime < 0.001 ? vm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            vm.showScore.setImageResource(R.drawable.ic_pause);
                            vm.showScore.setTag(Integer.valueOf(0));
                            vm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = vm.currentIndex;
                                if (i != prev) {
                                    vm.autoAdvance = true;
                                    if (prev >= 0 && prev < vm.trackCount) {
                                        VideoItem prevItem = (VideoItem) vm.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    vm.currentIndex = i;
                                    found.highlighted = true;
                                    vm.trackList.setSelectionFromTop(i, 0);
                                    ListAdapters.HighlightAdapter adapter = vm.trackAdapter;
                                    adapter.selectedIndex = vm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    if (vm.flag) {
                                        vm.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        vm.showScore.setImageResource(R.drawable.ic_pause);
                        vm.showScore.setTag(Integer.valueOf(0));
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
            // Same search and highlight steps as mode 2, for rhymeMain items.
            case 8: {
                rhymeMain rm = (rhymeMain) target;
                if (rm.seekBarReady) {
                    CustomVideoView view = rm.videoView;
                    if (view.videoPath != null && rm.videoState == 0 && !view.released) {
                        rm.seekBarReady = false;
                        int progress = sb.getProgress();
                        if (rm.trackCount > 0) {
                            int i = 0;
                            RhymeItemHost.RecordItem found;
                            // Find the first item whose end time lies after the new position
                            while (true) {
                                if (i >= rm.trackCount) {
                                    found = null;
                                    i = -1;
                                    break;
                                }
                                found = (RhymeItemHost.RecordItem) rm.tracks.get(i);
                                double endTime = found.progress;
                                if (progress < (endTime < 0.001 ? rm.videoView.duration : (int) (endTime * 1000.0))) {
                                    break;
                                }
                                i++;
                            }
                            rm.showScore.setImageResource(R.drawable.ic_pause);
                            rm.showScore.setTag(Integer.valueOf(0));
                            rm.videoView.seekTo(progress);
                            if (found != null) {
                                int prev = rm.currentIndex;
                                if (i != prev) {
                                    rm.autoAdvance = true;
                                    if (prev >= 0 && prev < rm.trackCount) {
                                        RhymeItemHost.RecordItem prevItem = (RhymeItemHost.RecordItem) rm.tracks.get(prev);
                                        if (prevItem != null && prevItem.highlighted) {
                                            prevItem.highlighted = false;
                                        }
                                    }
                                    rm.currentIndex = i;
                                    found.highlighted = true;
                                    rm.trackList.setSelectionFromTop(i, 0);
                                    ListAdapters.HighlightAdapter adapter = rm.trackAdapter;
                                    adapter.selectedIndex = rm.currentIndex;
                                    adapter.notifyDataSetInvalidated();
                                    if (rm.flag) {
                                        rm.showTrackInfo(found);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        rm.showScore.setImageResource(R.drawable.ic_pause);
                        rm.showScore.setTag(Integer.valueOf(0));
                        rm.videoView.seekTo(progress);
                    }
                }
                return;
            }
            default: {
                int seekBase = sb.getProgress();
                listeningMain lm = (listeningMain) target;
                // Same clip-relative seek as mode 4, using audioStartMs and audioDurationMs.
                lm.player.seekTo(lm.audioStartMs + seekBase);
                listeningMain.scheduleStopPlayback(lm, lm.audioDurationMs - seekBase);
                return;
            }
        }
    }
}
