/*
 * Drives the app's listening, spoken, sentence-pattern, notes and rhyme columns under Robolectric,
 * tapping through their own views as a user would, and checks what each page lists, loads, plays,
 * records and scores. Every test starts at the home page through AppDriver. It reaches a page by
 * opening a home column and tapping list rows, then hands AppDriver a condition and a time limit
 * rather than sleeping, because loading, fetching and scoring finish later than the tap. The
 * private helpers supply the shared gestures: row taps, raw touches, the back key, waiting for a
 * list's exact row count, and answering listening exercises. The last tests check that locked
 * entries open a purchase dialog and that back returns to each parent page.
 */
package com.renrovel.cztbkt;

import static com.renrovel.cztbkt.AppDriver.idleUntil;
import static com.renrovel.cztbkt.AppDriver.openHomeColumn;
import static com.renrovel.cztbkt.AppDriver.page;
import static com.renrovel.cztbkt.AppDriver.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.listening.listeningMain;
import com.renrovel.cztbkt.columns.listening.listeningStart;
import com.renrovel.cztbkt.columns.listening.listeningUnit;
import com.renrovel.cztbkt.columns.notes.notesList;
import com.renrovel.cztbkt.columns.notes.notesMain;
import com.renrovel.cztbkt.columns.notes.notesUnit;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.pattern.patternList;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.pattern.patternUnit;
import com.renrovel.cztbkt.columns.rhyme.rhymeHome;
import com.renrovel.cztbkt.columns.rhyme.rhymeList;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.spoken.spokenList;
import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.columns.spoken.spokenUnit;
import com.renrovel.cztbkt.userdata.BookInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import app.dispatch.RecordItem;
import app.listening.MenuClickListener;
import app.model.ChapterRecord;
import app.model.ColumnInfo;
import app.model.ExerciseDraft;
import app.model.QuestionSet;
import state.GameState;

/**
 * The listening, spoken, sentence-pattern, notes and rhyme columns on the stand-in's sample book
 * 1001 (unit 1 free, unit 2 locked) and its rhymes (data/rhymes.json), each opened as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    /**
     * AppDriver.settle() wraps every test method as a JUnit rule; what it does lies in AppDriver.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();


    /**
     * Taps a row, on the row view the list shows when it has one: building another row view could
     * read a cover picture while the app is still saving it.
     */
    private static void tapRow(ListView list, int i) {
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // first visible one; with rows 3 to 7 shown, row 5 is child 2, and a row off screen gives
        // null.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        // A fresh row view is built from the adapter only when no child exists; the position is
        // passed both as the position and as the id.
        list.performItemClick(row != null ? row : list.getAdapter().getView(i, null, list), i, i);
    }

    private static void touch(View v) {
        // Down and up share one timestamp, the point (0,0) and no meta state, so the view gets an
        // instant tap through its touch handling rather than through a performClick call.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void back(MainActivity main) {
        // Only a key-down is sent, straight to the activity's onKeyDown, so the activity's own
        // back handling decides which page comes next; no key-up follows.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static ListView listed(ListView list, int rows) throws Exception {
        // The condition needs the adapter to exist and to hold exactly the given count, so a list
        // with more or fewer rows never meets it within the 15 s limit.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 15000);
        // The same list is returned so the call can be nested inside tapRow.
        return list;
    }

    /** The purchase dialog that a locked entry opens (the dialog shown at the start is older). */
    private static void assertPurchaseDialog(Dialog before) {
        // The latest dialog must be a different object from the one captured before the tap and
        // must be showing, so a dialog that was already open cannot pass.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        // The btSelect button's label must equal the purchase text.
        assertEquals("购买", ((Button) d.findViewById(R.id.btSelect)).getText().toString());
        // Closing through btClose keeps the current page, so the caller can check the page tag or
        // tap the next row afterwards.
        d.findViewById(R.id.btClose).performClick();
    }

    private static listeningStart openListeningStart(MainActivity main) throws Exception {
        // The listening column's unit list must hold its two rows before the first row, the free
        // unit, is tapped.
        listeningUnit unit = (listeningUnit) openHomeColumn(main, "听力练习");
        tapRow(listed(unit.lvUnit, 2), 0);
        listeningStart start = (listeningStart) waitForPage(main, "ListeningStart");
        // Waits up to 20 s for the start button to turn enabled; callers press it or read the
        // loaded exercises right after this returns.
        idleUntil(() -> start.btStart.isEnabled(), 20000);
        return start;
    }

    /** Picks option letter (0 = A) of a choice row, or types text with the letter keys into a typed row. */
    private static void answer(listeningMain lm, int row, int option, String typed) {
        // Each entry of rows is cast to MenuClickListener, which carries one sub question's option
        // views, its input and its selected key.
        MenuClickListener r = (MenuClickListener) lm.rows.get(row);
        if (typed == null) {
            // The option index picks the view in keyViews, so 0 taps A, 1 taps B and 2 taps C.
            touch((View) r.keyViews.get(option));
            return;
        }
        // The input is touched first, and the text is then entered key by key through the page's
        // own keyboard rather than set directly.
        touch(r.input);
        // For each character, every key in every line of keysLayout is compared with it and each
        // match is touched; a character with no key is skipped without error, and the case must
        // match the key label exactly.
        for (char c : typed.toCharArray()) {
            for (int l = 0; l < lm.keysLayout.getChildCount(); l++) {
                LinearLayout line = (LinearLayout) lm.keysLayout.getChildAt(l);
                for (int k = 0; k < line.getChildCount(); k++)
                    if (((TextView) line.getChildAt(k)).getText().toString().equals(String.valueOf(c))) touch(line.getChildAt(k));
            }
        }
    }

    private static listeningMain confirm(MainActivity main) {
        // The current page is cast to listeningMain, so this may only be called while an exercise
        // page is shown.
        listeningMain lm = (listeningMain) page(main);
        // The OK button is touched rather than clicked, like the answers.
        touch(lm.rootView.findViewById(R.id.btOK));
        return lm;
    }

    // ---- listening ----

    @Test
    public void listeningUnitListsTheBooksListeningUnits() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        listeningUnit unit = (listeningUnit) openHomeColumn(main, "听力练习");
        // Unit 1 and unit 2 of the book make the two rows.
        listed(unit.lvUnit, 2);
        ColumnInfo first = (ColumnInfo) unit.lvUnit.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.title);
        assertEquals("你好", first.name);
        // A positive userType marks the open first unit and zero or less the locked second one,
        // which lockedEntriesLeadToThePurchase taps.
        assertTrue(first.userType > 0);
        assertTrue(((ColumnInfo) unit.lvUnit.getAdapter().getItem(1)).userType <= 0);
    }

    @Test
    public void listeningStartLoadsTheUnitsTestAndItsSounds() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        listeningStart start = openListeningStart(main);
        // Tapping the first unit leaves its id in the shared GameState.
        assertEquals("100101", GameState.unitId);
        // The count text keeps its leading spaces, and the whole string is compared.
        assertEquals("        本次测验共2题。", ((TextView) start.rootView.findViewById(R.id.tvExerCount)).getText().toString());
        assertEquals(2, start.exer.size());
        // Both files must exist with data in the page's audio and image folders, so loading the
        // unit also fetched its sounds and pictures.
        assertTrue(new File(start.audioDir + "t1081.wav").length() > 0);
        assertTrue(new File(start.imageDir + "t10821b.png").length() > 0);
        // a new user has no earlier test to redo or check
        assertFalse(start.btTryagain.isEnabled());
        assertFalse(start.btCheck.isEnabled());
    }

    @Test
    public void listeningMainShowsAnExerciseAndScoresTheAnswers() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        listeningStart start = openListeningStart(main);
        // The start button leads to the exercise page, which is awaited by its page name.
        start.btStart.performClick();
        listeningMain lm = (listeningMain) waitForPage(main, "ListeningMain");
        // The title numbers the current exercise against the two loaded.
        assertEquals("听力测验 1/2", lm.titleText.getText().toString());
        assertEquals(2, lm.rows.size());
        // The first sub question offers three option views, A to C, and the letter keys are shown
        // for this exercise.
        assertEquals(3, ((MenuClickListener) lm.rows.get(0)).keyViews.size());
        assertEquals(View.VISIBLE, lm.keysLayout.getVisibility());
        // the passage plays whole (a 1 s sound here), a sub question's sound only its part (0-0.2 s)
        lm.rootView.findViewById(R.id.ivPlay).performClick();
        // Clicking ivPlay starts the media player at once.
        assertTrue(lm.mediaPlayer.isPlaying());
        assertEquals("0:01.000", lm.remainingText.getText().toString());
        // Clicking the first view in questionsLayout switches playback to that sub question's
        // part.
        lm.questionsLayout.getChildAt(0).performClick();
        // durationMillis drops to the part's 200 ms, and the remaining time shows the same.
        assertEquals(200, lm.durationMillis);
        assertEquals("0:00.200", lm.remainingText.getText().toString());
        // Option 1 is B, the right choice; together with the typed "tom" both sub questions are
        // right.
        answer(lm, 0, 1, null);
        answer(lm, 1, 0, "tom");
        assertEquals("tom", ((MenuClickListener) lm.rows.get(1)).input.getText().toString());
        confirm(main);
        // Both right gives status 1000 and level 5; the half-right case in the next test gets 500
        // and 3.
        assertEquals(1000, lm.question.status);
        assertEquals(5, lm.question.level);
        // remark joins the answers in row order with ^: B from the choice row, then the typed
        // word.
        assertEquals("B^tom", lm.question.remark);
        assertEquals(View.VISIBLE, lm.resultIcon.getVisibility());
    }

    @Test
    public void listeningScoresShareOfRightAnswersAndKeepsTheTestForCheckingAndRedoing() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        listeningStart start = openListeningStart(main);
        start.btStart.performClick();
        listeningMain lm = (listeningMain) waitForPage(main, "ListeningMain");
        // the wrong option, and the right word in other letter case ("Tom"): 1 of 2 right
        answer(lm, 0, 0, null);
        answer(lm, 1, 0, "tom");
        confirm(main);
        // One of two right halves the status to 500, with level 3.
        assertEquals(3, lm.question.level);
        assertEquals(500, lm.question.status);
        // practice mode: a confirmed exercise may be answered again
        answer(lm, 0, 1, null);
        // selectedKey moves to B, so the confirmed row still takes answers in practice mode.
        assertEquals("B", ((MenuClickListener) lm.rows.get(0)).selectedKey);
        lm.nextButton.performClick();
        // The next exercise arrives as a new page object, so the wait needs a page other than lm
        // whose root view is already built, within 5 s.
        idleUntil(() -> page(main) != lm && page(main).rootView != null, 5000);
        listeningMain lm2 = (listeningMain) page(main);
        assertEquals("听力测验 2/2", lm2.titleText.getText().toString());
        // On the last exercise the next button carries the finish label.
        assertEquals("结束", lm2.nextButton.getText().toString());
        // a picture choice: the pictures are its options
        assertEquals(2, ((MenuClickListener) lm2.rows.get(0)).keyViews.size());
        // Picture choices hide the letter keys.
        assertEquals(View.GONE, lm2.keysLayout.getVisibility());
        // Finishing here leaves exercise 2 unanswered.
        lm2.nextButton.performClick();
        // unanswered exercises count 0: (500 + 0) / 2 / 10
        assertEquals("本次测验得分：25.0", ShadowToast.getTextOfLatestToast());
        // After finishing, the flow returns to the start page, which loads again before start is
        // enabled.
        listeningStart done = (listeningStart) waitForPage(main, "ListeningStart");
        idleUntil(() -> done.btStart.isEnabled(), 20000);

        // the server scored and kept the attempt: a new visit to the unit reads it back
        back(main);
        listeningUnit unit = (listeningUnit) waitForPage(main, "ListeningUnit");
        tapRow(listed(unit.lvUnit, 2), 0);
        listeningStart again = (listeningStart) waitForPage(main, "ListeningStart");
        idleUntil(() -> again.btCheck.isEnabled(), 20000);
        // The read-back attempt holds 500 for exercise 1 and -1 for exercise 2, the status an
        // unconfirmed exercise carries.
        assertEquals(500, ((QuestionSet) again.lastdata.get(0)).status);
        assertEquals(-1, ((QuestionSet) again.lastdata.get(1)).status);
        // The check button is enabled only once an earlier attempt was read back, and it opens the
        // exercises in check mode.
        again.btCheck.performClick();
        listeningMain check = (listeningMain) waitForPage(main, "ListeningMain");
        // Check mode has its own title but the same numbering.
        assertEquals("查看结果 1/2", check.titleText.getText().toString());
        // tvMemo is shown and the keys are hidden while checking.
        assertEquals(View.VISIBLE, check.rootView.findViewById(R.id.tvMemo).getVisibility());
        assertEquals(View.GONE, check.keysLayout.getVisibility());
        // The saved answer A comes back as the selection.
        assertEquals("A", ((MenuClickListener) check.rows.get(0)).selectedKey);
        // checking changes nothing
        touch((View) ((MenuClickListener) check.rows.get(0)).keyViews.get(1));
        assertEquals("A", ((MenuClickListener) check.rows.get(0)).selectedKey);

        // redoing in exam mode: all answers are cleared, and a confirmed exercise is locked
        back(main);
        listeningStart redo = (listeningStart) waitForPage(main, "ListeningStart");
        idleUntil(() -> redo.btTryagain.isEnabled(), 20000);
        ((RadioButton) redo.rootView.findViewById(R.id.rbExam)).setChecked(true);
        redo.btTryagain.performClick();
        listeningMain exam = (listeningMain) waitForPage(main, "ListeningMain");
        // The redone exercise starts at status -1, and GameState.status is 0.
        assertEquals(-1, exam.question.status);
        assertEquals(0, GameState.status);
        answer(exam, 0, 1, null);
        confirm(main);
        // Choosing C after confirming leaves B selected, unlike the practice run above.
        answer(exam, 0, 2, null);
        assertEquals("B", ((MenuClickListener) exam.rows.get(0)).selectedKey);
    }

    // ---- spoken ----

    @Test
    public void spokenUnitListsTheBooksSpokenUnits() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        spokenUnit unit = (spokenUnit) openHomeColumn(main, "口语指导");
        // The spoken column lists the same two units.
        listed(unit.listView, 2);
        ColumnInfo first = (ColumnInfo) unit.listView.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.title);
        // Here the Chinese name sits in subtitle, whereas the listening unit list carried it in
        // name.
        assertEquals("你好", first.subtitle);
        assertTrue(first.userType > 0);
    }

    @Test
    public void spokenListListsTheUnitsLessons() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        spokenUnit unit = (spokenUnit) openHomeColumn(main, "口语指导");
        tapRow(listed(unit.listView, 2), 0);
        spokenList list = (spokenList) waitForPage(main, "SpokenList");
        // The first unit holds two lessons.
        listed(list.listView, 2);
        ExerciseDraft first = (ExerciseDraft) list.listView.getAdapter().getItem(0);
        assertEquals("Say hello", first.title);
        assertEquals("打招呼", first.subtitle);
        // The first lesson's freeFlag is 0; the second lesson is the members-only one that
        // lockedEntriesLeadToThePurchase taps.
        assertEquals(0, first.freeFlag);
    }

    @Test
    public void spokenMainShowsTheLessonAndFetchesItsVideo() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        spokenUnit unit = (spokenUnit) openHomeColumn(main, "口语指导");
        tapRow(listed(unit.listView, 2), 0);
        spokenList list = (spokenList) waitForPage(main, "SpokenList");
        tapRow(listed(list.listView, 2), 0);
        spokenMain lesson = (spokenMain) waitForPage(main, "SpokenMain");
        assertEquals("Say hello", ((TextView) lesson.rootView.findViewById(R.id.tvEn)).getText().toString());
        assertEquals("打招呼", ((TextView) lesson.rootView.findViewById(R.id.tvCn)).getText().toString());
        // On the first lesson the previous button is invisible but keeps its space, while next
        // stays visible.
        assertEquals(View.INVISIBLE, lesson.prevButton.getVisibility());
        assertEquals(View.VISIBLE, lesson.nextButton.getVisibility());
        // The lesson's media is fetched into the list page's unitDir, a folder the list and lesson
        // pages share.
        File video = new File(list.unitDir + "k1091.wav");
        idleUntil(() -> video.length() > 0, 15000);
    }

    // ---- sentence patterns ----

    private static patternList openPatternList(MainActivity main) throws Exception {
        // Opens the sentence-pattern column, taps the free first unit and waits until its two
        // patterns are listed.
        patternUnit unit = (patternUnit) openHomeColumn(main, "重点句型");
        tapRow(listed(unit.unitList, 2), 0);
        patternList list = (patternList) waitForPage(main, "PatternList");
        listed(list.listView, 2);
        return list;
    }

    @Test
    public void patternUnitListsTheUnitsWithPatterns() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        patternUnit unit = (patternUnit) openHomeColumn(main, "重点句型");
        listed(unit.unitList, 2);
        BookInfo.UnitInfo first = (BookInfo.UnitInfo) unit.unitList.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.fullName);
        assertTrue(first.userType > 0);
        // The second unit is locked, as in the listening column.
        assertTrue(((BookInfo.UnitInfo) unit.unitList.getAdapter().getItem(1)).userType <= 0);
    }

    @Test
    public void patternListListsTheUnitsPatterns() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        patternList list = openPatternList(main);
        // Rows are ChapterRecord items whose english field holds the pattern.
        assertEquals("My name is ...", ((ChapterRecord) list.listView.getAdapter().getItem(0)).english);
        assertEquals("Nice to meet you.", ((ChapterRecord) list.listView.getAdapter().getItem(1)).english);
    }

    @Test
    public void patternMainShowsThePatternAndPlaysItsSound() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        patternList list = openPatternList(main);
        // openPatternList already waited for the rows, so the first can be tapped at once.
        tapRow(list.listView, 0);
        patternMain pm = (patternMain) waitForPage(main, "PatternMain");
        assertEquals("My name is ...", ((TextView) pm.rootView.findViewById(R.id.tvWorden)).getText().toString());
        assertEquals("我的名字是……", ((TextView) pm.rootView.findViewById(R.id.tvWordcn)).getText().toString());
        // tvnotes is visible for this pattern.
        assertEquals(View.VISIBLE, pm.rootView.findViewById(R.id.tvnotes).getVisibility());
        // The pattern's sound goes into patternDir; the wait below needs the file, the audio
        // button tagged with its path and currentStep at ivAudio0 all at the same time.
        File sound = new File(pm.patternDir + "a1111.wav");
        // fetched, then played from the file by the sound button
        idleUntil(() -> sound.length() > 0 && sound.getPath().equals(pm.audioButton.getTag()) && pm.currentStep == R.id.ivAudio0, 15000);
        // a pattern with a video goes on to follow it
        assertEquals("继续", ((Button) pm.rootView.findViewById(R.id.btNxt)).getText().toString());
        // reading the pattern aloud: recorded for its time limit, then scored by the server
        idleUntil(() -> pm.remainingSeconds == 0, 5000);
        // Recording needs the microphone permission granted on the application's shadow before
        // rlRecord is clicked.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pm.rootView.findViewById(R.id.rlRecord).performClick();
        // The recorder exists right after the click returns.
        assertTrue(pm.audioRecorder != null);
        // Moves the clock half a second past the recording limit so the recording ends by itself;
        // with a 5 s limit, 5500 ms.
        AppDriver.advance(pm.recordLimitSeconds * 1000L + 500);
        idleUntil(() -> pm.scoreText.getText().toString().startsWith("得分："), 20000);
        // The user's take is saved as userId_1111.wav in patternDir; more than 44 bytes, the size
        // of a plain WAV header, means audio data was written.
        assertTrue(new File(pm.patternDir + MainApp.settings.userId + "_1111.wav").length() > 44);
    }

    @Test
    public void patternFollowListsThePatternsSentences() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        patternList list = openPatternList(main);
        tapRow(list.listView, 0);
        patternMain pm = (patternMain) waitForPage(main, "PatternMain");
        // btNxt, which carries the continue label for a pattern with video, leads to the follow
        // page.
        pm.rootView.findViewById(R.id.btNxt).performClick();
        patternFollow follow = (patternFollow) waitForPage(main, "PatternFollow");
        // trackCount and the adapter both report the two sentences.
        assertEquals(2, follow.trackCount);
        assertEquals(2, follow.trackList.getAdapter().getCount());
        // Each track is a PatternResult, with the English sentence in name and the Chinese in
        // text.
        assertEquals("My name is Amy.", ((PatternResult) follow.tracks.get(0)).name);
        assertEquals("我叫汤姆。", ((PatternResult) follow.tracks.get(1)).text);
        assertEquals(View.VISIBLE, follow.pronunButton.getVisibility());
        // once the video is ready, follow-reading: pick a sentence, record it, and it is scored
        prepareVideo(follow.videoView);
        // The pronunciation button opens pronunLayout for follow-reading.
        follow.pronunButton.performClick();
        assertEquals(View.VISIBLE, follow.pronunLayout.getVisibility());
        // Tapping the second sentence makes it current and shows its English in pronunText.
        tapRow(follow.trackList, 1);
        assertEquals(1, follow.currentIndex);
        assertEquals("My name is Tom.", follow.pronunText.getText().toString());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        follow.rootView.findViewById(R.id.llRecord).performClick();
        // playState is 1 right after the record click.
        assertEquals(1, follow.playState);
        // Advances half a second past pauseDuration so the recording ends and is sent for scoring.
        AppDriver.advance(follow.pauseDuration + 500L);
        idleUntil(() -> follow.scoreText.getText().toString().startsWith("得分："), 20000);
    }

    /** The platform's video view has prepared its media (Robolectric's VideoView prepares nothing). */
    private static void prepareVideo(android.widget.VideoView video) throws Exception {
        // A real MediaPlayer object is set up under Robolectric and prepared, so it can be handed
        // over as a ready player.
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        player.setDataSource("video.wav");
        player.prepare();
        // The listener the page set on its video view is called directly with that player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    // ---- notes ----

    private static notesList openNotesList(MainActivity main) throws Exception {
        // Opens the notes column, taps the free first unit and waits until its two notes are
        // listed.
        notesUnit unit = (notesUnit) openHomeColumn(main, "学霸笔记");
        tapRow(listed(unit.unitList, 2), 0);
        notesList list = (notesList) waitForPage(main, "NotesList");
        listed(list.noteListView, 2);
        return list;
    }

    @Test
    public void notesUnitListsTheUnitsWithNotes() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        notesUnit unit = (notesUnit) openHomeColumn(main, "学霸笔记");
        listed(unit.unitList, 2);
        // The first unit is open.
        assertTrue(((BookInfo.UnitInfo) unit.unitList.getAdapter().getItem(0)).userType > 0);
    }

    @Test
    public void notesListListsTheUnitsNotes() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        notesList list = openNotesList(main);
        // Row 1's view is built from the adapter, and its section name is read.
        View row = list.noteListView.getAdapter().getView(1, null, list.noteListView);
        assertEquals("自我介绍", ((TextView) row.findViewById(R.id.tvSectionName)).getText().toString());
    }

    @Test
    public void notesMainShowsANoteAndStepsToTheNext() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        notesList list = openNotesList(main);
        tapRow(list.noteListView, 0);
        notesMain note = (notesMain) waitForPage(main, "NotesMain");
        assertEquals("问候语", note.titleView.getText().toString());
        Button prev = note.rootView.findViewById(R.id.btPre), next = note.rootView.findViewById(R.id.btNext);
        // On the first note, previous leads back to the list rather than to an earlier note.
        assertEquals("返回笔记列表", prev.getText().toString());
        assertEquals("下一篇笔记", next.getText().toString());
        // the note's picture is fetched into the notes folder
        idleUntil(() -> new File(note.notesDir + "n1101.png").length() > 0, 15000);
        // Next steps within the same page object, so titleView changes in place.
        next.performClick();
        assertEquals("自我介绍", note.titleView.getText().toString());
        // On the last note the next button takes the back-to-list label, and the next press
        // returns to NotesList.
        assertEquals("返回笔记列表", next.getText().toString());
        next.performClick();
        waitForPage(main, "NotesList");
    }

    // ---- rhymes ----

    /**
     * No page of the app navigates forward to the rhymes' home (only back from its list does), so
     * the test goes to its destination.
     */
    private static rhymeHome openRhymeHome(MainActivity main) throws Exception {
        main.navController.navigate(R.id.id_rhymehome);
        rhymeHome home = (rhymeHome) waitForPage(main, "RhymeHome");
        // The rhyme home page loads its two units before any row is tapped.
        listed(home.listView, 2);
        return home;
    }

    @Test
    public void rhymeHomeListsTheRhymeUnits() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        rhymeHome home = openRhymeHome(main);
        // the server's last row (units to come) is left out
        ColumnInfo first = (ColumnInfo) home.listView.getAdapter().getItem(0);
        // The first rhyme unit has userType 1 and the second 0, the locked one.
        assertEquals("Hello Songs", first.name);
        assertEquals(1, first.userType);
        assertEquals(0, ((ColumnInfo) home.listView.getAdapter().getItem(1)).userType);
    }

    @Test
    public void rhymeListListsTheUnitsRhymes() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        tapRow(openRhymeHome(main).listView, 0);
        rhymeList list = (rhymeList) waitForPage(main, "RhymeList");
        listed(list.sectionListView, 2);
        // Rhyme rows are raw HashMaps keyed by VideoName and UserType.
        HashMap<?, ?> first = (HashMap<?, ?>) list.sectionListView.getAdapter().getItem(0);
        assertEquals("Hello, Hello", first.get("VideoName"));
        // 1 is boxed to Integer here, so the map's UserType value must be an Integer to compare
        // equal.
        assertEquals(1, first.get("UserType"));
    }

    @Test
    public void rhymeMainLoadsTheRhymesSentences() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        tapRow(openRhymeHome(main).listView, 0);
        rhymeList list = (rhymeList) waitForPage(main, "RhymeList");
        tapRow(listed(list.sectionListView, 2), 0);
        rhymeMain rm = (rhymeMain) waitForPage(main, "RhymeMain");
        // The sentences load after the page opens, so the wait is for two tracks.
        idleUntil(() -> rm.trackCount == 2, 15000);
        // A RecordItem keeps the sentence text in its date field.
        assertEquals("Hello, hello, how are you?", ((RecordItem) rm.tracks.get(0)).date);
        assertEquals(View.VISIBLE, rm.pronunButton.getVisibility());
        assertEquals(View.VISIBLE, rm.introTab.getVisibility());
        // follow-reading a sentence of the rhyme: it is recorded and scored
        prepareVideo(rm.videoView);
        rm.pronunButton.performClick();
        tapRow(rm.trackList, 0);
        assertEquals(0, rm.currentIndex);
        assertEquals("Hello, hello, how are you?", rm.pronunText.getText().toString());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        rm.rootView.findViewById(R.id.llRecord).performClick();
        // playState is 1 once recording starts.
        assertEquals(1, rm.playState);
        // Advances half a second past recordDuration so the recording ends and is scored.
        AppDriver.advance(rm.recordDuration + 500L);
        idleUntil(() -> rm.scoreText.getText().toString().startsWith("得分："), 20000);
    }

    // ---- rules ----

    @Test
    public void lockedEntriesLeadToThePurchase() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The dialog already shown at startup is kept so the purchase dialog can be told apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        listeningUnit lu = (listeningUnit) openHomeColumn(main, "听力练习");
        // Row 1 is the locked second unit.
        tapRow(listed(lu.lvUnit, 2), 1);
        assertPurchaseDialog(before);
        // imageTag still names ListeningUnit, so the locked tap did not leave the page.
        assertEquals("ListeningUnit", page(main).imageTag);

        back(main);
        waitForPage(main, "HOME");
        // before is taken again before each locked tap, because the dialog just closed is now the
        // latest.
        before = ShadowDialog.getLatestDialog();
        spokenUnit su = (spokenUnit) openHomeColumn(main, "口语指导");
        tapRow(listed(su.listView, 2), 1);
        assertPurchaseDialog(before);
        // a members-only lesson of a free unit
        before = ShadowDialog.getLatestDialog();
        // Row 0, the free unit of the same list, opens its lessons.
        tapRow(su.listView, 0);
        spokenList sl = (spokenList) waitForPage(main, "SpokenList");
        tapRow(listed(sl.listView, 2), 1);
        assertPurchaseDialog(before);
        // The locked lesson also leaves the page where it is.
        assertEquals("SpokenList", page(main).imageTag);

        back(main);
        waitForPage(main, "SpokenUnit");
        back(main);
        waitForPage(main, "HOME");
        before = ShadowDialog.getLatestDialog();
        patternUnit pu = (patternUnit) openHomeColumn(main, "重点句型");
        tapRow(listed(pu.unitList, 2), 1);
        assertPurchaseDialog(before);

        back(main);
        waitForPage(main, "HOME");
        before = ShadowDialog.getLatestDialog();
        notesUnit nu = (notesUnit) openHomeColumn(main, "学霸笔记");
        tapRow(listed(nu.unitList, 2), 1);
        assertPurchaseDialog(before);

        // the rhymes: a locked unit, and every rhyme after a unit's first
        before = ShadowDialog.getLatestDialog();
        // No back is pressed first: the rhyme home is reached by direct navigation from the notes
        // unit page.
        rhymeHome rh = openRhymeHome(main);
        tapRow(rh.listView, 1);
        assertPurchaseDialog(before);
        before = ShadowDialog.getLatestDialog();
        tapRow(rh.listView, 0);
        rhymeList rl = (rhymeList) waitForPage(main, "RhymeList");
        // Row 1 is the second rhyme of the open unit, which is locked anyway.
        tapRow(listed(rl.sectionListView, 2), 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        // its purchase button opens the book's purchase page
        d.findViewById(R.id.btSelect).performClick();
        // GoBuy is the page the purchase button leads to.
        waitForPage(main, "GoBuy");
    }

    @Test
    public void backGoesToTheParentPage() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        patternList list = openPatternList(main);
        tapRow(list.listView, 0);
        patternMain pm = (patternMain) waitForPage(main, "PatternMain");
        pm.rootView.findViewById(R.id.btNxt).performClick();
        waitForPage(main, "PatternFollow");
        // Each back climbs one level: from follow to main, then to list, to unit and to home.
        back(main);
        waitForPage(main, "PatternMain");
        back(main);
        waitForPage(main, "PatternList");
        back(main);
        waitForPage(main, "PatternUnit");
        back(main);
        waitForPage(main, "HOME");

        listeningStart start = openListeningStart(main);
        start.btStart.performClick();
        waitForPage(main, "ListeningMain");
        // Back from an exercise returns to ListeningStart, which loads again.
        back(main);
        listeningStart reloaded = (listeningStart) waitForPage(main, "ListeningStart");
        // back waits while the page loads (its popup shows)
        idleUntil(() -> reloaded.btStart.isEnabled(), 20000);
        // Back from the start page returns to the unit list.
        back(main);
        waitForPage(main, "ListeningUnit");

        rhymeHome rh = openRhymeHome(main);
        tapRow(rh.listView, 0);
        listed(((rhymeList) waitForPage(main, "RhymeList")).sectionListView, 2);
        // Back from the rhyme list returns to the rhyme home, even though the home was reached by
        // direct navigation.
        back(main);
        waitForPage(main, "RhymeHome");
    }
}
