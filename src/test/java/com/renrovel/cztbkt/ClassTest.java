/*
 * Robolectric tests that walk the 干货课堂 column from the home screen through the unit grid, a unit's
 * lesson list and the lesson page, then check playback, slide timing, exercise dialogs, full
 * screen and locked content. The helpers chain in order: openLesson calls openList, which calls
 * openUnits. Each one taps a row and polls with AppDriver.idleUntil until the next screen's data
 * has loaded. The AppDriver.advance calls move the scheduler clock so media positions and lesson
 * timers move. start() must run first, because it makes every later MediaPlayer report a 30 s
 * recording. The screens share MainApp.adConfig.currentUnit, and the purchase offers are read
 * through ShadowDialog.
 */
package com.renrovel.cztbkt;

import static com.renrovel.cztbkt.AppDriver.advance;
import static com.renrovel.cztbkt.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.exercisedialog.FullScreenClass;
import com.renrovel.cztbkt.columns.exercisedialog.classList;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * 干货课堂 on the stand-in's sample book 1001: Unit 1 (free) has the audio lesson 打招呼 (slides at
 * 0, 10 and 20.5 s, in-lesson exercises of types 1 to 6 at 4, 8, 12, 16, 20 and 24 s), the video
 * lesson 认识新朋友 (one exercise at 3 s) and 问候复习, kept for buyers; Unit 2 is locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassTest {
    @Rule
    public final TestRule settle = AppDriver.settle();


    /**
     * Builds row i's view from the adapter and clicks it with both position and id set to i, so a
     * listener reading either sees row i. The view is never attached to the list.
     */
    private static void tapRow(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** A finger down and up on the view. */
    private static void tap(View v) {
        // Both events share the down time t, and the up comes 50 ms later. The coordinates (1, 1)
        // are in the view's own frame, just inside its top-left corner, so the touch lands inside
        // any view of nonzero size.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the id is absent under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The lesson recordings play 30 s under the host. */
    private static MainActivity start() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // MediaInfo(30000, 0) gives a 30000 ms duration and no preparation delay. Players
        // therefore prepare at once, and the page shows its end time as 0:30.0. The provider is
        // installed after the home screen has started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        return main;
    }

    private static classUnit openUnits(MainActivity main) throws Exception {
        classUnit units = (classUnit) AppDriver.openHomeColumn(main, "干货课堂");
        // The grid's adapter is set only once the unit data has arrived. Until then getCount
        // cannot be read, so the tests wait for it, giving up at the 10000 limit.
        idleUntil(() -> units.gridView.getAdapter() != null, 10000);
        return units;
    }

    private static classList openList(MainActivity main) throws Exception {
        classUnit units = openUnits(main);
        // Row 0 is the free Unit 1. A locked row would open the purchase dialog instead, and
        // waitForPage would then never see "ClassList".
        tapRow(units.gridView, 0);
        classList list = (classList) AppDriver.waitForPage(main, "ClassList");
        idleUntil(() -> list.listView.getAdapter() != null, 10000);
        return list;
    }

    private static classMain openLesson(MainActivity main) throws Exception {
        classList list = openList(main);
        tapRow(list.listView, 0);
        classMain lesson = (classMain) AppDriver.waitForPage(main, "ClassMain");
        // Slides and exercises load separately, and the timing checks need both lists. Both flags
        // must be true before a test reads positions against them.
        idleUntil(() -> lesson.slideListLoaded && lesson.exerciseListLoaded, 10000);
        return lesson;
    }

    /** Lets the lesson play until an exercise opens and returns its dialog. */
    private static ExerciseDialog playToExercise(classMain lesson, int type) throws Exception {
        // Each poll moves the clock 200, so the player position and the lesson's timers progress.
        // The loop ends once the lesson has set currentItem, which happens when an exercise dialog
        // opens; it gives up at the 20000 limit.
        idleUntil(() -> {
            advance(200);
            return lesson.currentItem != null;
        }, 20000);
        // Checking the type makes a test fail here when a seek led to a different exercise than
        // intended, rather than later on views the dialog lacks.
        assertEquals(type, lesson.currentItem.question.questionType);
        assertTrue(lesson.currentItem.dialog.isShowing());
        return lesson.currentItem;
    }

    /** Closes the exercise with its 返回 button (the dialog tells the lesson once it is gone). */
    private static void close(ExerciseDialog d) {
        d.rootView.findViewById(R.id.btBack).performClick();
        // The 10 ms advance lets the posted dismissal reach the lesson, so currentItem is cleared
        // and playback resumes before the caller checks either.
        advance(10);
    }

    /** The resource a view's background was made from. */
    private static int background(View v) {
        // Reads back the drawable resource the background was inflated from. This lets the tests
        // tell right and wrong blank shapes apart without comparing bitmaps.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The resource of the mark at the left of an option. */
    private static int mark(TextView option) {
        // Index 0 of getCompoundDrawables is the left drawable. An option with no left mark makes
        // shadowOf fail on null.
        return shadowOf(option.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Gives the centre in screen coordinates. For example, a view at (100, 300) that is 80 by
        // 40 gives (140, 320).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Drags with one finger on the drag area from the middle of one view to the middle of another. */
    private static void drag(View area, View from, View to) {
        float[] a = centre(from), b = centre(to);
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at the source centre, a single move straight to the target and an
        // up there, with no intermediate points. The drag code must therefore act on one jump. The
        // 10 ms advance lets it finish placing the word.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b[0], b[1], 0));
        advance(10);
    }

    /** The answer label of a drag exercise with this text. */
    private static TextView label(ExerciseDialog d, String word) {
        // Only the direct children of answerWrap are searched, and each is assumed to be a
        // TextView. A missing word raises an AssertionError that names it, instead of a null
        // surfacing later in drag.
        for (int i = 0; i < d.answerWrap.getChildCount(); i++) {
            TextView t = (TextView) d.answerWrap.getChildAt(i);
            if (t.getText().toString().equals(word)) return t;
        }
        throw new AssertionError("no label " + word);
    }

    /** Moves the lesson's seek bar to the position (ms) as a finger does. */
    private static void seek(classMain lesson, int ms) {
        // The calls run in the order a finger drags: start tracking, set the progress, stop
        // tracking. The lesson's own listener therefore sees a user-style seek to ms. setProgress
        // in between also fires onProgressChanged.
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(lesson.seekBar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(lesson.seekBar);
        lesson.seekBar.setProgress(ms);
        l.onStopTrackingTouch(lesson.seekBar);
    }

    /** The purchase dialog a locked entry opens; closes it. */
    private static void assertPurchaseOffered(Dialog before) {
        // before is the latest dialog captured just before the tap. assertNotSame proves the tap
        // opened a new dialog rather than finding an older one still up. btClose dismisses it so
        // the next step begins with no offer showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        assertEquals("购买", ((Button) d.findViewById(R.id.btSelect)).getText().toString());
        d.findViewById(R.id.btClose).performClick();
    }

    // ---- the screens ----

    /** The column lists the units that have lessons; the free one opens its lesson list. */
    @Test
    public void classUnitListsTheUnitsAndOpensTheFreeOne() throws Exception {
        MainActivity main = start();
        classUnit units = openUnits(main);
        assertEquals("干货课堂", main.subTitleView.getText().toString());
        assertEquals(2, units.gridView.getAdapter().getCount());
        File cover = new File(units.photoDir + "unit100101.png");
        // Waits until the cover file for unit 100101 has bytes on disk, so the row built next is
        // made after the unit's cover has been fetched.
        idleUntil(() -> cover.length() > 0, 10000);
        View free = units.gridView.getAdapter().getView(0, null, units.gridView);
        assertEquals("Unit 1", text(free, R.id.tvTitle));
        assertEquals("Hello!", text(free, R.id.tven));
        assertEquals("你好", text(free, R.id.tvcn));
        assertEquals(View.GONE, free.findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.tvFree).getVisibility());
        tapRow(units.gridView, 0);
        classList list = (classList) AppDriver.waitForPage(main, "ClassList");
        // The tap stores the chosen unit in the shared MainApp.adConfig.currentUnit. assertSame
        // shows the list page holds that same object, so changes it makes, such as StudyingIndex,
        // are seen through adConfig.
        assertEquals(100101, MainApp.adConfig.currentUnit._id);
        assertSame(MainApp.adConfig.currentUnit, list.unitInfo);
    }

    /** The unit's lessons with their lines and lock state; a free one opens the lesson page. */
    @Test
    public void classListShowsTheLessonsAndOpensOne() throws Exception {
        MainActivity main = start();
        classList list = openList(main);
        assertEquals("Unit 1", main.subTitleView.getText().toString());
        assertEquals(3, list.listView.getAdapter().getCount());
        String[][] rows = {{"打招呼", "Let's talk 音频课"}, {"认识新朋友", "Meet friends 视频课"}, {"问候复习", "Review 复习课"}};
        for (int i = 0; i < 3; i++) {
            View row = list.listView.getAdapter().getView(i, null, list.listView);
            assertEquals(rows[i][0], text(row, R.id.tvSectionName));
            assertEquals(rows[i][1], text(row, R.id.tvSubName));
            // The lock icon and the 免费 label are exclusive. Rows 0 and 1 are free and show only
            // 免费; row 2 is locked and shows only the lock.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.ivLock).getVisibility());
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tvFree).getVisibility());
        }
        // the names take the row's width beside the 免费 label
        advance(100);
        // After the 100 ms advance the list has laid out its rows, so getChildAt(0) is a real
        // shown row with measured widths to compare.
        View shown = list.listView.getChildAt(0);
        assertTrue(shown.findViewById(R.id.tvSectionName).getWidth() > shown.getWidth() / 2);
        tapRow(list.listView, 1);
        classMain lesson = (classMain) AppDriver.waitForPage(main, "ClassMain");
        // Opening row 1 stores index 1 in the unit's StudyingIndex, and the subtitle switches to
        // that lesson's name.
        assertEquals(1, lesson.unitInfo.StudyingIndex);
        assertEquals("认识新朋友", main.subTitleView.getText().toString());
    }

    /**
     * The audio lesson plays under its slides; at an exercise's time the lesson stops for the
     * exercise dialog and goes on once it is closed. The tabs show the lesson and teacher notes.
     */
    @Test
    public void classMainPlaysTheAudioLessonUnderItsSlidesAndStopsForItsExercises() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        assertEquals("打招呼", main.subTitleView.getText().toString());
        assertEquals(View.VISIBLE, lesson.slideImageView.getVisibility());
        assertEquals(View.GONE, lesson.videoView.getVisibility());
        assertEquals(View.VISIBLE, lesson.fullScreenButton.getVisibility());
        // The audio lesson has three slide times. slideList holds six entries, matching its six
        // in-lesson exercises.
        assertEquals(3, lesson.slideTimeline.size());
        assertEquals(6, lesson.slideList.size());
        assertTrue(lesson.mediaPlayer.isPlaying());
        advance(1000);
        assertEquals(lesson.resourceBaseDir + "c1041a.png", lesson.currentSlideImagePath);
        // The 30000 ms duration from start() is formatted as minutes, seconds and tenths: 0:30.0.
        assertEquals("0:30.0", lesson.endTimeView.getText().toString());
        assertTrue(lesson.seekBar.getProgress() > 0);

        ExerciseDialog d = playToExercise(lesson, 1);
        // The lesson pauses its player while the exercise dialog is up. The check after close
        // shows that playback resumes.
        assertFalse(lesson.mediaPlayer.isPlaying());
        assertEquals("请根据题干和图片，选出正确的选项。", text(d.rootView, R.id.tvExerciseInfo));
        assertEquals("A. Hello", ((TextView) d.optionList.getChildAt(0)).getText().toString());
        close(d);
        assertNull(lesson.currentItem);
        assertTrue(lesson.mediaPlayer.isPlaying());
        // After the 4 s exercise is closed, currentSlideIndex is 1 and nextSlideStart is 8000, the
        // time of the second exercise. The lesson thus keeps its place in the exercise list as it
        // plays on.
        assertEquals(1, lesson.currentSlideIndex);
        assertEquals(8000, lesson.nextSlideStart);
        close(playToExercise(lesson, 2));
        // the second slide at 10 s (the slides were fetched meanwhile)
        idleUntil(() -> new File(lesson.resourceBaseDir + "c1041b.png").length() > 0, 10000);
        idleUntil(() -> {
            advance(200);
            return (lesson.resourceBaseDir + "c1041b.png").equals(lesson.currentSlideImagePath);
        }, 20000);
        assertNotNull(lesson.slideImageView.getDrawable());
        // A position below 12000 shows the slide changed at 10 s, before the third exercise at 12
        // s could stop the lesson.
        assertTrue(lesson.mediaPlayer.getCurrentPosition() < 12000);

        TabLayout tabs = lesson.rootView.findViewById(R.id.tlTitle);
        tabs.getTabAt(1).select();
        // Tabs 1 and 2 share infoView and hide the lesson list. Tab 0 shows the list again,
        // holding the unit's three lessons.
        assertEquals(View.GONE, lesson.lessonListView.getVisibility());
        assertEquals("学习见面时怎样问好、介绍自己。", lesson.infoView.getText().toString());
        tabs.getTabAt(2).select();
        assertEquals("王老师：小学英语教师。", lesson.infoView.getText().toString());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, lesson.lessonListView.getVisibility());
        assertEquals(3, lesson.lessonListView.getAdapter().getCount());
    }

    /**
     * Full screen goes on from where the page was, with the slide and the exercises there, and
     * going back hands the position to the page, which plays on from it.
     */
    @Test
    public void fullScreenClassContinuesTheLessonAndReturnsItsPosition() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        // Seeking to 2000 and playing 500 more puts the position between 2000 and 4000, before the
        // first exercise at 4 s. The range assertion on the handed-over time relies on this.
        seek(lesson, 2000);
        advance(500);
        lesson.fullScreenButton.performClick();
        // The page pauses its own player when it hands off, so the two screens never play at once.
        assertFalse(lesson.mediaPlayer.isPlaying());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FullScreenClass.class.getName(), started.intent.getComponent().getClassName());
        // The position travels in the "currenttime" extra. The -1 default makes a missing extra
        // fail the range check.
        int at = started.intent.getIntExtra("currenttime", -1);
        assertTrue("at " + at, at >= 2000 && at < 4000);
        // Robolectric does not start the activity itself, so the test builds FullScreenClass from
        // the very intent the page sent.
        FullScreenClass full = Robolectric.buildActivity(FullScreenClass.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, full.slideImage.getVisibility());
        assertEquals(at, full.audioPlayer.getCurrentPosition(), 100);
        assertEquals(1, full.currentSlideIndex);
        assertEquals(0, full.currentExerciseIndex);
        idleUntil(() -> {
            advance(200);
            return full.exerciseDialog != null;
        }, 20000);
        assertEquals(1, full.exerciseDialog.question.questionType);
        // A dialog opened by the full-screen activity has layoutMode 1. Like the page, full screen
        // pauses its audio until the dialog closes.
        assertEquals(1, full.exerciseDialog.layoutMode);
        assertFalse(full.audioPlayer.isPlaying());
        close(full.exerciseDialog);
        assertTrue(full.audioPlayer.isPlaying());
        advance(1000);
        full.findViewById(R.id.tvFullScreen).performClick();
        assertTrue(full.isFinishing());
        // The result code carries the position in ms rather than an OK or cancel code. It is above
        // 4000 because the player passed the 4 s exercise and then ran 1000 more.
        int back = shadowOf(full).getResultCode();
        assertTrue(back > 4000);
        // Delivers the position to MainActivity, which passes it on to the lesson page. The 10 ms
        // advance lets the page seek and resume, so its player is back within 100 of that
        // position.
        shadowOf(main).receiveResult(started.intent, back, null);
        advance(10);
        assertEquals(back, lesson.savedPosition);
        assertTrue(lesson.mediaPlayer.isPlaying());
        assertEquals(back, lesson.mediaPlayer.getCurrentPosition(), 100);
        assertEquals(1, lesson.currentSlideIndex);
    }

    // ---- rules ----

    /**
     * Lessons are for the free unit and its free lessons: the locked unit, the lesson kept for
     * buyers in the list and in the lesson page's list all offer the purchase instead.
     */
    @Test
    public void lockedUnitsAndLessonsOfferThePurchase() throws Exception {
        MainActivity main = start();
        classUnit units = openUnits(main);
        View locked = units.gridView.getAdapter().getView(1, null, units.gridView);
        // the lock comes with the row's cover, once read or downloaded; the cover file is no sign
        // of it, as another download of the same cover may be writing the file afresh
        ImageView face = locked.findViewById(R.id.ivUnitface);
        idleUntil(() -> face.getDrawable() != null, 10000);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLock).getVisibility());
        // The locked row is covered by a foreground drawable on flBase as well as the lock icon.
        assertNotNull(((FrameLayout) locked.findViewById(R.id.flBase)).getForeground());
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(units.gridView, 1);
        assertPurchaseOffered(before);
        // Tapping a locked entry only offers the purchase and leaves the shown page as it was.
        assertSame(units, AppDriver.page(main));

        tapRow(units.gridView, 0);
        classList list = (classList) AppDriver.waitForPage(main, "ClassList");
        idleUntil(() -> list.listView.getAdapter() != null, 10000);
        before = ShadowDialog.getLatestDialog();
        tapRow(list.listView, 2);
        assertPurchaseOffered(before);
        assertSame(list, AppDriver.page(main));

        tapRow(list.listView, 0);
        classMain lesson = (classMain) AppDriver.waitForPage(main, "ClassMain");
        before = ShadowDialog.getLatestDialog();
        // Row 2 of the lesson page's own list is the lesson kept for buyers. Tapping it offers the
        // purchase, and StudyingIndex and the subtitle stay on the lesson being played.
        tapRow(lesson.lessonListView, 2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotSame(before, offer);
        assertEquals(0, lesson.unitInfo.StudyingIndex);
        assertEquals("打招呼", main.subTitleView.getText().toString());
        // Pressing 购买 in the offer leads to the GoBuy page.
        offer.findViewById(R.id.btSelect).performClick();
        AppDriver.waitForPage(main, "GoBuy");
    }

    /**
     * Choice exercises (types 1, 2 and 4) mark the option picked, right or wrong, show the key
     * beside the right one when the pick is wrong, and give their hints.
     */
    @Test
    public void choiceExercisesMarkThePickAndGiveTheKeyAndHints() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        // the pictures and recordings of the exercises come with the lesson
        for (String f : new String[]{"c1142a.png", "c1142b.png", "c1142c.png", "c1142d.png", "c1142.wav", "c1144.wav"})
            idleUntil(() -> new File(lesson.resourceBaseDir + f).length() > 0, 10000);
        ExerciseDialog one = playToExercise(lesson, 1);
        TextView a = (TextView) one.optionList.getChildAt(0), b = (TextView) one.optionList.getChildAt(1);
        // A wrong pick marks itself with ic_wrong and puts the key mark on the right option. A
        // later right pick marks ic_right and clears the wrong one back to shape_none, and each
        // pick plays MainActivity's matching sound.
        tap(b);
        assertEquals(R.drawable.ic_wrong, mark(b));
        assertEquals(R.drawable.ic_key_answer, mark(a));
        assertTrue(main.wrongSound.isPlaying());
        tap(a);
        assertEquals(R.drawable.ic_right, mark(a));
        assertEquals(R.drawable.shape_none, mark(b));
        assertTrue(main.rightSound.isPlaying());
        one.tipsView.performClick();
        assertEquals("别人向你问好时，你也向他问好。", one.tipsView.getText().toString());
        // The hint stays for about 3 s after 提示 is tapped. Advancing 3100 goes just past that, so
        // the label is back to 点击提示.
        advance(3100);
        assertEquals("点击提示", one.tipsView.getText().toString());
        close(one);

        ExerciseDialog two = playToExercise(lesson, 2);
        assertEquals("friend", text(two.rootView, R.id.tvQuestion));
        assertEquals(1, ((ImageView) two.audioButton).getDrawable().getLevel());
        ViewGroup row = (ViewGroup) two.optionList.getChildAt(0);
        assertEquals(2, two.optionList.getChildCount());
        advance(1100);
        tap(row.getChildAt(0));
        assertTrue(main.wrongSound.isPlaying());
        assertFalse(main.rightSound.isPlaying());
        advance(1100);
        tap(row.getChildAt(1));
        assertTrue(main.rightSound.isPlaying());
        close(two);

        // Seeking to 15000 passes over the type 3 exercise at 12 s, so the next one reached is
        // type 4 at 16 s.
        seek(lesson, 15000);
        ExerciseDialog four = playToExercise(lesson, 4);
        assertEquals("听语音，选答案。", text(four.rootView, R.id.tvExerciseInfo));
        assertEquals("What does Amy say first?", text(four.rootView, R.id.tvQuestion));
        assertEquals(1, four.rootView.findViewById(R.id.ivExercise).getTag());
        // The listening exercise plays its own recording through the dialog's player as soon as it
        // opens.
        assertTrue(four.mediaPlayer.isPlaying());
        assertEquals("点击提示", four.tipsView.getText().toString());
        tap(four.optionList.getChildAt(0));
        assertEquals(R.drawable.ic_right, mark((TextView) four.optionList.getChildAt(0)));
        assertEquals("听第一句话。", four.tipsView.getText().toString());
    }

    /**
     * Word exercises (types 3, 5 and 6): the words dragged into the blanks are checked in order
     * when 确定 is pressed; wrong blanks are marked and the right answer is shown.
     */
    @Test
    public void dragExercisesCheckTheWordsPutInTheBlanks() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        seek(lesson, 11000);
        ExerciseDialog three = playToExercise(lesson, 3);
        // The 100 ms advance lets the word labels and blanks lay out, so centre reads real
        // positions for the drags.
        advance(100);
        String[] order = {"name", "My", "is", "Amy"};
        // The words are placed in the wrong order: name, My, is, Amy. The last blank keeps its
        // full stop, so it reads "Amy.". Blanks 0 and 1 are wrong; blanks 2 and 3 are in place.
        for (int i = 0; i < order.length; i++) drag(three.dragArea, label(three, order[i]), three.questionWrap.getChildAt(i));
        assertEquals("Amy.", ((TextView) three.questionWrap.getChildAt(3)).getText().toString());
        tap(three.rootView.findViewById(R.id.btOK));
        assertEquals(R.drawable.shape_wordquestionwrong, background(three.questionWrap.getChildAt(0)));
        assertEquals(R.drawable.shape_wordquestionright, background(three.questionWrap.getChildAt(2)));
        assertEquals("正确答案：My name is Amy.", three.tipsView.getText().toString());
        close(three);

        // Seeking to 19000 leads to the type 5 exercise at 20 s. The type 6 exercise at 24 s then
        // follows without another seek.
        seek(lesson, 19000);
        ExerciseDialog five = playToExercise(lesson, 5);
        advance(100);
        assertEquals(2, five.blankViews.size());
        drag(five.dragArea, label(five, "am"), (View) five.blankViews.get(0));
        drag(five.dragArea, label(five, "meet"), (View) five.blankViews.get(1));
        tap(five.rootView.findViewById(R.id.btOK));
        for (Object blank : five.blankViews) {
            assertEquals(R.drawable.shape_wordquestionright, background((View) blank));
            // A right blank leaves its parent's tag null. A wrong one, as in the type 6 case
            // below, gets a TextView tag holding the right word.
            assertNull(((View) ((View) blank).getParent()).getTag());
        }
        close(five);

        ExerciseDialog six = playToExercise(lesson, 6);
        advance(100);
        drag(six.dragArea, label(six, "name"), (View) six.blankViews.get(0));
        drag(six.dragArea, label(six, "hello"), (View) six.blankViews.get(1));
        drag(six.dragArea, label(six, "friend"), (View) six.blankViews.get(2));
        tap(six.rootView.findViewById(R.id.btOK));
        TextView first = (TextView) six.blankViews.get(0);
        assertEquals(R.drawable.shape_wordquestionwrong, background(first));
        assertEquals("hello", ((TextView) ((View) first.getParent()).getTag()).getText().toString());
        assertEquals(R.drawable.shape_wordquestionright, background((View) six.blankViews.get(2)));
    }

    /**
     * The seek bar and the slide buttons move the lesson to a slide: the slide shown and the next
     * exercise follow the new position, so exercises before it are passed over.
     */
    @Test
    public void seekingAndTheSlideButtonsMoveSlidesAndExercises() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        // The third slide's image must be on disk, so that jumping to 20 s can show it.
        idleUntil(() -> new File(lesson.resourceBaseDir + "c1041c.png").length() > 0, 10000);
        // At 13000 the second slide (from 10 s) is shown and the next slide change is at 20000.
        // The three exercises at 4, 8 and 12 s count as passed, so currentSlideIndex is 3 and the
        // next stop is the type 4 exercise at 16 s.
        seek(lesson, 13000);
        assertEquals(lesson.resourceBaseDir + "c1041b.png", lesson.currentSlideImagePath);
        assertEquals(20000, lesson.nextSlideTime);
        assertEquals(3, lesson.currentSlideIndex);
        close(playToExercise(lesson, 4));

        // Next jumps the player to the next slide time, 20000. At exactly 20000 the exercise set
        // for that time counts as passed, giving currentSlideIndex 5.
        lesson.rootView.findViewById(R.id.ibtNext).performClick();
        advance(10);
        assertEquals(20000, lesson.mediaPlayer.getCurrentPosition(), 100);
        assertEquals(lesson.resourceBaseDir + "c1041c.png", lesson.currentSlideImagePath);
        assertEquals(5, lesson.currentSlideIndex);

        // Previous, pressed on the third slide, takes the player back to 0 and resets the
        // counters. The first exercise at 4 s is reached again.
        lesson.rootView.findViewById(R.id.ibtPrevious).performClick();
        advance(10);
        assertEquals(0, lesson.mediaPlayer.getCurrentPosition(), 100);
        assertEquals(lesson.resourceBaseDir + "c1041a.png", lesson.currentSlideImagePath);
        assertEquals(0, lesson.currentSlideIndex);
        assertEquals(10000, lesson.nextSlideTime);
        playToExercise(lesson, 1);
    }

    /**
     * A video lesson chosen in the lesson page's list plays in the video view without slides, and
     * full screen plays it in its video view too.
     */
    @Test
    public void videoLessonPlaysInTheVideoViewOnThePageAndInFullScreen() throws Exception {
        MainActivity main = start();
        classMain lesson = openLesson(main);
        tapRow(lesson.lessonListView, 1);
        assertEquals(1, lesson.unitInfo.StudyingIndex);
        // Choosing row 1 in the page's list switches to the video lesson: lessonType becomes 1,
        // the video view replaces the slide image, and the audio player is left null.
        assertEquals(1, lesson.lessonType);
        assertEquals("认识新朋友", main.subTitleView.getText().toString());
        assertEquals(View.VISIBLE, lesson.videoView.getVisibility());
        assertEquals(View.GONE, lesson.slideImageView.getVisibility());
        assertNull(lesson.mediaPlayer);
        // The video view is given a download address that names the lesson's file in its filename
        // parameter.
        assertTrue(lesson.videoView.videoPath.contains("filename=l1042.wav"));
        // For this lesson slideList holds one entry, its single exercise at 3 s.
        idleUntil(() -> lesson.exerciseListLoaded && lesson.slideList.size() == 1, 10000);
        assertEquals(View.VISIBLE, lesson.fullScreenButton.getVisibility());

        lesson.fullScreenButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // A video lesson sends no "slidlist" extra. Full screen therefore hides its slide image
        // and creates no audio player.
        assertFalse(intent.hasExtra("slidlist"));
        FullScreenClass full = Robolectric.buildActivity(FullScreenClass.class, intent).setup().get();
        assertEquals(View.VISIBLE, full.videoView.getVisibility());
        assertEquals(View.GONE, full.slideImage.getVisibility());
        assertNull(full.audioPlayer);
        // Full screen plays the same local file the page had saved, and carries the lesson's one
        // exercise.
        assertEquals(lesson.localFilePath, full.videoView.videoPath);
        assertEquals(1, full.exercises.size());
    }
}
