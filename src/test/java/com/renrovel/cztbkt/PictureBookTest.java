package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.games.gameUnit;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 9: the picture-book word course (hbHome .. hbGameLink) and the word games (gameHome ..
 * gameCross) on the stand-in's sample book 1001, opened as a user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {

    // ---- helpers -------------------------------------------------------------------------

    /** A finger down and up on a view that reacts to touches (cards, letter keys). */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void clickRow(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static void click(MainActivity main, int id) {
        AppDriver.page(main).rootView.findViewById(id).performClick();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) AppDriver.page(main).rootView.findViewById(id)).getText().toString();
    }

    /** The latest dialog, when it is showing and offers the purchase. */
    static boolean purchaseOffered() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && "购买".equals(((Button) d.findViewById(R.id.btSelect)).getText().toString());
    }

    /**
     * The app's start copies its assets (feedback sounds, Letter.data) into the files directory on
     * a thread that reads MainApp's statics; in a fresh process those are its own, but in a test
     * after another they may still name the previous test's directory, so the copy runs again here
     * once this test's app has started.
     */
    static void lettersCopied() {
        new startup.InitRunnable().run();
    }

    /**
     * The picture-book column has no entry on home or in another page of the app (only its own
     * pages navigate to id_huibenhome), so it is opened by its destination.
     */
    static ImageFragment openPictureBooks(MainActivity main) throws Exception {
        lettersCopied();
        main.navController.navigate(R.id.id_huibenhome);
        ImageFragment home = AppDriver.waitForPage(main, "HBHome");
        GridView grid = home.rootView.findViewById(R.id.gvHBbook);
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        return home;
    }

    /** hbHome, the first (free) book, its word list once loaded. */
    static ListView openWordList(MainActivity main) throws Exception {
        ImageFragment home = openPictureBooks(main);
        clickRow(home.rootView.findViewById(R.id.gvHBbook), 0);
        ImageFragment book = AppDriver.waitForPage(main, "HBMain");
        ViewPager pager = book.rootView.findViewById(R.id.vpHBMain);
        AppDriver.idleUntil(() -> pager.getAdapter() != null, 10000);
        click(main, R.id.llMenu);
        ImageFragment list = AppDriver.waitForPage(main, "HBWordlist");
        ListView words = list.rootView.findViewById(R.id.lvWordlist);
        AppDriver.idleUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0, 10000);
        return words;
    }

    /** hbWordList's "学单词" and hbWordMain's "继续": hbWordRead of the first word. */
    static ImageFragment openWordRead(MainActivity main) throws Exception {
        openWordList(main);
        click(main, R.id.btStudy);
        AppDriver.waitForPage(main, "HBWordMain");
        click(main, R.id.btNxt);
        return AppDriver.waitForPage(main, "HBWordRead");
    }

    /** The word spelled on hbWordWrite's letter keys (each key once per letter typed). */
    static void spell(hbWordWrite write, String word) {
        LinearLayout letters = write.rootView.findViewById(R.id.llLetters);
        for (char c : word.toCharArray()) {
            View key = null;
            for (int r = 0; r < letters.getChildCount() && key == null; r++) {
                ViewGroup row = (ViewGroup) letters.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++)
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) key = row.getChildAt(k);
            }
            assertNotNull("no key " + c, key);
            tap(key);
        }
    }

    /** The word games from home's toolbar; gameType 0 the link game, 1 the crossword. */
    static gameUnit openGameUnits(MainActivity main, int gameType) throws Exception {
        main.findViewById(R.id.llGames).performClick();
        ImageFragment home = AppDriver.waitForPage(main, "GameHome");
        View entry = home.rootView.findViewById(gameType == 0 ? R.id.llLinkLink : R.id.llCrossWord);
        AppDriver.idleUntil(entry::hasOnClickListeners, 10000);
        entry.performClick();
        gameUnit units = (gameUnit) AppDriver.waitForPage(main, "GameUnit");
        AppDriver.idleUntil(() -> units.continueLayout.getVisibility() == View.VISIBLE, 10000);
        return units;
    }

    /** The cards of the link game board (cells holding a card), in board order. */
    static List<View> cards(LinearLayout board) {
        List<View> out = new ArrayList<>();
        for (int r = 0; r < board.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) board.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) if (row.getChildAt(k).getTag() != null) out.add(row.getChildAt(k));
        }
        return out;
    }

    static String cardText(View cell) {
        return ((TextView) ((ViewGroup) cell).getChildAt(0)).getText().toString();
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void hbHomeListsThePictureBooksOfTheSampleBook() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = openPictureBooks(main);
        GridView grid = home.rootView.findViewById(R.id.gvHBbook);
        assertEquals(2, grid.getAdapter().getCount());
        // the first book is free, the second shows the lock
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.lock_ll).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.lock_ll).getVisibility());
        clickRow(grid, 0);
        AppDriver.waitForPage(main, "HBMain");
        assertEquals(60001, state.GameState.bookId);
        assertEquals("The Little Seed", state.GameState.topic);
    }

    @Test
    public void hbMainPagesThroughTheBook() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = openPictureBooks(main);
        clickRow(home.rootView.findViewById(R.id.gvHBbook), 0);
        ImageFragment book = AppDriver.waitForPage(main, "HBMain");
        ViewPager pager = book.rootView.findViewById(R.id.vpHBMain);
        AppDriver.idleUntil(() -> pager.getAdapter() != null, 10000);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", text(main, R.id.tvTitle));
        ListView lines = ((View) pager.getChildAt(0)).findViewById(R.id.lvTextlist);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("A little seed sleeps in the ground.", ((TextView) line.findViewById(R.id.tv1)).getText().toString());
        pager.setCurrentItem(1);
        AppDriver.advance(500);
        assertEquals("2/2", text(main, R.id.tvTitle));
    }

    @Test
    public void hbWordListShowsTheBookWordsAndOpensOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ListView words = openWordList(main);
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
        assertEquals("趣背单词（第1/4个）", text(main, R.id.tvTitle));
        assertEquals("seed", text(main, R.id.tvWorden));
        // the letter sounds are on by default: the word is spelled from Letter.data's clips
        assertNotNull(word.letterData);
        AppDriver.advance(100);
        File spelled = new File(MainApp.filesDirPath + "/TempLetter");
        assertTrue(spelled.exists());
        int[] t = AppUtils.noResIds;
        int expected = 0;
        String w = "SEED";
        for (int i = 0; i < w.length(); i++) {
            int row = 2 + (i == w.length() - 1 ? 1 : 0), k = row * 26 + w.charAt(i) - 'A';
            expected += t[k + 1] - t[k];
        }
        assertEquals(expected, spelled.length());
        click(main, R.id.btNxt);
        AppDriver.waitForPage(main, "HBWordRead");
    }

    @Test
    public void hbWordReadShowsTheWordToReadAloud() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordRead(main);
        assertEquals("单词读音（第1/4个）", text(main, R.id.tvTitle));
        assertEquals("seed", text(main, R.id.tvWorden));
        assertEquals("点击录音，2秒后自动结束", text(main, R.id.tvRecordText));
        assertEquals(View.INVISIBLE, AppDriver.page(main).rootView.findViewById(R.id.llScore).getVisibility());
        click(main, R.id.btNxt);
        AppDriver.waitForPage(main, "HBWordWrite");
    }

    @Test
    public void hbWordWriteScoresARightSpelling() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordRead(main);
        click(main, R.id.btNxt);
        hbWordWrite write = (hbWordWrite) AppDriver.waitForPage(main, "HBWordWrite");
        assertEquals("_ _ _ _ ", text(main, R.id.tvWorden));
        spell(write, "seed");
        tap(write.rootView.findViewById(R.id.btOK));
        assertEquals("得分：100.0", text(main, R.id.tvScore));
        assertEquals(View.VISIBLE, write.scoreLayout.getVisibility());
        assertEquals("下一个", write.nextButton.getText().toString());
        write.nextButton.performClick();
        AppDriver.waitForPage(main, "HBWordMain");
        assertEquals(1, state.GameState.wordIndex);
    }

    @Test
    public void hbGameLinkMatchesWordsWithTheirMeanings() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openWordList(main);
        click(main, R.id.btPlay);
        hbGameLink game = (hbGameLink) AppDriver.waitForPage(main, "HBGameLink");
        List<View> cards = cards(game.itemContainer);
        assertEquals(8, cards.size());
        View word = null, meaning = null;
        for (View c : cards) if (cardText(c).equals("sun")) word = c;
        for (View c : cards) if (cardText(c).equals("n. 太阳")) meaning = c;
        tap(word);
        tap(meaning);
        assertEquals(1, game.correctCount);
        assertEquals("正确率  100.00%", game.rateView.getText().toString());
    }

    @Test
    public void gameHomeOpensTheGamesFromTheHomeToolbar() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        main.findViewById(R.id.llGames).performClick();
        ImageFragment home = AppDriver.waitForPage(main, "GameHome");
        View link = home.rootView.findViewById(R.id.llLinkLink);
        AppDriver.idleUntil(link::hasOnClickListeners, 10000);
        assertEquals(60, MainApp.adConfig.linkBaseSeconds);
        assertEquals(120, MainApp.adConfig.crossBaseSeconds);
        home.rootView.findViewById(R.id.llCrossWord).performClick();
        AppDriver.waitForPage(main, "GameUnit");
        assertEquals(1, MainApp.adConfig.gameMode);
    }

    @Test
    public void gameUnitListsTheBookUnitsAndOpensAFreeOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        gameUnit units = openGameUnits(main, 0);
        GridView grid = units.rootView.findViewById(R.id.gvGameUnit);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("已连过0关", units.continueCountText.getText().toString());
        clickRow(grid, 0);
        AppDriver.waitForPage(main, "GameLink");
        assertEquals("100101", state.GameState.unitId);
    }

    @Test
    public void gameLinkRoundEndsWithTheResultWhenAllPairsMatch() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 0).rootView.findViewById(R.id.gvGameUnit), 0);
        gameLink game = (gameLink) AppDriver.waitForPage(main, "GameLink");
        AppDriver.idleUntil(() -> game.pairCount > 0 && game.itemContainer.getChildCount() > 0, 10000);
        assertEquals(3, game.pairCount);
        List<View> cards = cards(game.itemContainer);
        assertEquals(6, cards.size());
        String[][] pairs = {{"hello", "你好"}, {"name", "名字"}, {"friend", "朋友"}};
        for (String[] p : pairs) {
            View a = null, b = null;
            for (View c : cards) {
                if (c.getTag() == null) continue;
                if (cardText(c).equals(p[0])) a = c;
                else if (cardText(c).startsWith(p[1]) || cardText(c).contains(p[1])) b = c;
            }
            assertNotNull(p[0], a);
            assertNotNull(p[1], b);
            tap(a);
            tap(b);
        }
        assertEquals(3, game.matchedCount);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals("正确率  100.00%", game.rateText.getText().toString());
    }

    @Test
    public void gameCrossLaysOutTheCrosswordOfAFreeUnit() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 1).rootView.findViewById(R.id.gvGameUnit), 0);
        gameCross game = (gameCross) AppDriver.waitForPage(main, "GameCross");
        AppDriver.idleUntil(() -> game.popup == null && game.cellViews != null, 10000);
        // the crossword of unit 1's words (hello, name, friend): one word across, its crossers down
        assertTrue(game.answerA.length() > 0 && game.answerI.length() > 0);
        assertTrue(game.cellViews.size() >= game.answerA.length() + game.answerI.length() - 1);
        // some cells are left blank and their letters wait below the grid to be dragged in
        assertTrue(game.answerViews.size() > 0 && game.answerViews.size() < game.cellViews.size());
        int blanks = 0;
        for (Object o : game.cellViews) if (((TextView) o).getText().length() == 0) blanks++;
        assertEquals(game.answerViews.size(), blanks);
    }
}
