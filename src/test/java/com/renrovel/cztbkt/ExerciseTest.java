/*
 * Robolectric tests for the 同步练习 column, covering the unit list, the start page, each
 * question-type page, the finish page, the exercise book and the purchase offer. Every page is an
 * ImageFragment named by imageTag. waitForNewPage polls until a different page with the wanted tag
 * has built its root view. Questions come shuffled, so indexOf finds a question's position by type
 * in MainApp.adConfig.currentUnit.m_exerlist, and pick jumps there through the page's question
 * menu. openUnits sets the main field and every other helper reads it, so each test must reach a
 * page through openUnits, openStart or openType first.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercise.ExerciseSlot;
import com.renrovel.cztbkt.columns.exercise.exerBook;
import com.renrovel.cztbkt.columns.exercise.exerFinish;
import com.renrovel.cztbkt.columns.exercise.exerStart;
import com.renrovel.cztbkt.columns.exercise.exerType1;
import com.renrovel.cztbkt.columns.exercise.exerType11;
import com.renrovel.cztbkt.columns.exercise.exerType14;
import com.renrovel.cztbkt.columns.exercise.exerType15;
import com.renrovel.cztbkt.columns.exercise.exerType16;
import com.renrovel.cztbkt.columns.exercise.exerType2;
import com.renrovel.cztbkt.columns.exercise.exerType3;
import com.renrovel.cztbkt.columns.exercise.exerType4;
import com.renrovel.cztbkt.columns.exercise.exerType5;
import com.renrovel.cztbkt.columns.exercise.exerType6;
import com.renrovel.cztbkt.columns.exercise.exerType7;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.exercise.exerType9;
import com.renrovel.cztbkt.columns.exercise.exerUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import exercisedata.ExerciseItem;

/**
 * 同步练习 on the stand-in's sample book: Unit 1 (free) holds one question of each type (1-9, 11,
 * 14-16), Unit 2 (locked) one of type 1. The stand-in hands a unit's questions out shuffled, so the
 * tests find a question by its type and go to it through the question menu of the page shown. The
 * screen is a phone's (411 x 891 dp), where the drag exercises' pictures, blanks and words all fit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ExerciseTest {
    @Rule
    public final TestRule settle = AppDriver.settle();

    /**
     * Set by openUnits. Every helper reads pages, toasts and navigation through this activity.
     */
    private MainActivity main;

    @After
    public void quiet() {
        // The type 8 test installs a microphone source. Clearing it after every test keeps later
        // tests from reading that generated sound.
        ShadowAudioRecord.clearSource();
    }

    private static void tapRow(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** A finger down and up on the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Drags with one finger on area from the middle of one view to the middle of another. */
    private static void drag(View area, View from, View to) {
        float[] a = centre(from), b = centre(to);
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b[0], b[1], 0));
        AppDriver.advance(10);
    }

    /** The child of group (or of its rows) whose text is the word. */
    private static TextView find(ViewGroup group, String word) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().toString().equals(word)) return (TextView) c;
            if (c instanceof ViewGroup) {
                TextView t = find((ViewGroup) c, word);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * The level of an image's drawable selects which picture it shows. The tests compare levels,
     * such as star and result icons before and after an answer, rather than images.
     */
    private static int level(ImageView v) {
        return v.getDrawable().getLevel();
    }

    /**
     * The unit chosen on the list is stored in the shared adConfig. indexOf, pick and the score
     * checks all read its question list and StudyingIndex.
     */
    private BookInfo.UnitInfo unit() {
        return MainApp.adConfig.currentUnit;
    }

    private ImageFragment waitForNewPage(ImageFragment old, String tag) throws Exception {
        // The old page is compared by identity, so returning to a page with the same tag still
        // needs a new instance. The rootView check keeps callers from running findViewById before
        // the page has built its views.
        AppDriver.idleUntil(() -> AppDriver.page(main) != old && AppDriver.page(main) != null
                && tag.equals(AppDriver.page(main).imageTag) && AppDriver.page(main).rootView != null, 10000);
        return AppDriver.page(main);
    }

    private exerUnit openUnits() throws Exception {
        main = AppDriver.startToHome(false);
        exerUnit units = (exerUnit) AppDriver.openHomeColumn(main, "同步练习");
        return shown(units);
    }

    /** The unit list once its scores are in (its waiting popup goes 100 ms after the list is filled). */
    private static exerUnit shown(exerUnit units) throws Exception {
        // Each poll moves the clock 100 so the popup's delayed close can fire. waitingPopup
        // becoming null marks that the scores have been filled in.
        AppDriver.idleUntil(() -> {
            AppDriver.advance(100);
            return units.unitListView.getAdapter() != null && units.waitingPopup == null;
        }, 10000);
        return units;
    }

    /** Home, 同步练习, Unit 1: its exercise start page once its questions and files have loaded. */
    private exerStart openStart() throws Exception {
        exerUnit units = openUnits();
        tapRow(units.unitListView, 0);
        exerStart start = (exerStart) AppDriver.waitForPage(main, "ExerStart");
        // The start button is enabled only after the unit's questions and files have loaded, which
        // can take until the 20000 limit.
        AppDriver.idleUntil(() -> start.startButton.isEnabled(), 20000);
        return start;
    }

    /** The position of the question of this type in the unit's list. */
    private int indexOf(int type) {
        // Returns the first position of that type in the shuffled list. For example, if the type 7
        // question was dealt third, indexOf(7) is 2.
        List<ExerciseItem> list = unit().m_exerlist;
        for (int i = 0; i < list.size(); i++) if (list.get(i).exerType == type) return i;
        throw new AssertionError("no question of type " + type);
    }

    /** From a question page, picks the question of this type in the page's question menu. */
    private ImageFragment pick(int type) throws Exception {
        ImageFragment page = AppDriver.page(main);
        int index = indexOf(type);
        // StudyingIndex is the question shown now. When it already matches, the current page is
        // returned without touching the menu.
        if (unit().StudyingIndex == index) return page;
        page.rootView.findViewById(R.id.ivMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item ids are the position plus one, and titles count from 1. Index 4 is item 5,
        // titled 第5题.
        MenuItem item = menu.getMenu().findItem(index + 1);
        assertEquals("第" + (index + 1) + "题", item.getTitle().toString());
        // The shadow does not show a real popup, so the test calls the page's listener directly
        // with the item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        return waitForNewPage(page, "ExerType" + type);
    }

    /** Starts Unit 1's test and goes to its question of this type. */
    private ImageFragment openType(int type) throws Exception {
        exerStart start = openStart();
        start.startButton.performClick();
        // The first question's type depends on the shuffle, so the wait accepts any ExerType page
        // before pick moves to the wanted one.
        AppDriver.idleUntil(() -> AppDriver.page(main) != start && AppDriver.page(main).rootView != null
                && AppDriver.page(main).imageTag.startsWith("ExerType"), 10000);
        return pick(type);
    }

    // ---- the jobs ----

    /** Job exerUnit: the book's units with exercises, not yet tested, the free one opens its start page. */
    @Test
    public void exerUnitListsTheUnitsAndOpensTheFreeOne() throws Exception {
        exerUnit units = openUnits();
        ListView list = units.unitListView;
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hello!", ((TextView) row.findViewById(R.id.tvUnitTitle)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.tvUnitCn)).getText().toString());
        // 未测 marks a unit with no test taken yet.
        assertEquals("未测", ((TextView) row.findViewById(R.id.tvDone)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvFree).getVisibility());
        tapRow(list, 0);
        AppDriver.waitForPage(main, "ExerStart");
        assertEquals(100101, unit()._id);
    }

    /** Job exerStart: the unit's 13 questions and their files load; only a new test can start. */
    @Test
    public void exerStartLoadsTheUnitsQuestionsAndStartsTheTest() throws Exception {
        exerStart start = openStart();
        assertEquals("Unit 1 Hello!", ((TextView) start.rootView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("    本次测验共13题。", ((TextView) start.rootView.findViewById(R.id.tvExerCount)).getText().toString());
        // popup is null once loading is over. The assertions below then read the finished state.
        assertNull(start.popup);
        // no earlier test in this unit: nothing to redo or look at
        assertFalse(start.tryAgainButton.isEnabled());
        assertFalse(start.checkButton.isEnabled());
        assertTrue(new java.io.File(start.imageDir, "e1502a.png").length() > 0);
        assertTrue(new java.io.File(start.audioDir, "e1504.wav").length() > 0);
        start.startButton.performClick();
        int first = unit().m_exerlist.get(0).exerType;
        ImageFragment page = waitForNewPage(start, "ExerType" + first);
        // Start puts the test at position 0, and the title shows the count out of 13, here 1/13.
        assertEquals(0, unit().StudyingIndex);
        assertEquals(13, unit().m_exerlist.size());
        assertTrue(((TextView) page.rootView.findViewById(R.id.tvTitle)).getText().toString().endsWith(" 1/13"));
    }

    /** Job exerType1 (选择题): the options are shown; the right one is marked and scores 5 stars. */
    @Test
    public void exerType1MarksThePickedOptionAndScoresIt() throws Exception {
        exerType1 page = (exerType1) openType(1);
        assertEquals(3, page.itemsLayout.getChildCount());
        assertEquals("A. Hello", ((TextView) page.itemsLayout.getChildAt(0)).getText().toString());
        // The star image changes level when an option is picked. The right option moves it from 2
        // to 1.
        assertEquals(2, level(page.star1));
        tap(page.itemsLayout.getChildAt(0));
        assertEquals(1, level(page.star1));
        ExerciseItem item = page.currentStep;
        page.nextButton.performClick();
        // The score is recorded only when 下一题 is pressed. userAnswer holds the index of the option
        // picked, with "0" meaning A.
        assertEquals(5, item.score);
        assertEquals("0", item.userAnswer);
    }

    /** Job exerType2 (选图题): four pictures; the right one is marked and scores 5 stars. */
    @Test
    public void exerType2MarksThePickedPictureAndScoresIt() throws Exception {
        exerType2 page = (exerType2) openType(2);
        assertEquals(4, page.imageNames.length);
        assertEquals("friend", ((TextView) page.rootView.findViewById(R.id.tvQuestion)).getText().toString());
        assertTrue(page.audioPlayer.isPlaying());
        View pic = ((ViewGroup) page.optionsLayout.getChildAt(0)).getChildAt(0);
        tap(pic);
        assertEquals(1, level(page.resultImage));
        ExerciseItem item = page.currentQuestion;
        page.nextButton.performClick();
        assertEquals(5, item.score);
        assertEquals("0", item.userAnswer);
    }

    /** Job exerType3 (排序题): the words dragged into the blanks in order score 5 stars. */
    @Test
    public void exerType3TakesTheDraggedWordsInOrder() throws Exception {
        exerType3 page = (exerType3) openType(3);
        assertEquals(4, page.questionWrap.getChildCount());
        // The last blank carries its full stop; a word dropped there keeps it, so "Amy" shows as
        // "Amy.".
        assertEquals("_____.", ((TextView) page.questionWrap.getChildAt(3)).getText().toString());
        String[] words = {"My", "name", "is", "Amy"};
        for (int i = 0; i < words.length; i++)
            drag(page.dragLayout, find(page.answerWrap, words[i]), page.questionWrap.getChildAt(i));
        assertEquals("Amy.", ((TextView) page.questionWrap.getChildAt(3)).getText().toString());
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals(5, page.exerciseItem.score);
        // Multi-part answers are joined with '^' in the order of the blanks.
        assertEquals("My^name^is^Amy.", page.exerciseItem.userAnswer);
        assertEquals("正确答案：My name is Amy.", page.tipsText.getText().toString());
    }

    /** Job exerType4 (听力选择题): the question's sound plays; the right option is marked with the hint. */
    @Test
    public void exerType4PlaysTheSoundAndMarksThePickedOption() throws Exception {
        exerType4 page = (exerType4) openType(4);
        assertTrue(page.mp.isPlaying());
        assertEquals(3, page.optionsLayout.getChildCount());
        tap(page.optionsLayout.getChildAt(0));
        assertEquals(1, level(page.ivIfdo));
        assertEquals("听第一句话。", page.tipsView.getText().toString());
        ExerciseItem item = page.tempItem;
        page.btNxt.performClick();
        assertEquals(5, item.score);
        assertEquals("0", item.userAnswer);
    }

    /** Job exerType5 (匹配题): the words dragged onto their Chinese score 5 stars. */
    @Test
    public void exerType5MatchesTheDraggedWords() throws Exception {
        exerType5 page = (exerType5) openType(5);
        assertEquals(3, page.blankViews.size());
        String[] words = {"hello", "name", "friend"};
        for (int i = 0; i < words.length; i++)
            drag(page.dragArea, find(page.answerWrap, words[i]), (View) page.blankViews.get(i));
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals(5, page.currentExercise.score);
        assertEquals("hello^name^friend", page.currentExercise.userAnswer);
    }

    /** Job exerType6 (图片匹配题): the words dragged under their pictures score 5 stars. */
    @Test
    public void exerType6MatchesTheWordsToThePictures() throws Exception {
        exerType6 page = (exerType6) openType(6);
        assertEquals(3, page.slots.size());
        assertEquals(3, page.board.getChildCount());
        String[] words = {"hello", "name", "friend"};
        for (int i = 0; i < words.length; i++)
            drag(page.contentView, find(page.answerGroup, words[i]), page.slots.get(i));
        assertEquals("friend", page.slots.get(2).getText().toString());
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals(5, page.currentExercise.score);
        assertEquals("hello^name^friend", page.currentExercise.userAnswer);
        assertEquals(1, level(page.resultImage));
    }

    /** Job exerType7 (填空题): the sentence with its blank; the word typed on the keypad is checked. */
    @Test
    public void exerType7ChecksTheTypedWord() throws Exception {
        exerType7 page = (exerType7) openType(7);
        LinearLayout letters = page.rootView.findViewById(R.id.llLetters);
        for (String c : new String[]{"n", "a", "m", "e"}) tap(find(letters, c));
        assertEquals("name", page.blankView.getText().toString());
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals(5, page.exerciseItem.score);
        assertEquals("正确答案：name", page.tipsView.getText().toString());
        assertEquals(1, level(page.resultImage));
    }

    /** Job exerType8 (语音测评题): the sentence is read into the microphone and scored. */
    @Test
    public void exerType8ScoresTheReadingOfTheSentence() throws Exception {
        exerType8 page = (exerType8) openType(8);
        assertEquals("Nice to meet you.", page.wordText.getText().toString());
        assertEquals("点击录音，3秒后自动结束", page.recordText.getText().toString());
        // Recording permission is granted before the record tap, so the page records instead of
        // refusing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills the buffer with 16-bit little-endian samples of a 220 Hz sine at amplitude
                // 8000, taking 16000 samples per second. n[0] runs on across calls, so the wave
                // stays continuous. The loop stops before an odd trailing byte, leaving it
                // unwritten.
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 220 * n[0] / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // At 16000 two-byte samples per second the source yields 32 bytes per ms. Sleeping
                // size / 32 ms therefore keeps it in real time: a 3200-byte read takes 100 ms.
                SystemClock.sleep(size / 32);
                return size;
            }
        });
        // The first tap starts recording and counts one play. The thread sleeps 1.5 s of real time
        // so the recorder can read, and the second tap stops it.
        page.rootView.findViewById(R.id.rlRecord).performClick();
        assertEquals(1, page.recordPlayCount);
        Thread.sleep(1500);
        page.rootView.findViewById(R.id.rlRecord).performClick();
        // The score stays negative until the recording has been evaluated, so the test waits up to
        // the 15000 limit for it to reach 0 or more.
        AppDriver.idleUntil(() -> page.question.score >= 0, 15000);
        assertTrue(page.scoreText.getText().toString().startsWith("得分："));
        assertTrue(page.question.rawScore > 0);
        ExerciseItem item = page.question;
        page.nextButton.performClick();
        // submitted turns true only once 下一题 is pressed after the score is in.
        assertTrue(item.submitted);
    }

    /** Job exerType9 (提示填空题): both blanks are filled on the keypad and checked. */
    @Test
    public void exerType9ChecksEachBlank() throws Exception {
        exerType9 page = (exerType9) openType(9);
        assertEquals(2, page.blankViews.size());
        assertEquals("根据中文提示，点击对应空格后填写，完成后点击确认按钮。",
                ((TextView) page.rootView.findViewById(R.id.tvExerciseInfo)).getText().toString());
        for (String c : new String[]{"n", "a", "m", "e"}) tap(find(page.letterContainer, c));
        ExerciseSlot second = page.blankViews.get(1);
        // Letters go to the selected blank, and the first blank is selected at the start. Tapping
        // the second blank's display moves the selection to index 1.
        second.display.performClick();
        assertEquals(1, page.selectedBlank);
        for (String c : new String[]{"f", "r", "i", "e", "n", "d"}) tap(find(page.letterContainer, c));
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals("name^friend", page.currentExercise.userAnswer);
        assertEquals(5, page.currentExercise.score);
        assertEquals("正确答案：【name】【friend】", page.tipsView.getText().toString());
    }

    /** Job exerType11 (提示填空 with sound): the sentence heard, its two blanks filled on the keypad. */
    @Test
    public void exerType11ChecksTheBlanksOfTheSentenceHeard() throws Exception {
        exerType11 page = (exerType11) openType(11);
        assertTrue(page.mediaPlayer.isPlaying());
        assertEquals(2, page.blankViews.size());
        for (String c : new String[]{"H", "e", "l", "l", "o"}) tap(find(page.lettersLayout, c));
        page.blankViews.get(1).blankView.performClick();
        for (String c : new String[]{"n", "a", "m", "e"}) tap(find(page.lettersLayout, c));
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals("Hello^name", page.exercise.userAnswer);
        assertEquals(5, page.exercise.score);
        assertEquals(1, level(page.resultIcon));
    }

    /** Job exerType14 (单词填空题): the missing letters typed into the word are checked. */
    @Test
    public void exerType14FillsTheMissingLetters() throws Exception {
        exerType14 page = (exerType14) openType(14);
        // The underscores are the missing letters. Typed letters fill them left to right, so i
        // then n turns fr_e_d into friend.
        assertEquals("fr_e_d", page.questionText.getText().toString());
        tap(find(page.lettersLayout, "i"));
        tap(find(page.lettersLayout, "n"));
        assertEquals("friend", page.questionText.getText().toString());
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals(5, page.progressState.score);
        assertEquals("friend", page.progressState.userAnswer);
        assertEquals("正确答案：friend", page.tipsText.getText().toString());
    }

    /** Job exerType15 (阅读理解题): the passage and its two questions; the picks are checked. */
    @Test
    public void exerType15ChecksTheAnswersToThePassage() throws Exception {
        exerType15 page = (exerType15) openType(15);
        assertTrue(((TextView) page.rootView.findViewById(R.id.tvPrompt)).getText().toString().startsWith("Hello! My name is Amy."));
        List<LinearLayout> rows = rows(page.questionsLayout);
        assertEquals(2, rows.size());
        tap(rows.get(0).getChildAt(0));
        tap(rows.get(1).getChildAt(1));
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals("0^1", page.currentQuestion.userAnswer);
        // With the first question answered 0 and the second 1, the raw score is 500 and the result
        // is 3 stars.
        assertEquals(3, page.currentQuestion.score);
        assertEquals(500, page.currentQuestion.rawScore);
    }

    /** Job exerType16 (完形填空题): a pick for each blank of the passage is checked. */
    @Test
    public void exerType16ChecksThePicksForTheBlanks() throws Exception {
        exerType16 page = (exerType16) openType(16);
        List<LinearLayout> rows = rows(page.questionsLayout);
        assertEquals(2, rows.size());
        assertEquals("A. My", ((TextView) rows.get(0).getChildAt(0)).getText().toString());
        tap(rows.get(0).getChildAt(0));
        tap(rows.get(1).getChildAt(0));
        tap(page.rootView.findViewById(R.id.btOK));
        assertEquals("0^0", page.currentQuestion.userAnswer);
        assertEquals(5, page.currentQuestion.score);
        assertEquals(1, level(page.resultIcon));
    }

    /**
     * Only LinearLayout children are option rows. Other children of the question area are skipped,
     * so index 0 is always the first question's options.
     */
    private static List<LinearLayout> rows(LinearLayout questions) {
        List<LinearLayout> out = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++)
            if (questions.getChildAt(i) instanceof LinearLayout) out.add((LinearLayout) questions.getChildAt(i));
        return out;
    }

    /**
     * Job exerFinish: after one right answer the last question's 结束 shows the results (one right
     * of 13: 7.7 points, 7.7%) and 重来 begins again; the unit list then shows the unit's score,
     * and the start page offers to redo or look at the test.
     */
    @Test
    public void exerFinishShowsTheResultsAndTheUnitKeepsTheScore() throws Exception {
        exerType1 first = (exerType1) openType(1);
        tap(first.itemsLayout.getChildAt(0));
        first.nextButton.performClick();
        AppDriver.idleUntil(() -> AppDriver.page(main) != first && AppDriver.page(main).rootView != null, 10000);
        ImageFragment page = AppDriver.page(main);
        // After 下一题 the finish page shows only when the type 1 question happened to be last.
        // Otherwise the test jumps to the last question (index 12), whose btNxt ends the test.
        if (!(page instanceof exerFinish)) {
            page = pick(unit().m_exerlist.get(12).exerType);
            ((Button) page.rootView.findViewById(R.id.btNxt)).performClick();
            page = waitForNewPage(page, "exerFinish");
        }
        exerFinish finish = (exerFinish) page;
        // One right answer of 13 gives 100 / 13 ≈ 7.69, shown with one decimal as 7.7, and the
        // rate as 7.7%.
        assertEquals("7.7", ((TextView) finish.rootView.findViewById(R.id.tvScore)).getText().toString());
        assertEquals("7.7%", ((TextView) finish.rootView.findViewById(R.id.tvRightrate)).getText().toString());
        // three rows of five circles, each with its range label
        LinearLayout result = finish.rootView.findViewById(R.id.llResult);
        // Child 4 of llResult is the third row of circles, whose first child is its label for
        // questions 11 to 13.
        assertEquals("11到13题：", ((TextView) ((ViewGroup) result.getChildAt(4)).getChildAt(0)).getText().toString());
        // m_Exerstate is 1 once the unit's test is finished.
        assertEquals(1, unit().m_Exerstate);
        // 重来 begins again at the first question, each unanswered and not yet sent
        ExerciseItem answered = unit().m_exerlist.get(indexOf(1));
        finish.nextButton.performClick();
        ImageFragment redo = waitForNewPage(finish, "ExerType" + unit().m_exerlist.get(0).exerType);
        // 重来 on the finish page resets every question: score back to -1 and submitted false, so
        // answers are sent again.
        assertEquals(-1, answered.score);
        assertFalse(answered.submitted);
        main.navigateBack();
        exerStart start = (exerStart) waitForNewPage(redo, "ExerStart");
        AppDriver.idleUntil(() -> start.startButton.isEnabled(), 20000);
        // With a finished test kept, the start page enables both 再做一次 and 查看.
        assertTrue(start.tryAgainButton.isEnabled());
        assertTrue(start.checkButton.isEnabled());
        start.rootView.findViewById(R.id.ivBack).performClick();
        exerUnit units = shown((exerUnit) waitForNewPage(start, "ExerUnit"));
        View row = units.unitListView.getAdapter().getView(0, null, units.unitListView);
        // The unit row replaces 未测 with the kept score, and the unit keeps the right rate as text.
        assertEquals("得分：7.7", ((TextView) row.findViewById(R.id.tvDone)).getText().toString());
        assertEquals("7.7%", unit().exerrightrate);
    }

    /** Where the decimal separator is a comma (German), 结束 on the last question still shows the score. */
    @Test
    public void exerFinishShowsTheScoreUnderACommaLocale() throws Exception {
        Locale was = Locale.getDefault();
        // Under Locale.GERMANY the default decimal separator is a comma. The score must still read
        // "0.0", with nothing answered. The finally block restores the default so later tests
        // format as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            openType(1);
            ImageFragment last = pick(unit().m_exerlist.get(12).exerType);
            ((Button) last.rootView.findViewById(R.id.btNxt)).performClick();
            exerFinish finish = (exerFinish) waitForNewPage(last, "exerFinish");
            assertEquals("0.0", ((TextView) finish.rootView.findViewById(R.id.tvScore)).getText().toString());
        } finally {
            Locale.setDefault(was);
        }
    }

    /** Taps the page's 加入错题本 / 移出错题本 and returns the toast that answers it. */
    private static String bookButton(ImageFragment page) throws Exception {
        // The toast count is read before the tap. The wait then ends only on the toast this tap
        // produced, not on one left from earlier.
        int shown = ShadowToast.shownToastCount();
        page.rootView.findViewById(R.id.btAddexercise).performClick();
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > shown, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Job exerBook: questions added from their pages are in the exercise book from the home
     * toolbar, counted by type; practised there, one can be taken out again.
     */
    @Test
    public void exerBookHoldsTheAddedQuestionsAndTakesThemOut() throws Exception {
        assertEquals("添加错题本成功。", bookButton(openType(1)));
        assertEquals("添加错题本成功。", bookButton(pick(8)));
        // back (key) to the start page, the unit list and home
        for (String parent : new String[]{"ExerStart", "ExerUnit", "HOME"}) {
            ImageFragment shown = AppDriver.page(main);
            // a page's loading popup takes the back key until it closes
            AppDriver.idleUntil(() -> shown.popup == null || !shown.popup.isShowing(), 20000);
            main.navigateBack();
            waitForNewPage(shown, parent);
        }
        // The exercise book is opened from the home toolbar, outside any unit.
        main.findViewById(R.id.llExerBook).performClick();
        exerBook book = (exerBook) AppDriver.waitForPage(main, "ExerBook");
        AppDriver.idleUntil(() -> book.dataLoaded, 15000);
        // Counts are per type. Only types that have questions in the book matter here: one 选择题 and
        // one 语音测评题.
        assertEquals("您的错题本共2题。其中：", book.exerCountView.getText().toString());
        assertEquals("    选择题1题；", book.type1CountView.getText().toString());
        assertEquals("    语音测评题1题；", book.type8CountView.getText().toString());
        assertEquals(View.VISIBLE, book.type8CountView.getVisibility());
        book.startButton.performClick();
        exerType1 again = (exerType1) waitForNewPage(book, "ExerType1");
        assertEquals(-400, again.currentQuestion._id);
        // A question practised from the book offers 移出错题本 instead of 加入错题本.
        assertEquals("移出错题本", ((Button) again.rootView.findViewById(R.id.btAddexercise)).getText().toString());
        assertEquals("移出错题本成功。", bookButton(again));
        again.rootView.findViewById(R.id.ivBack).performClick();
        // Going back reloads the book, so its count and list reflect the removal: one question is
        // left, the type 8 one.
        exerBook reloaded = (exerBook) waitForNewPage(again, "ExerBook");
        AppDriver.idleUntil(() -> reloaded.dataLoaded, 15000);
        assertEquals("您的错题本共1题。其中：", reloaded.exerCountView.getText().toString());
        assertEquals(1, reloaded.unitInfo.m_exerlist.size());
        assertEquals(8, reloaded.unitInfo.m_exerlist.get(0).exerType);
    }

    // ---- rules ----

    /** A locked unit (beyond the book's free units) can't be practised: its tap offers the purchase. */
    @Test
    public void lockedUnitLeadsToThePurchase() throws Exception {
        exerUnit units = openUnits();
        View row = units.unitListView.getAdapter().getView(1, null, units.unitListView);
        // The locked row is covered by a foreground drawable on flUnit.
        assertNotNull(((android.widget.FrameLayout) row.findViewById(R.id.flUnit)).getForeground());
        tapRow(units.unitListView, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(units, AppDriver.page(main));
        TextView buy = d.findViewById(R.id.btSelect);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        AppDriver.waitForPage(main, "GoBuy");
    }

    /**
     * Scoring of a choice: 60 points for the right option and up to 40 for few tries, so a wrong
     * try before the right one gives 80 points (4 stars); only the first result of a question
     * counts.
     */
    @Test
    public void choiceScoreCountsTheTriesAndKeepsTheFirstResult() throws Exception {
        exerType1 page = (exerType1) openType(1);
        tap(page.itemsLayout.getChildAt(1));
        // A wrong pick sets the star image to level 0. The right pick after it sets level 1, yet
        // the score stays 4 stars, not 5.
        assertEquals(0, level(page.star1));
        tap(page.itemsLayout.getChildAt(0));
        assertEquals(1, level(page.star1));
        ExerciseItem item = page.currentStep;
        page.nextButton.performClick();
        assertEquals(4, item.score);
        // back on the question: the answer is shown, and a new pick does not change the result
        exerType1 again = (exerType1) pickAgain(AppDriver.page(main), 1);
        assertEquals(1, level(again.star1));
        // Picking option 2 and pressing 下一题 again leaves the score at 4 and the answer at "0":
        // only the first result is kept.
        tap(again.itemsLayout.getChildAt(2));
        again.nextButton.performClick();
        assertEquals(4, item.score);
        assertEquals("0", item.userAnswer);
        // until 再做一次 on the start page clears it, so that the next answer is sent again
        AppDriver.idleUntil(() -> AppDriver.page(main) != again && AppDriver.page(main).rootView != null, 10000);
        ImageFragment shown = AppDriver.page(main);
        main.navigateBack();
        exerStart start = (exerStart) waitForNewPage(shown, "ExerStart");
        AppDriver.idleUntil(() -> start.startButton.isEnabled(), 20000);
        // 再做一次 clears the kept result, resetting the score to -1 and submitted to false.
        start.tryAgainButton.performClick();
        assertEquals(-1, item.score);
        assertFalse(item.submitted);
    }

    /**
     * Wrong answers are marked part by part and score less: words dragged in the wrong order
     * (2 of 4 in place: 50 points, 2 stars), a misspelt word (0), one of two blanks right (2 stars),
     * letters typed into the wrong places (0); each page then shows the right answer.
     */
    @Test
    public void wrongAnswersAreMarkedAndScoreLess() throws Exception {
        exerType3 order = (exerType3) openType(3);
        String[] words = {"name", "My", "is", "Amy"};
        for (int i = 0; i < words.length; i++)
            drag(order.dragLayout, find(order.answerWrap, words[i]), order.questionWrap.getChildAt(i));
        tap(order.rootView.findViewById(R.id.btOK));
        // Only "is" and "Amy." are in their places, 2 of 4. That gives 50 points, 2 stars and
        // result level 0.
        assertEquals("name^My^is^Amy.", order.exerciseItem.userAnswer);
        assertEquals(2, order.exerciseItem.score);
        assertEquals(0, level(order.currentQuestion));

        exerType7 fill = (exerType7) pick(7);
        LinearLayout letters = fill.rootView.findViewById(R.id.llLetters);
        // Typing nam instead of name scores 0, and the blank's text turns colorWrong.
        for (String c : new String[]{"n", "a", "m"}) tap(find(letters, c));
        tap(fill.rootView.findViewById(R.id.btOK));
        assertEquals(0, fill.exerciseItem.score);
        assertEquals(fill.getResources().getColor(R.color.colorWrong), fill.blankView.getCurrentTextColor());
        assertEquals("正确答案：name", fill.tipsView.getText().toString());

        exerType9 blanks = (exerType9) pick(9);
        for (String c : new String[]{"n", "a", "m", "e"}) tap(find(blanks.letterContainer, c));
        blanks.blankViews.get(1).display.performClick();
        // One blank right and frien in the other gives a raw 500, shown as 2 stars. The type 15
        // page shows the same raw 500 as 3 stars.
        for (String c : new String[]{"f", "r", "i", "e", "n"}) tap(find(blanks.letterContainer, c));
        tap(blanks.rootView.findViewById(R.id.btOK));
        assertEquals("name^frien", blanks.currentExercise.userAnswer);
        assertEquals(500, blanks.currentExercise.rawScore);
        assertEquals(2, blanks.currentExercise.score);

        exerType14 word = (exerType14) pick(14);
        // The letters fill the blanks left to right, so n then i turns fr_e_d into frneid.
        tap(find(word.lettersLayout, "n"));
        tap(find(word.lettersLayout, "i"));
        tap(word.rootView.findViewById(R.id.btOK));
        assertEquals("frneid", word.progressState.userAnswer);
        assertEquals(0, word.progressState.score);
        assertEquals("正确答案：friend", word.tipsText.getText().toString());
    }

    /**
     * A unit's last test comes back when the app is started again: 查看 shows its results as
     * they were kept, 再做一次 clears them and begins again at the first question.
     */
    @Test
    public void theLastTestComesBackAfterTheAppStartsAgain() throws Exception {
        exerType1 first = (exerType1) openType(1);
        tap(first.itemsLayout.getChildAt(0));
        first.nextButton.performClick();
        // the app is closed (its windows with it) and started again
        main.finish();
        ShadowDialog.reset();
        exerStart start = openStart();
        assertTrue(start.tryAgainButton.isEnabled());
        assertTrue(start.checkButton.isEnabled());
        ExerciseItem kept = unit().m_exerlist.get(indexOf(1));
        assertEquals(5, kept.score);
        assertEquals("0", kept.userAnswer);
        start.checkButton.performClick();
        exerFinish finish = (exerFinish) waitForNewPage(start, "exerFinish");
        assertEquals("7.7", ((TextView) finish.rootView.findViewById(R.id.tvScore)).getText().toString());
        // prevButton on a finish page opened by 查看 returns to the start page.
        finish.prevButton.performClick();
        exerStart again = (exerStart) waitForNewPage(finish, "ExerStart");
        AppDriver.idleUntil(() -> again.startButton.isEnabled(), 20000);
        again.tryAgainButton.performClick();
        waitForNewPage(again, "ExerType" + unit().m_exerlist.get(0).exerType);
        // 再做一次 restarts at position 0 with the kept score cleared and m_Exerstate back to 0.
        assertEquals(0, unit().StudyingIndex);
        assertEquals(-1, kept.score);
        assertEquals(0, unit().m_Exerstate);
    }

    /**
     * Unlike pick, it always opens the menu and skips the title check. It is used to return to a
     * question already answered, even when StudyingIndex has moved on.
     */
    private ImageFragment pickAgain(ImageFragment page, int type) throws Exception {
        page.rootView.findViewById(R.id.ivMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(indexOf(type) + 1));
        return waitForNewPage(page, "ExerType" + type);
    }
}
