/*
 * Drives the word-memorising, letters, phonetic-symbol and phonics pages under Robolectric the way
 * a user would: it navigates, taps rows and buttons, then checks views, shared GameState fields,
 * toasts and files written to the app's files folder. The static helpers build on one another
 * (openSymbol feeds openFollow, openAbdcUnit feeds startRound). Each helper waits for a named page
 * and for its adapter or loaded data before returning, so later steps never read a half-built
 * page. The "jobs" tests walk each page's normal path. The "rules" tests check input checks,
 * locked content leading to a purchase offer, and the back stack.
 */
package com.renrovel.cztbkt;

import static com.renrovel.cztbkt.PictureBookTest.click;
import static com.renrovel.cztbkt.PictureBookTest.clickRow;
import static com.renrovel.cztbkt.PictureBookTest.lettersCopied;
import static com.renrovel.cztbkt.PictureBookTest.purchaseOffered;
import static com.renrovel.cztbkt.PictureBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentNavigator;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.AbdcMain;
import com.renrovel.cztbkt.columns.alphabet.AbdcUnit;
import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.letter.LetterWords;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;
import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import state.GameState;

/**
 * The word-memorising rounds (AbdcUnit, AbdcMain), the letters (LetterUnit .. LetterMain,
 * LetterInduction), the phonetic symbols (PhoneticHome .. PhoneticYulan) and phonics (PDHome,
 * PDMain) on the stand-in's sample content, opened as a user opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LettersTest {
    /**
     * AppDriver.settle() wraps every test in this class, and the tests have no setup or teardown
     * methods of their own.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();


    // ---- helpers -------------------------------------------------------------------------

    /**
     * The letters, phonetics and phonics homes have no entry on home or in another page of the
     * app (only their own pages navigate to them), so they are opened by their destination.
     */
    static ImageFragment open(MainActivity main, int destination, String tag) throws Exception {
        // Called before every navigation that opens one of these pages, so whatever lettersCopied
        // prepares is in place before the page starts loading.
        lettersCopied();
        // Navigates straight to the nav-graph destination id without passing through home. The tag
        // must be the one the page reports, or waitForPage never matches it.
        main.navController.navigate(destination);
        return AppDriver.waitForPage(main, tag);
    }

    static AbdcUnit openAbdcUnit(MainActivity main) throws Exception {
        lettersCopied();
        // This page is opened from the home screen's column titled "爱背单词", because unlike the
        // other homes here it has an entry there.
        AbdcUnit unit = (AbdcUnit) AppDriver.openHomeColumn(main, "爱背单词");
        // The unit list gets its adapter only once its data has arrived, so callers must not read
        // getAdapter() before this wait; the poll gives up at the 10000 bound.
        AppDriver.idleUntil(() -> unit.unitListView.getAdapter() != null, 10000);
        return unit;
    }

    /** AbdcUnit with the first (free) unit ticked, started: AbdcMain once its words arrived. */
    static AbdcMain startRound(MainActivity main) throws Exception {
        AbdcUnit unit = openAbdcUnit(main);
        // Row 0 is the unit the tests treat as free; tapping row 1 offers the purchase instead.
        clickRow(unit.unitListView, 0);
        click(main, R.id.btStart);
        AbdcMain round = (AbdcMain) AppDriver.waitForPage(main, "AbdcMain");
        // The round counts as ready when either hasCurrentWord is set or currentWord is non-null.
        // Reading the title or the word earlier could see an empty page.
        AppDriver.idleUntil(() -> round.hasCurrentWord || round.currentWord != null, 10000);
        return round;
    }

    /** LetterUnit's first (free) unit: LetterWords once its words and sounds are loaded. */
    static LetterWords openLetterWords(MainActivity main) throws Exception {
        ImageFragment units = open(main, R.id.id_letterunit, "LetterUnit");
        GridView grid = units.rootView.findViewById(R.id.gvUnitlist);
        AppDriver.idleUntil(() -> grid.getAdapter() != null, 10000);
        clickRow(grid, 0);
        LetterWords words = (LetterWords) AppDriver.waitForPage(main, "LetterWords");
        // Ready means two things: no popup is held (popup is null) and the word grid has an
        // adapter. The helper takes the cleared popup as the end of loading the words and their
        // sounds.
        AppDriver.idleUntil(() -> words.popup == null && words.wordGrid.getAdapter() != null, 10000);
        return words;
    }

    /** PhoneticHome's free symbol /iː/: PhoneticMain. */
    static ImageFragment openSymbol(MainActivity main) throws Exception {
        ImageFragment home = open(main, R.id.id_phonetichome, "PhoneticHome");
        // The symbol is a plain view tapped directly, not a list row; tv_50435 is the free /iː/,
        // while tv_50438 in the purchase test is a locked one.
        home.rootView.findViewById(R.id.tv_50435).performClick();
        return AppDriver.waitForPage(main, "PhoneticMain");
    }

    /** PhoneticMain's "继续" and PhoneticRead's "继续" (the exercises request): PhoneticFollow. */
    static ImageFragment openFollow(MainActivity main) throws Exception {
        openSymbol(main);
        // Both clicks use the same id, continue_bt, which each page provides in turn.
        click(main, R.id.continue_bt);
        // Waiting for PhoneticRead between the two clicks makes the second click land on that page
        // rather than on PhoneticMain again.
        AppDriver.waitForPage(main, "PhoneticRead");
        click(main, R.id.continue_bt);
        return AppDriver.waitForPage(main, "PhoneticFollow");
    }

    static PDMain openPhonicsUnit(MainActivity main) throws Exception {
        ImageFragment home = open(main, R.id.id_pinduhome, "PDHome");
        ListView list = home.rootView.findViewById(R.id.lvPindu);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 10000);
        clickRow(list, 0);
        PDMain unit = (PDMain) AppDriver.waitForPage(main, "PDMain");
        // PDMain counts as loaded once gridAdapter is set; callers then read gridView and
        // titleText.
        AppDriver.idleUntil(() -> unit.gridAdapter != null, 10000);
        return unit;
    }

    /** The length the spelled-out word has when built from Letter.data's clips of the given set. */
    static int spelledLength(String word, int set) {
        // The table holds offsets: entry k's clip runs from t[k] to t[k+1], so its length is their
        // difference, and k + 1 must stay inside the table.
        int[] t = com.renrovel.speech.utilitis.AppUtils.noResIds;
        // Non-letters are dropped and the rest upper-cased, so "hello" becomes "HELLO"; an empty
        // or letterless word sums nothing and returns 0.
        String w = word.replaceAll("[^a-zA-Z]", "").toUpperCase();
        int n = 0;
        for (int i = 0; i < w.length(); i++) {
            // Each set owns two rows of 26 entries, the first for letters before the last one and
            // the second for the final letter. For "HELLO" in set 1, H gives k = 2*26 + 7 = 59,
            // and the closing O gives k = 3*26 + 14 = 92.
            int k = (set * 2 + (i == w.length() - 1 ? 1 : 0)) * 26 + w.charAt(i) - 'A';
            // The total equals TempLetter's size only when the spelled file is exactly these clips
            // joined end to end.
            n += t[k + 1] - t[k];
        }
        return n;
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void abdcUnitListsTheUnitsWithWordsAndCountsTheChosenWords() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AbdcUnit unit = openAbdcUnit(main);
        // The sample content has two units that hold words.
        assertEquals(2, unit.unitListView.getAdapter().getCount());
        clickRow(unit.unitListView, 0);
        // Ticking row 0 with the level boxes as the page starts gives 3 words, the same 3 that the
        // round's "1/3" title counts in the next test.
        assertEquals("您已经选择了3个单词。", unit.selectedCountText.getText().toString());
        click(main, R.id.btStart);
        AppDriver.waitForPage(main, "AbdcMain");
        // Starting leaves the chosen units and levels in GameState as parenthesised strings,
        // compared here verbatim.
        assertEquals("(100101)", GameState.selectedUnits);
        assertEquals("(0,1,3)", GameState.selectedLevels);
    }

    @Test
    public void abdcMainShowsTheWordsSpellsThemAndKeepsTheLevel() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AbdcMain round = startRound(main);
        assertEquals("爱背单词（第1/3个）", text(main, R.id.tvTitle));
        assertEquals("hello", text(main, R.id.tvWorden));
        // the word's sound starts at once, spelled letter by letter (letter sounds are on)
        File spelled = new File(MainApp.filesDirPath + "/TempLetter");
        // The round writes the spelled-out word to TempLetter in the files folder, so its byte
        // length is checked against the clip sum for set 1.
        assertEquals(spelledLength("hello", 1), spelled.length());
        // "很熟悉" (level 5) takes the word out of the round and shows the next one
        round.level3Button.performClick();
        assertEquals("爱背单词（第1/2个）", text(main, R.id.tvTitle));
        assertEquals("name", text(main, R.id.tvWorden));
    }

    @Test
    public void letterUnitShowsTheLetterUnits() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment units = open(main, R.id.id_letterunit, "LetterUnit");
        GridView grid = units.rootView.findViewById(R.id.gvUnitlist);
        AppDriver.idleUntil(() -> grid.getAdapter() != null, 10000);
        // Four letter units are listed.
        assertEquals(4, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so the check reads what the adapter
        // produces rather than what the grid happens to show.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Aa", ((TextView) first.findViewById(R.id.tvUnitname)).getText().toString());
        // Tapping row 1 stores the unit's id and title in GameState before LetterWords opens; that
        // is how the choice reaches the next page.
        clickRow(grid, 1);
        AppDriver.waitForPage(main, "LetterWords");
        assertEquals("50902", GameState.unitId);
        assertEquals("Bb", GameState.title);
    }

    @Test
    public void letterWordsShowsTheWordsOfALetter() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        LetterWords words = openLetterWords(main);
        assertEquals("Aa", text(main, R.id.tvTitle));
        assertEquals(2, words.wordGrid.getAdapter().getCount());
        assertEquals("apple", words.wordItems.get(0).word);
        // the words' sounds were fetched into the book's audio folder
        assertTrue(new File(words.audioDir + words.wordItems.get(0).audioFileName).length() > 0);
        clickRow(words.wordGrid, 1);
        AppDriver.waitForPage(main, "LetterMain");
        // Tapping the second word opens LetterMain with GameState.startIndex 1, so LetterMain
        // begins at the tapped word.
        assertEquals(1, GameState.startIndex);
    }

    @Test
    public void letterMainShowsTheWordSpellsItAndScoresTheReading() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The recording permission is granted before the page loads, so the record step later on
        // can start at all.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LetterWords words = openLetterWords(main);
        clickRow(words.wordGrid, 0);
        LetterMain letter = (LetterMain) AppDriver.waitForPage(main, "LetterMain");
        assertEquals("apple", text(main, R.id.tvWorden));
        // The left button reads "返回" only on the first word.
        assertEquals("返回", letter.prevButton.getText().toString());
        // As in the round, opening the word spells it into TempLetter with set 1 clips.
        assertEquals(spelledLength("apple", 1), new File(MainApp.filesDirPath + "/TempLetter").length());
        // "继续" turns from the videos to reading the word aloud
        letter.nextButton.performClick();
        assertEquals(View.VISIBLE, letter.spellLayout.getVisibility());
        assertEquals("点击录音，2秒后自动结束", letter.recordText.getText().toString());
        assertEquals("下一个", letter.nextButton.getText().toString());
        // Audio is fed to the shadowed recorder before the tap. The finally block clears that
        // source even if the wait fails, so no later test inherits it.
        PictureBookTest.speakIntoTheMicrophone();
        try {
            letter.recordLayout.performClick();
            AppDriver.idleUntil(() -> {
                // Each poll moves the clock on by 20 so the 2-second recording can end and scoring
                // can run. The loop stops when a score appears or at the 20000 bound.
                AppDriver.advance(20);
                return letter.scoreText.getText().length() > 0;
            }, 20000);
        } finally {
            ShadowAudioRecord.clearSource();
        }
        // The score text doubles as the failure message. Only its start, "得分：9", is pinned.
        assertTrue(letter.scoreText.getText().toString(), letter.scoreText.getText().toString().startsWith("得分：9"));
        assertEquals("太棒了！", letter.commentText.getText().toString());
        // After scoring, "下一个" moves on to the second word, "ant".
        letter.nextButton.performClick();
        assertEquals("ant", text(main, R.id.tvWorden));
    }

    @Test
    public void letterInductionPlaysTheLettersInTurn() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // the graph has no destination for it and no page opens it: hosted as the graph would
        FragmentNavigator navigator = main.navController.getNavigatorProvider().getNavigator(FragmentNavigator.class);
        // A destination is built at runtime with a fresh id and LetterInduction's class name, then
        // added to the current graph. The fragment is then created by the FragmentNavigator just
        // as for a graph entry.
        FragmentNavigator.Destination page = navigator.createDestination();
        page.setId(View.generateViewId());
        page.setClassName(LetterInduction.class.getName());
        main.navController.getGraph().addDestination(page);
        main.navController.navigate(page.getId());
        LetterInduction induction = (LetterInduction) AppDriver.waitForPage(main, "LetterInduction");
        AppDriver.idleUntil(() -> induction.adapter != null, 10000);
        // Five letters are listed, and the title starts on the first.
        assertEquals(5, induction.gridView.getAdapter().getCount());
        assertEquals("Aa", induction.titleView.getText().toString());
        // Tapping row 2 switches both the title and the video to that letter; only the filename
        // parameter of videoUrl is checked.
        clickRow(induction.gridView, 2);
        assertEquals("Cc", induction.titleView.getText().toString());
        assertTrue(induction.videoUrl.contains("filename=sv1357703"));
    }

    @Test
    public void phoneticHomeOpensASymbol() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = open(main, R.id.id_phonetichome, "PhoneticHome");
        // fuyin_bt shows the llFuyin group.
        home.rootView.findViewById(R.id.fuyin_bt).performClick();
        assertEquals(View.VISIBLE, home.rootView.findViewById(R.id.llFuyin).getVisibility());
        // yuanyin_bt is pressed before the tap on tv_50435, so the symbol is chosen with that
        // group shown.
        home.rootView.findViewById(R.id.yuanyin_bt).performClick();
        home.rootView.findViewById(R.id.tv_50435).performClick();
        AppDriver.waitForPage(main, "PhoneticMain");
        // Opening the symbol leaves four entries in GameState.items for PhoneticMain to show.
        assertEquals(4, GameState.items.size());
    }

    @Test
    public void phoneticMainShowsTheSymbolWithItsExamples() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment symbol = openSymbol(main);
        assertEquals("see", text(main, R.id.en_tv1));
        assertEquals("me", text(main, R.id.en_tv3));
        // Only the start of emp_tv1 is pinned, so anything after "see /siː/" may vary.
        assertTrue(text(main, R.id.emp_tv1).startsWith("see /siː/"));
        // the tips, one line each
        assertEquals(2, ((android.view.ViewGroup) symbol.rootView.findViewById(R.id.jq_ll)).getChildCount());
        // a tap on an example plays its sound
        click(main, R.id.en_l1);
        // The tap leaves PhoneticMain's mediaPlayer set, which is the only sign of playback the
        // test reads.
        assertNotNull(((PhoneticMain) symbol).mediaPlayer);
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticRead");
    }

    @Test
    public void phoneticReadListsTheLinesAndFetchesTheExercises() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openSymbol(main);
        click(main, R.id.continue_bt);
        ImageFragment read = AppDriver.waitForPage(main, "PhoneticRead");
        ListView lines = read.rootView.findViewById(R.id.lvPhonetic);
        // The symbol has one practice line.
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("She sees three green trees.", ((TextView) line.findViewById(R.id.tv1)).getText().toString());
        // a tap on a line plays it and marks it as playing
        clickRow(lines, 0);
        // The tapped line's item gets its playing flag set, and the page's player exists.
        assertTrue(((PhoneticRead) read).currentAccount.playing);
        assertNotNull(((PhoneticRead) read).mediaPlayer);
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticFollow");
    }

    @Test
    public void phoneticFollowScoresTheWordsReadAfterIt() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PhoneticFollow follow = (PhoneticFollow) openFollow(main);
        ListView list = follow.rootView.findViewById(R.id.lvPhoneticFollow);
        // Three words to read after the symbol.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("see", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        // Before any reading, the row's score area stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.score_ll).getVisibility());
        PictureBookTest.speakIntoTheMicrophone();
        try {
            // The row comes from getView, so the click runs the listener the adapter attached to
            // it.
            row.findViewById(R.id.fayin_iv).performClick();
            AppDriver.idleUntil(() -> {
                AppDriver.advance(20);
                return follow.items.get(0).result != null;
            }, 20000);
        } finally {
            ShadowAudioRecord.clearSource();
        }
        // The row is rebuilt after scoring, because the earlier view was made before the result
        // existed and would still show the old state.
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.score_ll).getVisibility());
        // Any score of 80 or more passes, and the actual score is the failure message.
        assertTrue(String.valueOf(follow.items.get(0).score), follow.items.get(0).score >= 80);
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticExercise");
    }

    @Test
    public void phoneticExerciseChecksTheAnswersAndGoesOnToSayFast() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openFollow(main);
        click(main, R.id.continue_bt);
        PhoneticExercise exercise = (PhoneticExercise) AppDriver.waitForPage(main, "PhoneticExercise");
        assertEquals(3, exercise.items.size());
        assertEquals("哪个单词含有音标 /iː/ ？", exercise.questionView.getText().toString());
        assertEquals(3, exercise.listView.getAdapter().getCount());
        // correctIndex is a string holding the option index, so it is parsed to pick the row.
        int right = Integer.parseInt(exercise.currentItem.correctIndex);
        clickRow(exercise.listView, right);
        // Choosing the right option leaves currentItem.enabled true.
        assertTrue(exercise.currentItem.enabled);
        // Three continue taps move through the three questions to PhoneticSayfast.
        for (int i = 0; i < 3; i++) click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticSayfast");
    }

    @Test
    public void phoneticSayfastListsTheTongueTwisterAndGoesHome() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openFollow(main);
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticExercise");
        for (int i = 0; i < 3; i++) click(main, R.id.continue_bt);
        ImageFragment sayfast = AppDriver.waitForPage(main, "PhoneticSayfast");
        ListView list = sayfast.rootView.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0);
        // Tapping the tongue-twister row leaves the page's player set.
        assertNotNull(((PhoneticSayfast) sayfast).player);
        // On this last page the button reads "回到主页" and leads back to PhoneticHome, not to the
        // app's home.
        assertEquals("回到主页", text(main, R.id.continue_bt));
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticHome");
    }

    @Test
    public void phoneticYulanShowsTheIntroductionVideo() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = open(main, R.id.id_phonetichome, "PhoneticHome");
        // jieshao_bt opens PhoneticYulan, which leaves the video address in GameState.videoPath;
        // the continue button then returns to PhoneticHome.
        home.rootView.findViewById(R.id.jieshao_bt).performClick();
        AppDriver.waitForPage(main, "PhoneticYulan");
        assertTrue(GameState.videoPath.contains("filename=ps58480"));
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticHome");
    }

    @Test
    public void pdHomeListsThePhonicsUnits() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ImageFragment home = open(main, R.id.id_pinduhome, "PDHome");
        ListView list = home.rootView.findViewById(R.id.lvPindu);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 10000);
        // the review row at the end is dropped
        assertEquals(3, list.getAdapter().getCount());
        clickRow(list, 0);
        AppDriver.waitForPage(main, "PDMain");
        // Tapping the first unit stores its code in GameState.fetchCode as an int before PDMain
        // opens.
        assertEquals(51101, GameState.fetchCode);
    }

    @Test
    public void pdMainPlaysTheWordsOfAUnit() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        PDMain unit = openPhonicsUnit(main);
        // Four words are listed, and the title starts on the first, "cat".
        assertEquals(4, unit.gridView.getAdapter().getCount());
        assertEquals("cat", unit.titleText.getText().toString());
        // Tapping row 1 switches the title to "bag" and videoPath to that word's video.
        clickRow(unit.gridView, 1);
        assertEquals("bag", unit.titleText.getText().toString());
        assertTrue(unit.videoPath.contains("filename=sv5110102"));
    }

    // ---- rules ---------------------------------------------------------------------------

    @Test
    public void abdcUnitChecksTheChoiceAndCountsTheWordsByTheLevelsGiven() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AbdcUnit unit = openAbdcUnit(main);
        // Pressing start with no unit ticked is refused with a toast and the page stays.
        click(main, R.id.btStart);
        assertEquals("没有选择单元。", ShadowToast.getTextOfLatestToast());
        clickRow(unit.unitListView, 0);
        unit.level1Check.setChecked(false);
        unit.level2Check.setChecked(false);
        // With all three level boxes unticked, the count drops to 0 right away; it is recounted on
        // each box change, not only on start.
        unit.level3Check.setChecked(false);
        assertEquals("您已经选择了0个单词。", unit.selectedCountText.getText().toString());
        // A ticked unit with no levels is refused with its own toast.
        click(main, R.id.btStart);
        assertEquals("您没有勾选要背的单词类别。", ShadowToast.getTextOfLatestToast());
        unit.level1Check.setChecked(true);
        click(main, R.id.btStart);
        AbdcMain round = (AbdcMain) AppDriver.waitForPage(main, "AbdcMain");
        AppDriver.idleUntil(() -> round.currentWord != null, 10000);
        // "有印象" (level 1) keeps the word in the round and goes on
        round.level1Button.performClick();
        assertEquals("name", text(main, R.id.tvWorden));
        main.navigateBack();
        AbdcUnit again = (AbdcUnit) AppDriver.waitForPage(main, "AbdcUnit");
        // Leaving only level2Check ticked counts the one word that level1Button marked, and
        // GameState.selectedLevels becomes "(1)".
        again.level1Check.setChecked(false);
        again.level3Check.setChecked(false);
        clickRow(again.unitListView, 0);
        assertEquals("您已经选择了1个单词。", again.selectedCountText.getText().toString());
        click(main, R.id.btStart);
        AbdcMain seen = (AbdcMain) AppDriver.waitForPage(main, "AbdcMain");
        AppDriver.idleUntil(() -> seen.currentWord != null, 10000);
        // the server kept the level: only that word comes back for "有印象"
        assertEquals("(1)", GameState.selectedLevels);
        assertEquals("爱背单词（第1/1个）", text(main, R.id.tvTitle));
        assertEquals("hello", text(main, R.id.tvWorden));
        // the app started again counts the word by the level kept, from the unit list
        main.finish();
        ShadowDialog.reset();
        AbdcUnit later = openAbdcUnit(AppDriver.startToHome(false));
        later.level1Check.setChecked(false);
        later.level3Check.setChecked(false);
        clickRow(later.unitListView, 0);
        assertEquals("您已经选择了1个单词。", later.selectedCountText.getText().toString());
    }

    @Test
    public void abdcMainPlaysWholeWordsWithLetterSoundsOffAndEndsWhenAllAreKnown() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AbdcMain round = startRound(main);
        // ivMenu opens a settings dialog; swLetterSound is toggled there and btOK applies it.
        click(main, R.id.ivMenu);
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.swLetterSound).performClick();
        settings.findViewById(R.id.btOK).performClick();
        File spelled = new File(MainApp.filesDirPath + "/TempLetter");
        // TempLetter is deleted first, so its absence after the next word proves nothing was
        // spelled.
        spelled.delete();
        round.level3Button.performClick();
        // the next word plays whole: nothing is spelled and the word stays tappable
        assertEquals("name", text(main, R.id.tvWorden));
        assertFalse(spelled.exists());
        assertTrue(round.hasCurrentWord);
        // Two more "很熟悉" taps mark all three words as known.
        round.level3Button.performClick();
        round.level3Button.performClick();
        // every word known: the round ends on the unit page, where nothing is left to learn
        AbdcUnit unit = (AbdcUnit) AppDriver.waitForPage(main, "AbdcUnit");
        clickRow(unit.unitListView, 0);
        // Back on the unit page the count is 0.
        assertEquals("您已经选择了0个单词。", unit.selectedCountText.getText().toString());
        click(main, R.id.btStart);
        // Start is refused with the toast for a finished unit.
        assertEquals("所有单词您都已经很熟悉，不需要再背了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedLettersPhoneticsAndPhonicsLeadToThePurchase() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        AbdcUnit abdc = openAbdcUnit(main);
        // The second word-memorising unit is locked and offers the purchase.
        clickRow(abdc.unitListView, 1);
        assertTrue(purchaseOffered());
        // Each offer is dismissed before the next section, so the next dialog checked is a new
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        ImageFragment units = open(main, R.id.id_letterunit, "LetterUnit");
        GridView grid = units.rootView.findViewById(R.id.gvUnitlist);
        AppDriver.idleUntil(() -> grid.getAdapter() != null, 10000);
        // The lock overlay, llLock, is hidden on unit 1 and shown on unit 2, so only the first two
        // letter units are open.
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.llLock).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.llLock).getVisibility());
        clickRow(grid, 2);
        assertTrue(purchaseOffered());
        // Tapping a locked letter unit offers the purchase but leaves the page on LetterUnit.
        assertEquals("LetterUnit", AppDriver.page(main).imageTag);
        ShadowDialog.getLatestDialog().dismiss();

        ImageFragment symbols = open(main, R.id.id_phonetichome, "PhoneticHome");
        // tv_50438 is a locked symbol.
        symbols.rootView.findViewById(R.id.tv_50438).performClick();
        assertTrue(purchaseOffered());
        ShadowDialog.getLatestDialog().dismiss();

        ImageFragment phonics = open(main, R.id.id_pinduhome, "PDHome");
        ListView list = phonics.rootView.findViewById(R.id.lvPindu);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 10000);
        // Phonics row 1 is locked, while row 0 still opens below.
        clickRow(list, 1);
        assertTrue(purchaseOffered());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(list, 0);
        PDMain unit = (PDMain) AppDriver.waitForPage(main, "PDMain");
        AppDriver.idleUntil(() -> unit.gridAdapter != null, 10000);
        // the first three words of a unit play for everyone, the fourth is for buyers
        clickRow(unit.gridView, 3);
        assertTrue(purchaseOffered());
        // The refused tap leaves the title on the first word.
        assertEquals("cat", unit.titleText.getText().toString());
    }

    @Test
    public void phoneticExerciseMarksAWrongChoiceAndShowsTheRightOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        openFollow(main);
        click(main, R.id.continue_bt);
        PhoneticExercise exercise = (PhoneticExercise) AppDriver.waitForPage(main, "PhoneticExercise");
        ListView options = exercise.listView;
        // before an answer no option shows its phonetic or a mark
        assertEquals(View.GONE, options.getAdapter().getView(0, null, options).findViewById(R.id.tvSelect2).getVisibility());
        // The modulo spreads the three indices over the options: with right = 2, wrong = 0 and
        // other = 1.
        int right = Integer.parseInt(exercise.currentItem.correctIndex), wrong = (right + 1) % 3, other = (right + 2) % 3;
        clickRow(options, wrong);
        // After a wrong choice, the mark area iv_ll shows on both the chosen and the right option,
        // and stays invisible on the third.
        assertEquals(View.VISIBLE, options.getAdapter().getView(wrong, null, options).findViewById(R.id.iv_ll).getVisibility());
        assertEquals(View.VISIBLE, options.getAdapter().getView(right, null, options).findViewById(R.id.iv_ll).getVisibility());
        assertEquals(View.INVISIBLE, options.getAdapter().getView(other, null, options).findViewById(R.id.iv_ll).getVisibility());
        // the answers now show: the right option is the symbol's example with its phonetic
        View rightRow = options.getAdapter().getView(right, null, options);
        assertEquals("see", ((TextView) rightRow.findViewById(R.id.tvSelect)).getText().toString());
        assertEquals("/siː/", ((TextView) rightRow.findViewById(R.id.tvSelect2)).getText().toString());
    }

    @Test
    public void backGoesToEachPagesParent() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        LetterWords words = openLetterWords(main);
        clickRow(words.wordGrid, 0);
        LetterMain letter = (LetterMain) AppDriver.waitForPage(main, "LetterMain");
        // on the first word the left button reads "返回" and leaves for the words
        letter.prevButton.performClick();
        AppDriver.waitForPage(main, "LetterWords");
        // From LetterWords, back goes to LetterUnit and then to home.
        back(main, "LetterUnit", "HOME");

        openFollow(main);
        click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticExercise");
        // Each phonetic page's parent is the page before it, down to PhoneticHome and then home.
        back(main, "PhoneticFollow", "PhoneticRead", "PhoneticMain", "PhoneticHome", "HOME");

        // Phonics and the word round each sit one page deep, below their own home or unit list.
        openPhonicsUnit(main);
        back(main, "PDHome", "HOME");
        startRound(main);
        back(main, "AbdcUnit", "HOME");
    }

    /** Back, as the system back key, from each page to the next parent (once its loading is over). */
    static void back(MainActivity main, String... parents) throws Exception {
        for (String parent : parents) {
            // Before each back press, the current page's popup must be null or no longer showing.
            // Pressing back earlier could act on the popup instead of the page.
            AppDriver.idleUntil(() -> AppDriver.page(main).popup == null || !AppDriver.page(main).popup.isShowing(), 10000);
            // navigateBack's result is asserted true on each step, then the named parent page is
            // awaited in the order given.
            assertTrue(main.navigateBack());
            AppDriver.waitForPage(main, parent);
        }
    }
}
