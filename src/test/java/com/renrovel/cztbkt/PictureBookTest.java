/*
 * Robolectric tests that drive the picture-book word course and the word games through the real
 * pages: each test starts the app at home with AppDriver, taps, clicks and drags views as a finger
 * would, waits for the next page by its tag, then checks the text, visibility and game state it
 * shows. The helpers build on each other. openPictureBooks leads to openWordList, which leads to
 * openWordRead, and openGameUnits opens the unit grid for either game. Shared static state is
 * reset around each test only as far as the settle rule and the explicit clearSource in the
 * recording test do it.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.games.gameUnit;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture-book word course (hbHome .. hbGameLink) and the word games (gameHome ..
 * gameCross) on the stand-in's sample book 1001, opened as a user opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureBookTest {
    /**
     * Applied around every test in this class, so each test starts and ends under the same
     * AppDriver conditions.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();


    // ---- helpers -------------------------------------------------------------------------

    /** A finger down and up on a view that reacts to touches (cards, letter keys). */
    static void tap(View v) {
        // Both events share one downTime, and the up event is 50 ms later, so the view sees a
        // single short press and not a long press or two separate gestures.
        long t = SystemClock.uptimeMillis();
        // The point (1, 1) is in the view's own coordinates, just inside its top-left corner, so
        // it lands on the view whatever its size.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The row view comes fresh from the adapter and is never attached, which is enough for
     * listeners that read only the position. The position is also passed as the id.
     */
    static void clickRow(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Looks the id up in the current page's root view, not in the activity, so a view with the
     * same id on a page below is never hit.
     */
    static void click(MainActivity main, int id) {
        AppDriver.page(main).rootView.findViewById(id).performClick();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as Button, or a
     * ClassCastException ends the test.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) AppDriver.page(main).rootView.findViewById(id)).getText().toString();
    }

    /** The dialog the page shows (waits for it). */
    static Dialog shownDialog() throws InterruptedException {
        // Both conditions are needed: after a dismiss, getLatestDialog still returns the old
        // dialog, so a non-null check alone would not wait for a new one. The wait gives up after
        // 5000 ms.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog, when it is showing and offers the purchase. */
    static boolean purchaseOffered() {
        // Does not wait. It is called right after a click that shows the dialog at once. A dialog
        // without btSelect would throw here, not return false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && "购买".equals(((Button) d.findViewById(R.id.btSelect)).getText().toString());
    }

    /**
     * The app's start copies its assets (feedback sounds, Letter.data) into the files directory on
     * a thread of its own; the word pages read Letter.data when they open, so the tests that reach
     * them quickly wait for that copy as a user's first taps would.
     */
    static void lettersCopied() throws InterruptedException {
        // Compares the full expected length rather than testing that the file exists, so a copy
        // that has started but is not finished does not count. The limit is 5 s.
        AppDriver.idleUntil(() -> new File(MainApp.filesDirPath, "Letter.data").length()
                == com.renrovel.speech.utilitis.AppUtils.noResIds[104], 5000);
    }

    /**
     * The picture-book column has no entry on home or in another page of the app (only its own
     * pages navigate to id_huibenhome), so it is opened by its destination.
     */
    static ImageFragment openPictureBooks(MainActivity main) throws Exception {
        // Waits for Letter.data first, because every path onward from here can reach a word page
        // that reads it on open.
        lettersCopied();
        // The destination id is used directly, because there is no clickable entry to this column.
        main.navController.navigate(R.id.id_huibenhome);
        ImageFragment home = AppDriver.waitForPage(main, "HBHome");
        GridView grid = home.rootView.findViewById(R.id.gvHBbook);
        // The books arrive after the page is shown, so the grid is polled for an adapter with at
        // least one row, for up to 10 s.
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        return home;
    }

    /** hbHome, the first (free) book, its word list once loaded. */
    static ListView openWordList(MainActivity main) throws Exception {
        // Row 0 is the free book. Row 1 would stop at the purchase dialog instead of opening
        // HBMain.
        ImageFragment home = openPictureBooks(main);
        clickRow(home.rootView.findViewById(R.id.gvHBbook), 0);
        ImageFragment book = AppDriver.waitForPage(main, "HBMain");
        ViewPager pager = book.rootView.findViewById(R.id.vpHBMain);
        // The menu is clicked only after the pager has its adapter, so the book page has finished
        // loading before it is asked to open the word list.
        AppDriver.idleUntil(() -> pager.getAdapter() != null, 10000);
        click(main, R.id.llMenu);
        ImageFragment list = AppDriver.waitForPage(main, "HBWordlist");
        ListView words = list.rootView.findViewById(R.id.lvWordlist);
        // As on hbHome, the list's rows load after the page opens, so an empty adapter means not
        // ready yet.
        AppDriver.idleUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0, 10000);
        return words;
    }

    /** hbWordList's "学单词" and hbWordMain's "继续": hbWordRead of the first word. */
    static ImageFragment openWordRead(MainActivity main) throws Exception {
        // btStudy on the word list opens HBWordMain on the first word. btNxt there moves on to the
        // reading page. Each wait confirms the step before the next click.
        openWordList(main);
        click(main, R.id.btStudy);
        AppDriver.waitForPage(main, "HBWordMain");
        click(main, R.id.btNxt);
        return AppDriver.waitForPage(main, "HBWordRead");
    }

    /** The word spelled on hbWordWrite's letter keys (each key once per letter typed). */
    static void spell(hbWordWrite write, String word) {
        // llLetters holds rows of keys, and each key is a TextView showing one letter.
        LinearLayout letters = write.rootView.findViewById(R.id.llLetters);
        for (char c : word.toCharArray()) {
            View key = null;
            // The outer loop stops once a row yields a key. The inner loop has no break, so within
            // a row the last matching key wins.
            for (int r = 0; r < letters.getChildCount() && key == null; r++) {
                ViewGroup row = (ViewGroup) letters.getChildAt(r);
                // A child that is not a TextView would throw here, so every key row must hold only
                // TextViews.
                for (int k = 0; k < row.getChildCount(); k++)
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) key = row.getChildAt(k);
            }
            // A letter with no key fails with the letter in the message, instead of a
            // NullPointerException in tap.
            assertNotNull("no key " + c, key);
            // A repeated letter, such as the two e's in seed, finds and taps the same key again.
            tap(key);
        }
    }

    /** The word games from home's toolbar; gameType 0 the link game, 1 the crossword. */
    static gameUnit openGameUnits(MainActivity main, int gameType) throws Exception {
        // llGames sits in the activity's own toolbar, so it is found on the activity and not on
        // the page.
        main.findViewById(R.id.llGames).performClick();
        ImageFragment home = AppDriver.waitForPage(main, "GameHome");
        View entry = home.rootView.findViewById(gameType == 0 ? R.id.llLinkLink : R.id.llCrossWord);
        // The entry's click listener is set after GameHome appears, so clicking earlier would do
        // nothing. The wait uses the listener as its ready sign.
        AppDriver.idleUntil(entry::hasOnClickListeners, 10000);
        entry.performClick();
        gameUnit units = (gameUnit) AppDriver.waitForPage(main, "GameUnit");
        // continueLayout turns visible only once the unit page has finished its setup, so callers
        // can use the grid right away.
        AppDriver.idleUntil(() -> units.continueLayout.getVisibility() == View.VISIBLE, 10000);
        return units;
    }

    /** The cards of the link game board (cells holding a card), in board order. */
    static List<View> cards(LinearLayout board) {
        // Board rows are ViewGroups. Only cells carrying a tag count as cards, so empty filler
        // cells are skipped and the list keeps row-then-column order.
        List<View> out = new ArrayList<>();
        for (int r = 0; r < board.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) board.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) if (row.getChildAt(k).getTag() != null) out.add(row.getChildAt(k));
        }
        return out;
    }

    static String cardText(View cell) {
        // The card's first child must be the TextView with its word or meaning.
        return ((TextView) ((ViewGroup) cell).getChildAt(0)).getText().toString();
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void hbHomeListsThePictureBooksOfTheSampleBook() throws Exception {
        // The false argument to startToHome is passed through unchanged in every test of this
        // class.
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = openPictureBooks(main);
        GridView grid = home.rootView.findViewById(R.id.gvHBbook);
        // Two books: index 0 is open, index 1 needs buying, which the lock visibility below
        // confirms.
        assertEquals(2, grid.getAdapter().getCount());
        // the first book is free, the second shows the lock
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.lock_ll).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lock_ll).getVisibility());
        // Opening the free book records its id and topic in GameState, which the word pages read
        // later.
        clickRow(grid, 0);
        AppDriver.waitForPage(main, "HBMain");
        assertEquals(60001, state.GameState.bookId);
        assertEquals("The Little Seed", state.GameState.topic);
    }

    /**
     * Pages through the open book and checks the counter in the title and a page's text lines.
     */
    @Test
    public void hbMainPagesThroughTheBook() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = openPictureBooks(main);
        clickRow(home.rootView.findViewById(R.id.gvHBbook), 0);
        ImageFragment book = AppDriver.waitForPage(main, "HBMain");
        ViewPager pager = book.rootView.findViewById(R.id.vpHBMain);
        AppDriver.idleUntil(() -> pager.getAdapter() != null, 10000);
        // The title shows current page over page count, so two pages read "1/2" and then "2/2".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", text(main, R.id.tvTitle));
        // The pager's first child is the first page's view, whose list holds that page's
        // sentences, one row each.
        ListView lines = ((View) pager.getChildAt(0)).findViewById(R.id.lvTextlist);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("A little seed sleeps in the ground.", ((TextView) line.findViewById(R.id.tv1)).getText().toString());
        // The page change reaches the title only after the pager's scroll and callbacks run, so
        // 500 ms of clock is advanced before the check.
        pager.setCurrentItem(1);
        AppDriver.advance(500);
        assertEquals("2/2", text(main, R.id.tvTitle));
    }

    @Test
    public void hbWordListShowsTheBookWordsAndOpensOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ListView words = openWordList(main);
        // Four words, matching the "1/4" counters on the word pages. Row 1 is "rain", so a click
        // opens that word and not the first.
        assertEquals(4, words.getAdapter().getCount());
        clickRow(words, 1);
        AppDriver.waitForPage(main, "HBWordMain");
        assertEquals("rain", text(main, R.id.tvWorden));
    }

    @Test
    public void hbWordMainShowsTheWordAndSpellsItOut() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordList(main);
        click(main, R.id.btStudy);
        hbWordMain word = (hbWordMain) AppDriver.waitForPage(main, "HBWordMain");
        // The title counts from 1, so word index 0 of 4 shows "第1/4个".
        assertEquals("趣背单词（第1/4个）", text(main, R.id.tvTitle));
        assertEquals("seed", text(main, R.id.tvWorden));
        // the letter sounds are on by default: the word is spelled from Letter.data's clips
        assertNotNull(word.letterData);
        // 100 ms lets the spelling step run. TempLetter should then hold the clips for s, e, e, d
        // joined, and LettersTest.spelledLength computes that expected length.
        AppDriver.advance(100);
        assertEquals(LettersTest.spelledLength("seed", 1), new File(MainApp.filesDirPath + "/TempLetter").length());
        click(main, R.id.btNxt);
        AppDriver.waitForPage(main, "HBWordRead");
    }

    /** The microphone hears a word said loudly for 0.65 s, then quiet, in real time. */
    static void speakIntoTheMicrophone() {
        // The shadow source is static, so it stays installed until clearSource. That is why the
        // test using it clears it in a finally block.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long samples;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // At 16-bit mono, 16,000 samples per second make 32 bytes per millisecond.
                // Sleeping size / 32 ms makes each read last as long as the audio it returns, for
                // example 640 ms for 20,480 bytes.
                SystemClock.sleep(size / 32);
                for (int i = 0; i + 1 < size; i += 2, samples++) {
                    // 10,400 samples at 16 kHz is 0.65 s of a 12,000-amplitude sine, with 0.17 rad
                    // per sample. After that, silence follows, so the 2 s recording holds a loud
                    // word and then quiet.
                    short v = samples < 10400 ? (short) (12000 * Math.sin(samples * 0.17)) : 0;
                    // PCM samples are little-endian: the low byte goes first, then the high byte
                    // from the arithmetic shift.
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                // Reports every requested byte as filled, so the recorder never sees a short read.
                return size;
            }
        });
    }

    /**
     * Records the first word from the fake microphone and checks the score, the comment, the
     * shields and the saved recording.
     */
    @Test
    public void hbWordReadRecordsTheWordAndShowsItsScore() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The permission is granted before the page opens, so recording starts without a
        // permission prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hbWordRead read = (hbWordRead) openWordRead(main);
        assertEquals("单词读音（第1/4个）", text(main, R.id.tvTitle));
        assertEquals("seed", text(main, R.id.tvWorden));
        assertEquals("点击录音，2秒后自动结束", read.recordText.getText().toString());
        // The score area is hidden until a recording has been scored.
        assertEquals(View.INVISIBLE, read.scoreLayout.getVisibility());
        speakIntoTheMicrophone();
        try {
            read.rootView.findViewById(R.id.rlRecord).performClick();
            // Each poll advances the clock 20 ms, so the timer that stops the recording after 2 s
            // and the scoring that follows can run. The wall-clock limit is 20 s.
            AppDriver.idleUntil(() -> {
                AppDriver.advance(20);
                return read.scoreLayout.getVisibility() == View.VISIBLE;
            }, 20000);
        } finally {
            // Removing the source even when the wait fails keeps the loud sine out of later tests.
            ShadowAudioRecord.clearSource();
        }
        // a clear reading scores high and fills the shields
        assertTrue(read.scoreText.getText().toString(), read.scoreText.getText().toString().startsWith("得分：9"));
        assertEquals("太棒了！", read.commentText.getText().toString());
        assertEquals(View.VISIBLE, read.shieldLayout.getVisibility());
        // A canonical PCM WAV header is 44 bytes, so a longer file means samples were written. The
        // name joins audioDir, the user id, "_" and the word id.
        assertTrue(new File(read.audioDir + MainApp.settings.userId + "_" + read.currentWord.wordId + ".wav").length() > 44);
        click(main, R.id.btNxt);
        AppDriver.waitForPage(main, "HBWordWrite");
    }

    /**
     * Spells the first word correctly on the writing page and checks the full score and the move
     * to the next word.
     */
    @Test
    public void hbWordWriteScoresARightSpelling() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordRead(main);
        click(main, R.id.btNxt);
        hbWordWrite write = (hbWordWrite) AppDriver.waitForPage(main, "HBWordWrite");
        // One "_ " per letter, so "seed" shows four blanks, each followed by a space.
        assertEquals("_ _ _ _ ", text(main, R.id.tvWorden));
        spell(write, "seed");
        tap(write.rootView.findViewById(R.id.btOK));
        // Four right letters in four keystrokes gives 100 * 4 / 4 = 100.0.
        assertEquals("得分：100.0", text(main, R.id.tvScore));
        assertEquals(View.VISIBLE, write.scoreLayout.getVisibility());
        assertEquals("下一个", write.nextButton.getText().toString());
        write.nextButton.performClick();
        AppDriver.waitForPage(main, "HBWordMain");
        // "下一个" moves to the next word: HBWordMain opens again with wordIndex 1, the second of
        // four.
        assertEquals(1, state.GameState.wordIndex);
    }

    /**
     * Plays the word-meaning matching game on the book's words until every pair is found.
     */
    @Test
    public void hbGameLinkMatchesWordsWithTheirMeanings() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordList(main);
        click(main, R.id.btPlay);
        hbGameLink game = (hbGameLink) AppDriver.waitForPage(main, "HBGameLink");
        List<View> cards = cards(game.itemContainer);
        // Four book words, each with a word card and a meaning card, gives eight cards.
        assertEquals(8, cards.size());
        View word = null, meaning = null;
        for (View c : cards) if (cardText(c).equals("sun")) word = c;
        for (View c : cards) if (cardText(c).equals("n. 太阳")) meaning = c;
        // A pair is chosen by tapping the word card and then its meaning card. One right pair out
        // of one attempt gives 100.00%.
        tap(word);
        tap(meaning);
        assertEquals(1, game.correctCount);
        assertEquals("正确率  100.00%", game.rateView.getText().toString());
        String[][] rest = {{"seed", "n. 种子"}, {"rain", "n. 雨；v. 下雨"}, {"tree", "n. 树"}};
        // Each pair is tapped only after the one before it is settled, so no unfinished choice is
        // left when the next pair starts.
        for (String[] p : rest) {
            tap(find(cards, p[0]));
            tap(find(cards, p[1]));
        }
        // all pairs found: the result offers another round or the way back to the words
        Dialog result = shownDialog();
        ((Button) result.findViewById(R.id.btCancel)).performClick();
        AppDriver.waitForPage(main, "HBWordlist");
    }

    @Test
    public void gameHomeOpensTheGamesFromTheHomeToolbar() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        main.findViewById(R.id.llGames).performClick();
        ImageFragment home = AppDriver.waitForPage(main, "GameHome");
        View link = home.rootView.findViewById(R.id.llLinkLink);
        AppDriver.idleUntil(link::hasOnClickListeners, 10000);
        // The config is checked after the entry's listener appears, that being the point where the
        // page has finished setting up.
        assertEquals(60, MainApp.adConfig.linkBaseSeconds);
        assertEquals(120, MainApp.adConfig.crossBaseSeconds);
        home.rootView.findViewById(R.id.llCrossWord).performClick();
        AppDriver.waitForPage(main, "GameUnit");
        // Choosing the crossword entry sets gameMode to 1, the same number openGameUnits uses as
        // gameType for the crossword.
        assertEquals(1, MainApp.adConfig.gameMode);
    }

    @Test
    public void gameUnitListsTheBookUnitsAndOpensAFreeOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        gameUnit units = openGameUnits(main, 0);
        GridView grid = units.rootView.findViewById(R.id.gvGameUnit);
        assertEquals(2, grid.getAdapter().getCount());
        // The consecutive-run counter starts at 0 passed.
        assertEquals("已连过0关", units.continueCountText.getText().toString());
        clickRow(grid, 0);
        AppDriver.waitForPage(main, "GameLink");
        // The unit id is kept as a String in GameState, here the first unit's "100101".
        assertEquals("100101", state.GameState.unitId);
    }

    @Test
    public void gameLinkRoundEndsWithTheResultWhenAllPairsMatch() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 0).rootView.findViewById(R.id.gvGameUnit), 0);
        gameLink game = (gameLink) AppDriver.waitForPage(main, "GameLink");
        // pairCount is set from the loaded words before the board is filled, so both are waited
        // for. Checking the count alone could catch an empty board.
        AppDriver.idleUntil(() -> game.pairCount > 0 && game.itemContainer.getChildCount() > 0, 10000);
        assertEquals(3, game.pairCount);
        List<View> cards = cards(game.itemContainer);
        assertEquals(6, cards.size());
        String[][] pairs = {{"hello", "int. 你好"}, {"name", "n. 名字"}, {"friend", "n. 朋友"}};
        for (String[] p : pairs) {
            tap(find(cards, p[0]));
            tap(find(cards, p[1]));
        }
        // Three right pairs in three attempts. The result dialog follows the last match, and the
        // rate then reads 100.00%.
        assertEquals(3, game.matchedCount);
        shownDialog();
        assertEquals("正确率  100.00%", game.rateText.getText().toString());
    }

    /** Drags a view's letter (screen centre to screen centre) over gameCross's drag layer. */
    static void drag(View layer, View from, View to) {
        // Centres are taken in screen coordinates, so the source tile and the target cell may sit
        // in different parents within the layer.
        int[] a = new int[2], b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        float x0 = a[0] + from.getWidth() / 2f, y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f, y1 = b[1] + to.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The gesture is down at the tile's centre, one move straight to the cell's centre, then
        // up there, 20 ms apart. Every event goes to the drag layer, not to the tile.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Drags every missing letter of the first crossword unit into its blank and checks the
     * finished round.
     */
    @Test
    public void gameCrossFillsTheCrosswordByDraggingLetters() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 1).rootView.findViewById(R.id.gvGameUnit), 0);
        gameCross game = (gameCross) AppDriver.waitForPage(main, "GameCross");
        // The board counts as ready once the popup is gone and cellViews exists. The following 500
        // ms lets queued layout and posted work run before positions are read.
        AppDriver.idleUntil(() -> game.popup == null && game.cellViews != null, 10000);
        AppDriver.advance(500);
        // the crossword of unit 1's words: one word across, its crossers down
        assertTrue(game.answerA.length() > 0 && game.answerI.length() > 0);
        // An across word and a down word share their crossing cell. Two words of length 5 and 4
        // need at least 5 + 4 - 1 = 8 cells.
        assertTrue(game.cellViews.size() >= game.answerA.length() + game.answerI.length() - 1);
        // some cells are left blank and their letters wait below the grid to be dragged in
        List<TextView> blanks = new ArrayList<>();
        // A blank is a cell with no text yet. Its answer letter is kept in the GameCell tag.
        for (Object o : game.cellViews) if (((TextView) o).getText().length() == 0) blanks.add((TextView) o);
        assertTrue(blanks.size() > 0 && blanks.size() < game.cellViews.size());
        // Every blank has exactly one letter tile below the grid.
        assertEquals(game.answerViews.size(), blanks.size());
        View layer = game.rootView.findViewById(R.id.rlDrag);
        for (TextView cell : blanks) {
            // The letter comes from the cell's tag, not from the tiles, so each drag aims at the
            // right letter for that cell.
            String letter = ((app.ui.helpers.GameCell) cell.getTag()).text;
            View tile = null;
            for (Object o : game.answerViews) {
                TextView t = (TextView) o;
                // Only visible tiles are candidates. The first match is taken, so repeated letters
                // are handled one tile at a time.
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(letter)) { tile = t; break; }
            }
            assertNotNull(letter, tile);
            drag(layer, tile, cell);
            // A correct drop writes the letter into the cell at once, with no clock advance
            // needed.
            assertEquals(letter, cell.getText().toString());
        }
        // every blank filled rightly: the round is over at full marks
        assertEquals("正确率  100.00%", game.rateView.getText().toString());
        shownDialog();
    }

    // ---- rules ---------------------------------------------------------------------------

    @Test
    public void lockedPictureBooksAndGameUnitsLeadToThePurchase() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = openPictureBooks(main);
        // Row 1 is the locked book. The tap offers the purchase and the page stays HBHome, with no
        // navigation.
        clickRow(home.rootView.findViewById(R.id.gvHBbook), 1);
        assertTrue(purchaseOffered());
        assertEquals("HBHome", AppDriver.page(main).imageTag);
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog is dismissed first, so the back press acts on the page and not on the dialog.
        main.navigateBack();
        AppDriver.waitForPage(main, "HOME");

        gameUnit units = openGameUnits(main, 0);
        GridView grid = units.rootView.findViewById(R.id.gvGameUnit);
        // the second unit is locked: its cell shows the lock and a tap offers the purchase
        assertNotNull(((android.widget.FrameLayout) grid.getAdapter().getView(1, null, grid).findViewById(R.id.flGameUnit)).getForeground());
        clickRow(grid, 1);
        assertTrue(purchaseOffered());
        ShadowDialog.getLatestDialog().dismiss();
        // the consecutive run is for buyers only
        assertNotNull(((android.widget.FrameLayout) units.rootView.findViewById(R.id.flContinueTitle)).getForeground());
        // The consecutive run is locked the same way, through flContinueTitle's foreground.
        // Clicking it also stays on GameUnit.
        units.continueLayout.performClick();
        assertTrue(purchaseOffered());
        assertEquals("GameUnit", AppDriver.page(main).imageTag);
    }

    /**
     * Checks the writing score for wrong letters and for extra keystrokes, and what an extra
     * letter does once the word is full.
     */
    @Test
    public void hbWordWriteScoresWrongLettersAndExtraKeystrokes() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordRead(main);
        click(main, R.id.btNxt);
        hbWordWrite write = (hbWordWrite) AppDriver.waitForPage(main, "HBWordWrite");
        View ok = write.rootView.findViewById(R.id.btOK), del = write.rootView.findViewById(R.id.btDel),
                clear = write.rootView.findViewById(R.id.btClear);
        // one wrong letter of four, four keystrokes: 75
        spell(write, "sedd");
        tap(ok);
        assertEquals("得分：75.0", text(main, R.id.tvScore));
        // clearing starts the count again; a deleted letter still counts as a keystroke:
        // s, e, d, delete, e, d = 6 keystrokes for 4 right letters gives 100 * 4 / 6
        tap(clear);
        // Clearing brings back all four blanks and starts the keystroke count from zero.
        assertEquals("_ _ _ _ ", text(main, R.id.tvWorden));
        spell(write, "sed");
        tap(del);
        // The delete removes the last letter typed, the d, leaving two filled letters and two
        // blanks.
        assertEquals("s e _ _ ", text(main, R.id.tvWorden));
        spell(write, "ed");
        tap(ok);
        // Keystrokes are s, e, d, delete, e, d, six in all, for four right letters: 100 * 4 / 6 =
        // 66.67, shown with one decimal as 66.7.
        assertEquals("得分：66.7", text(main, R.id.tvScore));
        // with every blank filled a further letter only shows a tip
        spell(write, "s");
        // Stripping everything except lowercase letters and spaces removes any tip text, so the
        // check shows the word still reads s e e d after the extra key.
        assertEquals("s e e d ", text(main, R.id.tvWorden).replaceAll("[^a-z ]", ""));
    }

    @Test
    public void gameLinkCountsWrongPairsAndGoesOnToTheLockedUnit() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 0).rootView.findViewById(R.id.gvGameUnit), 0);
        gameLink game = (gameLink) AppDriver.waitForPage(main, "GameLink");
        AppDriver.idleUntil(() -> game.pairCount == 3 && game.itemContainer.getChildCount() > 0, 10000);
        List<View> cards = cards(game.itemContainer);
        View hello = find(cards, "hello"), name = find(cards, "n. 名字");
        tap(hello);
        tap(name);
        // A wrong pair counts as an attempt and not as a match, so the rate falls to 0 of 1, which
        // is 0.00%.
        assertEquals(1, game.attemptCount);
        assertEquals(0, game.matchedCount);
        assertEquals("正确率  0.00%", game.rateText.getText().toString());
        // the wrong pair turns back after half a second and can be played again
        AppDriver.advance(600);
        assertEquals(0, ((app.ui.helpers.DialogHolder) hello.getTag()).count);
        String[][] pairs = {{"hello", "int. 你好"}, {"name", "n. 名字"}, {"friend", "n. 朋友"}};
        for (String[] p : pairs) {
            tap(find(cards, p[0]));
            tap(find(cards, p[1]));
        }
        // Three right pairs in four attempts gives 3 / 4 = 75.00%.
        assertEquals("正确率  75.00%", game.rateText.getText().toString());
        Dialog result = shownDialog();
        // "继续" goes on to the next unit, which is locked: back to the units and the purchase
        Button next = result.findViewById(R.id.btOK);
        assertEquals("继续", next.getText().toString());
        // The next unit is locked, so "继续" ends on GameUnit with the purchase dialog instead of
        // opening a game.
        next.performClick();
        gameUnit units = (gameUnit) AppDriver.waitForPage(main, "GameUnit");
        assertTrue(purchaseOffered());
        // the finished unit shows the rate the server kept
        GridView grid = units.rootView.findViewById(R.id.gvGameUnit);
        // The grid reloads after the return, so the wait requires both units before reading the
        // first cell.
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000);
        View cell = grid.getAdapter().getView(0, null, grid);
        // The first unit's cell now shows the 75% rate just played, in whole percent.
        assertEquals("75%", ((TextView) cell.findViewById(R.id.tvRate)).getText().toString());
    }

    static View find(List<View> cards, String text) {
        // The tag check repeats the one in cards, so an untagged cell passed in is never matched.
        for (View c : cards) if (c.getTag() != null && cardText(c).equals(text)) return c;
        // Throws AssertionError naming the missing text, so the test fails with that message
        // instead of a NullPointerException in tap.
        throw new AssertionError("no card " + text);
    }

    @Test
    public void backGoesToEachPagesParent() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordRead(main);
        click(main, R.id.btNxt);
        AppDriver.waitForPage(main, "HBWordWrite");
        // LettersTest.back is given the tags expected after each back press. The word course
        // unwinds through every page on the way down, ending at HOME.
        LettersTest.back(main, "HBWordRead", "HBWordMain", "HBWordlist", "HBMain", "HBHome", "HOME");
        // The games are opened again from HOME, which the back chain above must reach for this to
        // work.
        clickRow(openGameUnits(main, 1).rootView.findViewById(R.id.gvGameUnit), 0);
        AppDriver.waitForPage(main, "GameCross");
        // From the crossword, back goes to the unit grid, then to the game home, then to the app's
        // home.
        LettersTest.back(main, "GameUnit", "GameHome", "HOME");
    }
}
