/*
 * Walks the word column page by page from home: the unit grid, the word list, the study page,
 * reading, spelling, two exercises and the unit result, plus the word book and the word videos.
 * Helpers turn user gestures into view calls (row clicks, a touch down and up, the back key,
 * tapping letters on the keypad) and use AppDriver to wait for pages by tag and to idle until data
 * has loaded. Pages are reached in the order the app needs: a unit's words only after the grid has
 * its two units, and each next button leads to the following page. Scores are checked both as the
 * text shown and as the values stored on the BookSummary objects the pages hold.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.danci.WordBook;
import com.renrovel.cztbkt.columns.word.WordExercise1;
import com.renrovel.cztbkt.columns.word.WordExercise2;
import com.renrovel.cztbkt.columns.word.WordFinish;
import com.renrovel.cztbkt.columns.word.WordList;
import com.renrovel.cztbkt.columns.word.WordMain;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.word.WordWrite;
import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoList;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.BookSummary;
import app.model.ConfigState;

/**
 * The word column ("单词学习": units, words, learn, read, spell, exercises, results), the word book
 * and the word videos ("单词精讲"), each opened from home on the stand-in's sample book (unit 1
 * free with hello, name, friend; unit 2 locked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordsTest {
    /**
     * Applied around every test; each test starts from home again with AppDriver.startToHome.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();


    // ---- helpers: user gestures ----

    private static void tapRow(AdapterView<?> list, int i) {
        // Clicks a freshly built row view, passing the position as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void touch(View v) {
        // Sends a down event at time 0 and an up event at 10 ms at the same point (1,1), rather
        // than a click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String text(ImageFragment page, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) page.rootView.findViewById(id)).getText().toString();
    }

    private static void back(MainActivity main) {
        // Sends only the key-down event straight to the activity's onKeyDown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Home, "单词学习", the first unit: its word list once its words have come. */
    private static WordList openUnitOne(MainActivity main) throws Exception {
        WordUnit unit = (WordUnit) AppDriver.openHomeColumn(main, "单词学习");
        // The sample book has two units. The grid is tapped only once both are listed.
        AppDriver.idleUntil(() -> unit.gridView.getAdapter() != null && unit.gridView.getAdapter().getCount() == 2, 10000);
        tapRow(unit.gridView, 0);
        WordList list = (WordList) AppDriver.waitForPage(main, "WordList");
        // A null popup means the loading popup has closed, so the words are in the adapter.
        AppDriver.idleUntil(() -> list.listView.getAdapter() != null && list.popup == null, 15000);
        return list;
    }

    /** The word list, then the study page of its first word. */
    private static WordMain openFirstWord(MainActivity main) throws Exception {
        WordList list = openUnitOne(main);
        tapRow(list.listView, 0);
        return (WordMain) AppDriver.waitForPage(main, "WordMain");
    }

    /** Spells the current word on the keypad: taps the key of each letter (or the given letters). */
    private static void spell(WordWrite write, String letters) {
        LinearLayout keys = write.rootView.findViewById(R.id.llLetters);
        for (char c : letters.toCharArray()) {
            touch(key(keys, String.valueOf(c)));
        }
    }

    /**
     * Scans each keypad row for a key whose text equals the letter, and throws if there is none.
     */
    private static View key(ViewGroup keys, String letter) {
        for (int r = 0; r < keys.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                TextView key = (TextView) row.getChildAt(k);
                if (key.getText().toString().equals(letter)) return key;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    /** Main -> read -> write (继续 on each), the write page of the current word. */
    private static WordWrite toWrite(MainActivity main, WordMain wordMain) throws Exception {
        wordMain.nextButton.performClick();
        WordRead read = (WordRead) AppDriver.waitForPage(main, "WordRead");
        read.nextButton.performClick();
        return (WordWrite) AppDriver.waitForPage(main, "WordWrite");
    }

    /** The exercise option row whose index is the answer (exercise 1: "index"; 2: "index^word"). */
    private static int answerIndex(ConfigState q) {
        // Takes the part before '^'. For example "2^hello" gives 2, and an answer with no '^' such
        // as "1" gives 1.
        return Integer.parseInt(q.answer.split("\\^")[0]);
    }

    /** The dialog shown after the given one, once the reply that opens it has come. */
    private static Dialog shownDialog(Dialog before) throws Exception {
        // Compares identity with the earlier dialog so it is not mistaken for the new one, and
        // waits until the new one is showing. before may be null when no dialog was shown yet.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** The picture option i of exercise 2 (two pictures a row). */
    private static View picture(WordExercise2 ex, int i) {
        // Two pictures per row: for i = 2 that is row 1, column 0, and for i = 1 it is row 0,
        // column 1.
        return ((ViewGroup) ex.questionsLayout.getChildAt(i / 2)).getChildAt(i % 2);
    }

    // ---- one test per screen ----

    @Test
    public void wordUnitListsTheBookUnitsWithTheSecondLocked() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordUnit unit = (WordUnit) AppDriver.openHomeColumn(main, "单词学习");
        assertEquals("WordUnit", unit.imageTag);
        AppDriver.idleUntil(() -> unit.gridView.getAdapter() != null && unit.gridView.getAdapter().getCount() == 2, 10000);
        View first = unit.gridView.getAdapter().getView(0, null, unit.gridView);
        View second = unit.gridView.getAdapter().getView(1, null, unit.gridView);
        assertEquals("Unit 1", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Hello!", ((TextView) first.findViewById(R.id.tven)).getText().toString());
        assertEquals("我的学校", ((TextView) second.findViewById(R.id.tvcn)).getText().toString());
        // The lock state arrives after the titles, so the second unit's lock icon is awaited while
        // the first stays GONE.
        AppDriver.idleUntil(() -> unit.gridView.getAdapter().getView(1, null, unit.gridView).findViewById(R.id.ivLock).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, unit.gridView.getAdapter().getView(0, null, unit.gridView).findViewById(R.id.ivLock).getVisibility());
        tapRow(unit.gridView, 0);
        AppDriver.waitForPage(main, "WordList");
        // Tapping a unit makes it the current unit that the following pages read.
        assertEquals("Unit 1", MainApp.adConfig.currentUnit.unitname);
    }

    @Test
    public void wordListShowsTheUnitWordsAndOpensTheTappedOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordList list = openUnitOne(main);
        assertEquals(3, list.listView.getAdapter().getCount());
        View row = list.listView.getAdapter().getView(1, null, list.listView);
        assertEquals("name", ((TextView) row.findViewById(R.id.tvWord)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvWordcn)).getText().toString().contains("名字"));
        tapRow(list.listView, 2);
        WordMain wordMain = (WordMain) AppDriver.waitForPage(main, "WordMain");
        assertEquals("friend", wordMain.wordView.getText().toString());
        // Back returns through the stack: first to the word list, then to the unit grid.
        back(main);
        AppDriver.waitForPage(main, "WordList");
        back(main);
        AppDriver.waitForPage(main, "WordUnit");
    }

    @Test
    public void wordMainShowsTheWordAndLeadsToReading() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordMain wordMain = openFirstWord(main);
        assertEquals("hello", wordMain.wordView.getText().toString());
        // The title shows the word's position, 1 of the unit's 3 words.
        assertEquals("单词（第1/3个）", text(wordMain, R.id.tvTitle));
        assertEquals("həˈləʊ", text(wordMain, R.id.tvPhonetic));
        assertTrue(text(wordMain, R.id.tvWordcn).contains("你好"));
        // INVISIBLE rather than GONE, so the button keeps its place in the layout on the first
        // word.
        assertEquals(View.INVISIBLE, wordMain.prevButton.getVisibility());
        assertEquals("加入单词本", text(wordMain, R.id.btAddword));
        // the synonym with its comparison and the word group, each fetched when tapped
        LinearLayout synonym = wordMain.rootView.findViewById(R.id.llSynonym);
        Dialog before = ShadowDialog.getLatestDialog();
        // The last child of the synonym row is the tappable item. Its dialog opens only after a
        // fetch, hence shownDialog.
        synonym.getChildAt(synonym.getChildCount() - 1).performClick();
        Dialog similar = shownDialog(before);
        assertEquals("近义词辨析:hello / hi", ((TextView) similar.findViewById(R.id.tvTitle)).getText().toString());
        similar.dismiss();
        LinearLayout groups = wordMain.rootView.findViewById(R.id.llWordgroup);
        groups.getChildAt(groups.getChildCount() - 1).performClick();
        // Passing the dismissed synonym dialog keeps it from being returned as the new one.
        Dialog group = shownDialog(similar);
        assertEquals("say hello", ((TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) group.findViewById(R.id.tvDetail)).getText().toString().contains("向某人问好"));
        group.dismiss();
        wordMain.nextButton.performClick();
        WordRead read = (WordRead) AppDriver.waitForPage(main, "WordRead");
        assertEquals("hello", read.wordText.getText().toString());
    }

    @Test
    public void wordReadRecordsTheWordAndShowsItsScore() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordMain wordMain = openFirstWord(main);
        wordMain.nextButton.performClick();
        WordRead read = (WordRead) AppDriver.waitForPage(main, "WordRead");
        assertEquals("读音（第1/3个）", text(read, R.id.tvTitle));
        assertEquals("点击录音，2秒后自动结束", read.recordText.getText().toString());
        // the microphone hears "hello" said loudly for 0.65 s, then quiet, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads: 10400 samples at 16 kHz is the 0.65 s of sound.
            long samples;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 32 bytes per ms at 16 kHz and 16 bits, so each read takes as long as real audio.
                SystemClock.sleep(size / 32);
                for (int i = 0; i + 1 < size; i += 2, samples++) {
                    // Advancing 0.17 radians per sample gives 0.17 × 16000 / 2π, about 433 Hz, at
                    // amplitude 12000; after 10400 samples only zeros follow.
                    short v = samples < 10400 ? (short) (12000 * Math.sin(samples * 0.17)) : 0;
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        try {
            read.rootView.findViewById(R.id.rlRecord).performClick();
            assertNotNull(read.audioRecorder);
            // Each poll moves AppDriver's clock on by 20 so that the recording's 2-second
            // automatic end can fire. The poll gives up after 20000.
            AppDriver.idleUntil(() -> {
                AppDriver.advance(20);
                return read.scoreLayout.getVisibility() == View.VISIBLE;
            }, 20000);
        } finally {
            // Cleared in finally so a failed wait does not leave the tone for later tests.
            ShadowAudioRecord.clearSource();
        }
        BookSummary hello = read.currentWord;
        // The score text serves as the failure message. A stored score of at least 900 earns 5
        // stars.
        assertTrue(read.scoreText.getText().toString(), hello.readScore >= 900);
        assertEquals(5, hello.readStars);
        assertEquals("太棒了！", read.commentText.getText().toString());
        assertEquals(View.VISIBLE, read.shieldLayout.getVisibility());
        assertTrue(read.hisScoreText.getText().toString().startsWith("本人最高得分："));
        read.nextButton.performClick();
        AppDriver.waitForPage(main, "WordWrite");
    }

    @Test
    public void wordWriteSpellsTheWordAndScoresIt() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordWrite write = toWrite(main, openFirstWord(main));
        assertEquals("拼写（第1/3个）", text(write, R.id.tvTitle));
        // One underscore and a space per letter of "hello".
        assertEquals("_ _ _ _ _ ", write.wordView.getText().toString());
        spell(write, "hello");
        assertEquals("h e l l o ", write.wordView.getText().toString());
        touch(write.rootView.findViewById(R.id.btOK));
        // Shown out of 100, while writeScore on the first word of the unit stores it ×10 as 1000.
        assertEquals("得分：100.0", write.scoreText.getText().toString());
        assertEquals(View.VISIBLE, write.shieldLayout.getVisibility());
        assertEquals(1000, ((BookSummary) MainApp.adConfig.currentUnit.m_wordlist.get(0)).writeScore);
        write.nextButton.performClick();
        AppDriver.waitForPage(main, "WordExercise1");
    }

    @Test
    public void wordExercise1AsksTheMeaningAndMovesOn() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordWrite write = toWrite(main, openFirstWord(main));
        write.nextButton.performClick();
        WordExercise1 ex = (WordExercise1) AppDriver.waitForPage(main, "WordExercise1");
        assertTrue(text(ex, R.id.tvQuestion).contains("“hello”的意思是"));
        // Three meaning options, one of them at the answer's index.
        assertEquals(3, ex.itemsLayout.getChildCount());
        int right = answerIndex(ex.currentQuestion);
        assertTrue(((TextView) ex.itemsLayout.getChildAt(right)).getText().toString().contains("你好"));
        assertEquals("继续", ex.nextButton.getText().toString());
        touch(ex.itemsLayout.getChildAt(right));
        ex.nextButton.performClick();
        AppDriver.waitForPage(main, "WordExercise2");
        // A first-try right pick stores listenScore 1000 on the current word.
        assertEquals(1000, ex.currentWord.listenScore);
    }

    @Test
    public void wordExercise2AsksThePictureAndGoesToTheNextWord() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordWrite write = toWrite(main, openFirstWord(main));
        write.nextButton.performClick();
        WordExercise1 ex1 = (WordExercise1) AppDriver.waitForPage(main, "WordExercise1");
        touch(ex1.itemsLayout.getChildAt(answerIndex(ex1.currentQuestion)));
        ex1.nextButton.performClick();
        WordExercise2 ex2 = (WordExercise2) AppDriver.waitForPage(main, "WordExercise2");
        // Two rows, so up to four pictures; picture 2 is row 1, column 0.
        assertEquals(2, ex2.questionsLayout.getChildCount());
        assertNotNull(picture(ex2, 2));
        assertEquals("下一个", ex2.nextButton.getText().toString());
        ex2.nextButton.performClick();
        // Pressing next with nothing picked only shows a toast and keeps the page.
        assertEquals("请选择正确选项。", ShadowToast.getTextOfLatestToast());
        touch(picture(ex2, answerIndex(ex2.currentQuestion)));
        ex2.nextButton.performClick();
        WordMain next = (WordMain) AppDriver.waitForPage(main, "WordMain");
        assertEquals("name", next.wordView.getText().toString());
        // Exercise 2 stores its result in speakScore, and then the next word, "name", opens.
        assertEquals(1000, ex2.currentItem.speakScore);
    }

    @Test
    public void wordFinishShowsTheUnitResultAfterTheLastWord() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordList list = openUnitOne(main);
        Button spelling = list.rootView.findViewById(R.id.btDictation);
        // The first click selects spelling mode and the second starts it on the first word.
        spelling.performClick();     // picks the spelling mode
        spelling.performClick();     // and starts it
        for (String word : new String[]{"hello", "name", "friend"}) {
            WordWrite write = (WordWrite) AppDriver.waitForPage(main, "WordWrite");
            assertEquals(word, write.currentWord.word);
            // Only the last word's button reads 结束; the others read 下一个.
            assertEquals(word.equals("friend") ? "结束" : "下一个", write.nextButton.getText().toString());
            spell(write, word);
            touch(write.rootView.findViewById(R.id.btOK));
            write.nextButton.performClick();
            // The next word's write page carries the same tag, so the test waits for a different
            // page object. Otherwise waitForPage could return this old page.
            if (!word.equals("friend")) AppDriver.idleUntil(() -> AppDriver.page(main) != write, 10000);
        }
        WordFinish finish = (WordFinish) AppDriver.waitForPage(main, "WordFinish");
        assertEquals("恭喜完成本单元！", text(finish, R.id.tvWorden));
        assertEquals("Unit 1 Hello!", text(finish, R.id.tvTitle));
        // three of twelve parts (read, write and two exercises a word) done well, nine still to do
        assertEquals("25.0%", text(finish, R.id.tvRightrate));
        assertEquals("9", text(finish, R.id.tvWrongCount));
        // Moves the clock on 5000 so the stars have been set before their levels are read.
        AppDriver.advance(5000);
        assertEquals(1, finish.writeStar5.getDrawable().getLevel());
        assertEquals(0, finish.readStar1.getDrawable().getLevel());
        assertEquals(0, finish.totalStar3.getDrawable().getLevel());
        // the next unit is locked: the purchase offer instead of its words
        assertEquals("下一单元", finish.nextButton.getText().toString());
        finish.nextButton.performClick();
        assertEquals("购买", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btSelect)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, the result page is still in front.
        assertEquals("WordFinish", AppDriver.page(main).imageTag);
        assertEquals("选择单元", finish.prevButton.getText().toString());
        finish.prevButton.performClick();
        AppDriver.waitForPage(main, "WordUnit");
    }

    @Test
    public void wordBookOpensFromTheHomeToolbar() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        main.findViewById(R.id.llWordBook).performClick();
        WordBook book = (WordBook) AppDriver.waitForPage(main, "WordBook");
        AppDriver.idleUntil(() -> book.popup == null, 10000);
        // With the word book open, the current unit has _id -100.
        assertEquals(-100, MainApp.adConfig.currentUnit._id);
        assertEquals("您尚未添加单词到单词本。", book.titleView.getText().toString());
        back(main);
        AppDriver.waitForPage(main, "HOME");
    }

    @Test
    public void wordvideoUnitListsTheUnitsWithWordVideos() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordvideoUnit unit = (WordvideoUnit) AppDriver.openHomeColumn(main, "单词精讲");
        AppDriver.idleUntil(() -> unit.unitListView.getAdapter() != null, 10000);
        // Both units of the book are listed, the locked one included.
        assertEquals(2, unit.unitListView.getAdapter().getCount());
        tapRow(unit.unitListView, 0);
        AppDriver.waitForPage(main, "WordvideoList");
        assertEquals("Unit 1", MainApp.adConfig.currentUnit.unitname);
    }

    @Test
    public void wordvideoListShowsTheUnitVideosAndPlaysOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordvideoUnit unit = (WordvideoUnit) AppDriver.openHomeColumn(main, "单词精讲");
        AppDriver.idleUntil(() -> unit.unitListView.getAdapter() != null, 10000);
        tapRow(unit.unitListView, 0);
        WordvideoList list = (WordvideoList) AppDriver.waitForPage(main, "WordvideoList");
        AppDriver.idleUntil(() -> list.listView.getAdapter() != null, 10000);
        assertEquals(1, list.listView.getAdapter().getCount());
        View row = list.listView.getAdapter().getView(0, null, list.listView);
        assertEquals("hello", ((TextView) row.findViewById(R.id.tvWord)).getText().toString());
        tapRow(list.listView, 0);
        // Robolectric records the started activity without running it.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FilmPlayPortrait.class.getName(), play.getComponent().getClassName());
        assertEquals("hello", play.getStringExtra("title"));
        back(main);
        AppDriver.waitForPage(main, "WordvideoUnit");
    }

    @Test
    public void filmPlayPortraitPlaysTheTappedWordVideo() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordvideoUnit unit = (WordvideoUnit) AppDriver.openHomeColumn(main, "单词精讲");
        AppDriver.idleUntil(() -> unit.unitListView.getAdapter() != null, 10000);
        tapRow(unit.unitListView, 0);
        WordvideoList list = (WordvideoList) AppDriver.waitForPage(main, "WordvideoList");
        AppDriver.idleUntil(() -> list.listView.getAdapter() != null, 10000);
        tapRow(list.listView, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        // The recorded intent is built into a real activity so that its title and player can be
        // checked.
        FilmPlayPortrait film = Robolectric.buildActivity(FilmPlayPortrait.class, play).setup().get();
        assertEquals("hello", ((TextView) film.findViewById(R.id.video_title)).getText().toString());
        film.findViewById(R.id.play_btn).performClick();
        assertTrue(film.videoView.isPlaying());
        film.findViewById(R.id.play_btn).performClick();
        // A second click on the same button pauses the video.
        assertTrue(!film.videoView.isPlaying());
        film.findViewById(R.id.left_tv).performClick();
        // The left text button finishes the player activity.
        assertTrue(film.isFinishing());
    }

    // ---- rules ----

    @Test
    public void lockedUnitsLeadToThePurchaseNotToTheirWords() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordUnit unit = (WordUnit) AppDriver.openHomeColumn(main, "单词学习");
        AppDriver.idleUntil(() -> unit.gridView.getAdapter() != null && unit.gridView.getAdapter().getCount() == 2, 10000);
        // The locked second unit opens the purchase dialog, and the grid page stays in front.
        tapRow(unit.gridView, 1);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("WordUnit", AppDriver.page(main).imageTag);
        Button select = buy.findViewById(R.id.btSelect);
        assertEquals("购买", select.getText().toString());
        // Choosing 购买 opens the page tagged "GoBuy".
        select.performClick();
        AppDriver.waitForPage(main, "GoBuy");
        // the word videos of the locked unit lead to the purchase as well
        back(main);
        AppDriver.waitForPage(main, "WordUnit");
        back(main);
        AppDriver.waitForPage(main, "HOME");
        WordvideoUnit videos = (WordvideoUnit) AppDriver.openHomeColumn(main, "单词精讲");
        AppDriver.idleUntil(() -> videos.unitListView.getAdapter() != null, 10000);
        // Row 1 of the video units is the locked unit too, and it opens the same dialog.
        tapRow(videos.unitListView, 1);
        assertEquals("购买", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btSelect)).getText().toString());
        assertEquals("WordvideoUnit", AppDriver.page(main).imageTag);
    }

    @Test
    public void writingScoresWrongLettersAndCorrections() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordWrite write = toWrite(main, openFirstWord(main));
        // one wrong letter of five: 80
        spell(write, "helho");
        touch(write.rootView.findViewById(R.id.btOK));
        assertEquals("得分：80.0", write.scoreText.getText().toString());
        // cleared and spelt right after a deletion: 5 right of 7 key presses, 100 x 5 / 7
        touch(write.rootView.findViewById(R.id.btClear));
        assertEquals("_ _ _ _ _ ", write.wordView.getText().toString());
        spell(write, "hele");
        // The presses are h, e, l, e, delete, l, o, 7 in all. The 5 letters that stay are right,
        // so 100 × 5 / 7 = 71.43, shown as 71.4.
        touch(write.rootView.findViewById(R.id.btDel));
        spell(write, "lo");
        touch(write.rootView.findViewById(R.id.btOK));
        assertEquals("得分：71.4", write.scoreText.getText().toString());
        // the best score is kept
        assertEquals("本人最高得分：80.0", write.historyScoreText.getText().toString());
    }

    @Test
    public void exercisesScoreRightWrongAndHintedAnswers() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordWrite write = toWrite(main, openFirstWord(main));
        write.nextButton.performClick();
        WordExercise1 ex1 = (WordExercise1) AppDriver.waitForPage(main, "WordExercise1");
        int right = answerIndex(ex1.currentQuestion);
        // a wrong pick first, then the right one: 60 + 40 x 1/2 = 80, four stars
        touch(ex1.itemsLayout.getChildAt((right + 1) % 3));
        touch(ex1.itemsLayout.getChildAt(right));
        ex1.nextButton.performClick();
        WordExercise2 ex2 = (WordExercise2) AppDriver.waitForPage(main, "WordExercise2");
        BookSummary hello = ex2.currentItem;
        // Stored ×10: 80 becomes 800, which is four stars.
        assertEquals(800, hello.listenScore);
        assertEquals(4, hello.listenStars);
        // a hint and then a wrong picture: 0 + 40 x (2 - 2) / 2 = 0
        ex2.tipsView.performClick();
        assertEquals("int. 你好", ex2.tipsView.getText().toString());
        // (answer + 1) % 3 is a wrong picture whenever the answer index is below 3.
        touch(picture(ex2, (answerIndex(ex2.currentQuestion) + 1) % 3));
        ex2.nextButton.performClick();
        AppDriver.waitForPage(main, "WordMain");
        // 0 stars are written to the same BookSummary object the exercise held.
        assertEquals(0, hello.speakStars);
    }

    @Test
    public void wordBookAddAndRemoveRoundTrip() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        WordMain wordMain = openFirstWord(main);
        wordMain.rootView.findViewById(R.id.btAddword).performClick();
        AppDriver.idleUntil(() -> "添加单词“hello”成功。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        back(main);
        AppDriver.waitForPage(main, "WordList");
        back(main);
        AppDriver.waitForPage(main, "WordUnit");
        back(main);
        AppDriver.waitForPage(main, "HOME");
        main.findViewById(R.id.llWordBook).performClick();
        WordBook book = (WordBook) AppDriver.waitForPage(main, "WordBook");
        // Waits until loading has finished and the word list has its adapter.
        AppDriver.idleUntil(() -> book.popup == null && book.wordList.getAdapter() != null, 10000);
        assertEquals(1, book.wordList.getAdapter().getCount());
        // One word fills one page, page 1 of 1.
        assertEquals("单词本（1/1页）", book.titleView.getText().toString());
        tapRow(book.wordList, 0);
        WordMain kept = (WordMain) AppDriver.waitForPage(main, "WordMain");
        assertEquals("hello", kept.wordView.getText().toString());
        assertEquals("单词本（第1/1个）", text(kept, R.id.tvTitle));
        // A word opened from the word book shows the book and unit it came from.
        assertEquals("(来自：示例英语 Unit 1）", text(kept, R.id.tvWordfrom));
        Button remove = kept.rootView.findViewById(R.id.btAddword);
        assertEquals("移出单词本", remove.getText().toString());
        remove.performClick();
        AppDriver.idleUntil(() -> "移出单词“hello”成功。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        back(main);
        // Back returns to the word book, which loads again and now has no words.
        WordBook after = (WordBook) AppDriver.waitForPage(main, "WordBook");
        AppDriver.idleUntil(() -> after.popup == null, 10000);
        assertEquals("您尚未添加单词到单词本。", after.titleView.getText().toString());
    }

    @Test
    public void studyingAWordChangesOnlyTheWordColumnsLineAtHome() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openFirstWord(main);
        back(main);
        AppDriver.waitForPage(main, "WordList");
        back(main);
        AppDriver.waitForPage(main, "WordUnit");
        back(main);
        android.widget.GridView grid = AppDriver.waitForPage(main, "HOME").rootView.findViewById(R.id.gvFunctions);
        // The home grid has 13 columns, and each shows its own study line.
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 13, 10000);
        for (int i = 0; i < 13; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            String column = ((TextView) cell.findViewById(R.id.tvTitle)).getText().toString();
            // Only the word column's line names the word studied; the other columns still read
            // 您还没开始学习。.
            assertEquals(column, "单词学习".equals(column) ? "您学习了单词 hello" : "您还没开始学习。",
                    ((TextView) cell.findViewById(R.id.tvStudy)).getText().toString());
        }
    }

    @Test
    public void theToolbarNavigationButtonGoesHomeFromAUnitPage() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AppDriver.openHomeColumn(main, "单词学习");
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Finds the navigation button by its content description and expects exactly one match.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
        AppDriver.waitForPage(main, "HOME");
    }
}
