/*
 * Drives the app under Robolectric through the dictation pages, the song and video pages and the
 * unit-video pages with their search and favourites, and checks what each page lists, plays and
 * marks. Every test starts at home through AppDriver.startToHome, then opens a column or navigates
 * the graph. Before acting on a page, it waits for the page tag and an exact list count, because
 * the pages fill their lists later. Small helpers tap rows, send raw touches and back keys, type
 * on the page's letter keys, read back the colour marks of a checked answer, run a video view's
 * prepared callback by hand and feed the recorder a synthetic tone. The purchase check compares
 * against the dialog that was latest before the tap, so an older dialog cannot make it pass.
 */
package com.renrovel.cztbkt;

import static com.renrovel.cztbkt.AppDriver.advance;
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
import android.content.Intent;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.tingxie.DictationUnit;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.favoriteList;
import com.renrovel.cztbkt.columns.video.findVideo;
import com.renrovel.cztbkt.columns.video.videoList;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.cztbkt.columns.video.videoUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songList;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.reading.columns.song.songUnit;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import app.model.BookDetail;
import model.DtTextItem;

/**
 * The dictation column (听写助手: units, word and text dictation online and on paper), the
 * video column (视频学习: units, a unit's videos and songs, the player with its tracks and
 * follow-reading, the full-screen player) and the unit videos with their search and favourites,
 * on the stand-in's sample book 1001 (unit 1 free, unit 2 locked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class MediaTest {
    @Rule
    public final TestRule settle = AppDriver.settle();


    /** Taps row i, on its laid-out view when it shows (a new row view would load its picture again). */
    private static void tapRow(ListView list, int i) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible position; with first visible 2 and i = 3 it reads child 1. A row that is
        // off screen or not laid out gives null.
        View shown = list.getChildAt(i - list.getFirstVisiblePosition());
        // When no row view is shown, the adapter builds one to pass. The position i is also passed
        // as the row id.
        list.performItemClick(shown != null ? shown : list.getAdapter().getView(i, null, list), i, i);
    }

    private static void touch(View v) {
        // DOWN and UP share one timestamp and the point (0,0), so they form a tap. This is used
        // where the page responds to touch events, which performClick would not deliver.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void back(MainActivity main) {
        // Calls the activity's onKeyDown directly, so its own back handling runs exactly as it
        // would for a pressed back key.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static ListView listed(ListView list, int rows) throws Exception {
        // Only an adapter that is set and holds exactly rows items ends the wait; the limit is
        // 15000 ms. A list that loads more or fewer rows never matches.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 15000);
        return list;
    }

    /** The purchase dialog that a locked entry opens (the dialog shown at the start is older). */
    private static void assertPurchaseDialog(Dialog before) {
        // The caller records the latest dialog before the tap. If the tap opened nothing, the same
        // object comes back and assertNotSame fails.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        // The label of the select button is what identifies this dialog as the purchase dialog
        // rather than another one.
        assertEquals("购买", ((Button) d.findViewById(R.id.btSelect)).getText().toString());
        // Closes the dialog, so later taps in the same test reach the list beneath it.
        d.findViewById(R.id.btClose).performClick();
    }

    /** Types the text with the page's letter keys (rows of TextViews under keys). */
    private static void type(LinearLayout keys, String text) {
        // For each character, every row of keys is scanned for a key whose label is exactly that
        // character, and the first match is touched.
        for (char c : text.toCharArray()) {
            boolean found = false;
            for (int l = 0; l < keys.getChildCount() && !found; l++) {
                LinearLayout line = (LinearLayout) keys.getChildAt(l);
                // Both loops stop once the character is found, so a label repeated on the keyboard
                // is touched only once.
                for (int k = 0; k < line.getChildCount() && !found; k++)
                    if (((TextView) line.getChildAt(k)).getText().toString().equals(String.valueOf(c))) {
                        touch(line.getChildAt(k));
                        found = true;
                    }
            }
            // The test fails on any character that no key carries. Test strings must therefore use
            // only labels the keyboard shows, punctuation and spaces included.
            assertTrue("no key " + c, found);
        }
    }

    /** The colours the answer check gave the shown text, one per character: 'g' green, 'r' red. */
    private static String marks(TextView view) {
        // The cast requires the page to have set its text as a Spanned; plain text would throw
        // here.
        Spanned s = (Spanned) view.getText();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Only the first span covering character i decides: opaque green gives 'g', any other
            // colour 'r', and no span a blank. For "h e l l o " the checked text yields ten marks,
            // spaces included.
            ForegroundColorSpan[] spans = s.getSpans(i, i + 1, ForegroundColorSpan.class);
            out.append(spans.length == 0 ? ' ' : spans[0].getForegroundColor() == 0xFF00FF00 ? 'g' : 'r');
        }
        return out.toString();
    }

    /** What the media framework does once a video view's source is ready: calls its prepared listener. */
    private static void prepared(VideoView view, String path) throws Exception {
        // The player is built under ShadowSpeedMediaPlayer, which this class configures. It is
        // prepared before being handed over, so the page receives a player that is ready.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        // The listener comes from Robolectric's VideoView shadow, which keeps what the page set.
        // No real media framework would call it here.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
    }

    // ---- dictation ----

    private static DictationUnit openDictation(MainActivity main) throws Exception {
        // The column is opened by its label on the home page; the unit page must then show the
        // sample book's two units.
        DictationUnit unit = (DictationUnit) openHomeColumn(main, "听写助手");
        listed(unit.listView, 2);
        return unit;
    }

    /** Taps the unit row, then the dictation kind's button in the dialog, and waits for its page. */
    private static ImageFragment dictate(MainActivity main, int button, String tag) throws Exception {
        DictationUnit unit = openDictation(main);
        // Row 0 is the unit the tests treat as open; row 1 leads to the purchase.
        tapRow(unit.listView, 0);
        Dialog kinds = ShadowDialog.getLatestDialog();
        assertTrue(kinds.isShowing());
        // The button id chosen in the kinds dialog decides which dictation page opens; the tag
        // passed alongside must match that page.
        kinds.findViewById(button).performClick();
        ImageFragment p = waitForPage(main, tag);
        // Waits until the page's popup field is null again before the test acts on the page.
        idleUntil(() -> p.popup == null, 15000);
        return p;
    }

    @Test
    public void dictationUnitListsTheUnitsWithWordsAndOffersTheKinds() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DictationUnit unit = openDictation(main);
        BookInfo.UnitInfo first = (BookInfo.UnitInfo) unit.listView.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.fullName);
        // The first unit's userType is positive and the second's is not; the tests in this class
        // pair the second with the purchase dialog.
        assertTrue(first.userType > 0);
        assertTrue(((BookInfo.UnitInfo) unit.listView.getAdapter().getItem(1)).userType <= 0);
        tapRow(unit.listView, 0);
        Dialog kinds = ShadowDialog.getLatestDialog();
        assertTrue(kinds.isShowing());
        // the sample book has both words and texts
        assertEquals(View.VISIBLE, kinds.findViewById(R.id.llWord).getVisibility());
        assertEquals(View.VISIBLE, kinds.findViewById(R.id.llText).getVisibility());
    }

    @Test
    public void dtWordOnlineReadsTheWordAndChecksWhatIsTyped() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtWordOnline dt = (DtWordOnline) dictate(main, R.id.btWordOnline, "DTWordOnline");
        // The first unit holds three words.
        assertEquals(3, dt.wordListView.getAdapter().getCount());
        assertEquals("int. 你好", ((BookDetail) dt.adapter.items.get(0)).meaning);
        // The word and sentence audio must already exist, non-empty, under the page's audio base
        // path before reading starts.
        assertTrue(new File(dt.audioBasePath + "w1011.wav").length() > 0);
        assertTrue(new File(dt.audioBasePath + "s1021.wav").length() > 0);
        // Starting the reading turns the action button into its pause label and sets the page's
        // player playing.
        dt.actionButton.performClick();
        assertEquals("暂停", dt.actionButton.getText().toString());
        assertTrue(dt.mediaPlayer.isPlaying());
        // The blanks show one "_ " per letter, so the five letters of the first word give ten
        // characters.
        assertEquals("_ _ _ _ _ ", dt.wordText.getText().toString());
        type(dt.letterLayout, "hello");
        assertEquals("h e l l o ", dt.wordText.getText().toString());
        // OK is touched rather than clicked; each letter and the space after it are marked, so the
        // right answer gives ten greens.
        touch(dt.rootView.findViewById(R.id.btOK));
        assertEquals("gggggggggg", marks(dt.wordText));
        // a right answer goes on to the next word
        advance(1000);
        assertEquals(1, dt.currentWord.position);
        assertEquals("_ _ _ _ ", dt.wordText.getText().toString());
    }

    @Test
    public void dtTextOnlineReadsTheSentenceAndChecksWhatIsTyped() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtTextOnline dt = (DtTextOnline) dictate(main, R.id.btTextOnline, "DTTextOnline");
        // Row 1 is the 25-character sentence that the blanks below stand for.
        assertEquals(2, dt.listView.getAdapter().getCount());
        assertEquals("Nice to meet you, friend.", ((DtTextItem) dt.adapter.items.get(1)).text);
        // Tapping a sentence row both starts its audio and lays out one underscore per character,
        // 25 here, with no spaces between them.
        tapRow(dt.listView, 1);
        assertTrue(dt.player.isPlaying());
        assertEquals("暂停", dt.actionButton.getText().toString());
        assertEquals("_________________________", dt.wordView.getText().toString());
        // The last letter is typed wrong on purpose; Del removes one character, and the ending is
        // then typed again.
        type(dt.lettersLayout, "Nice to meet you, frienn");
        touch(dt.rootView.findViewById(R.id.btDel));
        type(dt.lettersLayout, "d.");
        touch(dt.rootView.findViewById(R.id.btOK));
        // Only the corrected text is checked, so all 25 characters are green; the deleted wrong
        // letter leaves no mark.
        assertEquals("ggggggggggggggggggggggggg", marks(dt.wordView));
    }

    @Test
    public void dtTextOnlineOkAndDeleteBeforeAnySentenceLeaveTheAnswerAlone() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtTextOnline dt = (DtTextOnline) dictate(main, R.id.btTextOnline, "DTTextOnline");
        // No sentence has been tapped yet, so there is no current item.
        String shown = dt.wordView.getText().toString();
        touch(dt.rootView.findViewById(R.id.btOK));
        touch(dt.rootView.findViewById(R.id.btDel));
        // OK and Del must leave the shown text as it was and keep the same page; neither may throw
        // or navigate.
        assertEquals(shown, dt.wordView.getText().toString());
        assertEquals(dt, page(main));
    }

    @Test
    public void dtWordPaperReadsEachWordInTurn() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtWordPaper dt = (DtWordPaper) dictate(main, R.id.btWordPaper, "DTWordPaper");
        assertEquals(3, dt.wordListView.getAdapter().getCount());
        dt.actionButton.performClick();
        assertTrue(dt.mediaPlayer.isPlaying());
        // Reading starts with the word at position 0.
        assertEquals(0, dt.currentItem.position);
        // each word is read repeat times, with the interval between the readings
        for (int i = 0; i < dt.repeat; i++) advance(1100 + dt.interval * 1000L);
        assertEquals(1, dt.currentItem.position);
    }

    @Test
    public void dtTextPaperReadsEachSentenceInTurn() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtTextPaper dt = (DtTextPaper) dictate(main, R.id.btTextPaper, "DTTextPaper");
        assertEquals(2, dt.textListView.getAdapter().getCount());
        dt.actionButton.performClick();
        assertTrue(dt.mediaPlayer.isPlaying());
        // The text page reads sentences with the same timing, using repeatCount and
        // intervalSeconds, and tracks them by index instead of position.
        assertEquals(0, dt.currentItem.index);
        // Advancing repeatCount times, each by 1100 ms plus intervalSeconds in milliseconds, must
        // move the page from sentence 0 to sentence 1.
        for (int i = 0; i < dt.repeatCount; i++) advance(1100 + dt.intervalSeconds * 1000L);
        assertEquals(1, dt.currentItem.index);
    }

    /**
     * Answer checking of the word dictation: a wrong letter is marked red and the dictation stays
     * on the word; clear puts back the blanks. Back goes to the dictation units; a locked unit
     * leads to the purchase.
     */
    @Test
    public void dictationMarksWrongLettersAndLockedUnitsLeadToPurchase() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DtWordOnline dt = (DtWordOnline) dictate(main, R.id.btWordOnline, "DTWordOnline");
        dt.actionButton.performClick();
        // Typing "hlllo" against the five-letter word makes the second letter wrong.
        type(dt.letterLayout, "hlllo");
        touch(dt.rootView.findViewById(R.id.btOK));
        // Marks go in letter-and-space pairs, so the wrong second letter turns characters 2 and 3
        // red: "ggrrgggggg".
        assertEquals("ggrrgggggg", marks(dt.wordText));
        advance(1000);
        // After the same 1000 ms that moved a right answer on, a wrong answer keeps the word at
        // position 0.
        assertEquals(0, dt.currentWord.position);
        // Clear puts back the word's blanks, ten characters for five letters.
        touch(dt.rootView.findViewById(R.id.btClear));
        assertEquals("_ _ _ _ _ ", dt.wordText.getText().toString());
        // Back from the dictation page must return to the unit list, whose rows are waited for
        // again before tapping.
        back(main);
        DictationUnit unit = (DictationUnit) waitForPage(main, "DictationUnit");
        listed(unit.listView, 2);
        // The dialog before the tap is recorded here, because the kinds dialog opened earlier is
        // still the latest one.
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(unit.listView, 1);
        assertPurchaseDialog(before);
    }

    // ---- videos and songs (视频学习) ----

    private static songUnit openSongs(MainActivity main) throws Exception {
        songUnit unit = (songUnit) openHomeColumn(main, "视频学习");
        // The song column shows the same two units as the dictation column.
        listed(unit.listView, 2);
        return unit;
    }

    private static songList openSongList(MainActivity main) throws Exception {
        tapRow(openSongs(main).listView, 0);
        songList list = (songList) waitForPage(main, "SongList");
        // The first unit lists three rows: two videos and, at index 2, a song.
        listed(list.sectionList, 3);
        return list;
    }

    private static songMain openSong(MainActivity main, int row) throws Exception {
        songList list = openSongList(main);
        tapRow(list.sectionList, row);
        songMain song = (songMain) waitForPage(main, "SongMain");
        // songCount turns positive once the page has loaded its tracks; the tests wait for it
        // before reading the track list.
        idleUntil(() -> song.songCount > 0, 15000);
        return song;
    }

    @Test
    public void songUnitListsTheUnitsWithVideosOrSongs() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        songUnit unit = openSongs(main);
        BookInfo.UnitInfo first = (BookInfo.UnitInfo) unit.listView.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.fullName);
        assertTrue(first.userType > 0);
        assertTrue(((BookInfo.UnitInfo) unit.listView.getAdapter().getItem(1)).userType <= 0);
    }

    @Test
    public void songListShowsTheUnitsVideosAndSongs() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        songList list = openSongList(main);
        // The list's items are HashMaps keyed by "VideoName" and "VideoType"; the song row carries
        // type 1.
        HashMap<?, ?> song = (HashMap<?, ?>) list.sectionList.getAdapter().getItem(2);
        assertEquals("Hello song", song.get("VideoName"));
        assertEquals(1, song.get("VideoType"));
        // A fresh row view is built here just to read the texts the adapter puts in it.
        View row = list.sectionList.getAdapter().getView(0, null, list.sectionList);
        assertEquals("Hello video", ((TextView) row.findViewById(R.id.tvSectionName)).getText().toString());
        assertEquals("课文 Amy and Tom", ((TextView) row.findViewById(R.id.tvSubName)).getText().toString());
        // On the open unit, the lock icon is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ivLock).getVisibility());
    }

    @Test
    public void songMainPlaysTheVideoWithItsTextAndIntroduction() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        songMain song = openSong(main, 0);
        assertEquals("课文", song.lyricTab.getText().toString());
        // The track list of this video holds two lines, each with its English and Chinese text.
        assertEquals(2, song.trackList.getAdapter().getCount());
        View row = song.trackList.getAdapter().getView(0, null, song.trackList);
        assertEquals("Hello! My name is Amy.", ((TextView) row.findViewById(R.id.tven)).getText().toString());
        assertEquals("你好！我叫埃米。", ((TextView) row.findViewById(R.id.tvcn)).getText().toString());
        assertTrue(song.videoView.videoPath.contains("v1061.wav"));
        assertEquals(View.VISIBLE, song.videoView.getVisibility());
        // A video shows its video view and hides the image switcher; for a song this is reversed.
        assertEquals(View.INVISIBLE, song.imageSwitcher.getVisibility());
        assertEquals(View.VISIBLE, song.introTab.getVisibility());
        assertEquals("Amy 和 Tom 第一次见面，互相问好、介绍自己。", song.introduceView.getText().toString().trim());
        // The view is prepared first, so tapping a track can start playback.
        prepared(song.videoView, song.videoView.videoPath);
        tapRow(song.trackList, 1);
        // Tapping track 1 makes it current, marks its SongItem as selected and sets the video
        // playing.
        assertEquals(1, song.currentIndex);
        assertTrue(((SongItem) song.songList.get(1)).selected);
        assertTrue(song.videoView.isPlaying());
    }

    /** Microphone input: a tone at 16 kHz, 16-bit (silence with amplitude 0). */
    private static void microphonePlays(int amplitude) {
        // A one-element array keeps the sample counter, because the anonymous source may only
        // capture effectively final locals. The tone therefore continues smoothly across reads.
        long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each sample takes two bytes, low byte first; an odd last byte of the buffer is
                // left untouched.
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    // A 220 Hz sine sampled 16000 times a second, scaled to amplitude; 8000 stays
                    // within a short's range, and 0 gives silence.
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 220 * n[0] / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // At 16000 samples of 2 bytes, a microphone yields 32 bytes per ms, so a
                    // 3200-byte read sleeps 100 ms.
                    Thread.sleep(size / 32);   // as fast as a microphone gives it (the host's clock would not wait)
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the recording thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                // Every read reports the whole requested size as filled.
                return size;
            }
        });
    }

    /**
     * Follow-reading in songMain: a scored line read aloud gets a score with shields; a line that
     * is not scored says so.
     */
    @Test
    public void songMainScoresTheReadingOfALine() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The record permission is granted before recording; the page would otherwise not get the
        // microphone.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Row 2 is the song, whose tab shows the lyrics label.
        songMain song = openSong(main, 2);
        assertEquals("歌词", song.lyricTab.getText().toString());
        // a song is sound only: the singing pictures show instead of a video
        assertEquals(View.VISIBLE, song.imageSwitcher.getVisibility());
        prepared(song.videoView, song.videoView.videoPath);
        song.pronunButton.performClick();
        assertEquals(View.VISIBLE, song.pronunLayout.getVisibility());
        tapRow(song.trackList, 0);
        assertEquals("Hello, hello, hello!", song.pronunText.getText().toString());
        // The tone is set before recording starts, so the recorder reads it from its first buffer.
        microphonePlays(8000);
        song.rootView.findViewById(R.id.llRecord).performClick();
        // The first press starts recording, and playState becomes 1.
        assertEquals(1, song.playState);
        // A real sleep, because the source paces itself on the wall clock and the scheduler's
        // advance would not feed it.
        Thread.sleep(1500);
        song.rootView.findViewById(R.id.llRecord).performClick();
        idleUntil(() -> ((SongItem) song.songList.get(0)).index >= 0, 15000);
        // The source is cleared right after scoring, so no later recording reads the tone.
        ShadowAudioRecord.clearSource();
        assertTrue(song.scoreLabel.getText().toString(), song.scoreLabel.getText().toString().startsWith("得分："));
        assertTrue(song.scoreLabel.getText().toString(), ((SongItem) song.songList.get(0)).index >= 3);
        // the recording is played back, then the line may be chosen again
        idleUntil(() -> {
            // The recording is played back, and the clock is moved 500 ms on each poll until
            // playState is back to 0.
            advance(500);
            return song.playState == 0;
        }, 10000);
        tapRow(song.trackList, 1);
        assertEquals("本句不打分。", song.scoreLabel.getText().toString());
    }

    @Test
    public void filmPlayOnActivityPlaysTheVideoFullScreenAndGivesBackThePosition() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        songMain song = openSong(main, 0);
        song.fullScreenButton.performClick();
        // Robolectric records the started activity instead of running it; the test checks the
        // intent's class and title.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilmPlayOnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Hello video", intent.getStringExtra("title"));
        // The activity is built from that same intent, so the title and the video path reach it
        // only through the extras.
        FilmPlayOnActivity film = Robolectric.buildActivity(FilmPlayOnActivity.class, intent).setup().get();
        assertEquals("Hello video", ((TextView) film.findViewById(R.id.video_title)).getText().toString());
        assertEquals(song.videoView.videoPath, shadowOf(film.videoView).getVideoPath());
        // Preparing the full-screen view starts playback; the play button then toggles it off and
        // on.
        prepared(film.videoView, song.videoView.videoPath);
        assertTrue(film.videoView.isPlaying());
        film.playButton.performClick();
        assertFalse(film.videoView.isPlaying());
        film.playButton.performClick();
        assertTrue(film.videoView.isPlaying());
        // The left title button ends the activity.
        film.findViewById(R.id.left_tv).performClick();
        assertTrue(film.isFinishing());
        // the position goes back to the player page, which goes on from there
        Intent result = shadowOf(film).getResultIntent();
        // The result intent's "result" extra must equal the result code, so the position comes
        // back both ways.
        assertEquals(shadowOf(film).getResultCode(), result.getIntExtra("result", -1));
    }

    /** The song column's lock and back rules: a locked unit leads to the purchase; back climbs to home. */
    @Test
    public void songColumnLockedUnitLeadsToPurchaseAndBackClimbsToHome() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        songUnit unit = openSongs(main);
        Dialog before = ShadowDialog.getLatestDialog();
        // The locked unit must open the purchase dialog; once closed, the free unit at row 0 opens
        // normally.
        tapRow(unit.listView, 1);
        assertPurchaseDialog(before);
        tapRow(unit.listView, 0);
        songList list = (songList) waitForPage(main, "SongList");
        listed(list.sectionList, 3);
        tapRow(list.sectionList, 1);
        songMain song = (songMain) waitForPage(main, "SongMain");
        // Each back climbs exactly one level, from the player to the list, to the units and then
        // home, and each step is waited for by its page tag.
        back(main);
        waitForPage(main, "SongList");
        back(main);
        waitForPage(main, "SongUnit");
        back(main);
        waitForPage(main, "HOME");
    }

    // ---- unit videos, search, favourites ----
    // Nothing in the app opens videoUnit, findVideo or favoriteList from home: videoUnit is only
    // the fallback of videoMain and the parent of videoList, and the favourites and search units
    // (Advert's favoriteInfo and findSongInfo) are set as the current unit by no code. These
    // tests go to them as the back navigation and videoMain do, through the navigation graph.

    private static videoUnit openVideoUnit(MainActivity main) throws Exception {
        // Navigates the graph straight to the destination id, because no home entry leads there.
        main.navController.navigate(R.id.id_videounit);
        videoUnit unit = (videoUnit) waitForPage(main, "VideoUnit");
        listed(unit.listView, 2);
        return unit;
    }

    private static videoMain openVideo(MainActivity main) throws Exception {
        tapRow(openVideoUnit(main).listView, 0);
        videoList list = (videoList) waitForPage(main, "VideoList");
        listed(list.listView, 2);
        tapRow(list.listView, 0);
        videoMain video = (videoMain) waitForPage(main, "VideoMain");
        // trackCount turns positive once the video page has loaded its tracks.
        idleUntil(() -> video.trackCount > 0, 15000);
        return video;
    }

    @Test
    public void videoUnitListsTheUnitsWithVideos() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        videoUnit unit = openVideoUnit(main);
        BookInfo.UnitInfo first = (BookInfo.UnitInfo) unit.listView.getAdapter().getItem(0);
        assertEquals("Unit 1 Hello!", first.fullName);
        // The first unit counts two videos, matching the two rows of its video list.
        assertEquals(2, first.videocount);
        assertTrue(first.userType > 0);
        BookInfo.UnitInfo second = (BookInfo.UnitInfo) unit.listView.getAdapter().getItem(1);
        assertTrue(second.userType <= 0);
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(unit.listView, 1);
        assertPurchaseDialog(before);
    }

    @Test
    public void videoListShowsTheUnitsVideos() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        tapRow(openVideoUnit(main).listView, 0);
        videoList list = (videoList) waitForPage(main, "VideoList");
        listed(list.listView, 2);
        // Row 1 is the second video; a fresh row view shows its name and its subtitle with a
        // prefix.
        View row = list.listView.getAdapter().getView(1, null, list.listView);
        assertEquals("Names video", ((TextView) row.findViewById(R.id.tvSectionName)).getText().toString());
        assertEquals("对话 What's your name?", ((TextView) row.findViewById(R.id.tvSubName)).getText().toString());
        back(main);
        waitForPage(main, "VideoUnit");
    }

    @Test
    public void videoMainPlaysTheVideoWithItsTracksAndKeepsItAsFavourite() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        videoMain video = openVideo(main);
        assertEquals(2, video.trackListView.getAdapter().getCount());
        // For a VideoItem, the fileUrl field holds the track's sentence text.
        assertEquals("Hello! My name is Amy.", ((VideoItem) video.trackList.get(0)).fileUrl);
        assertTrue(video.videoView.videoPath.contains("v1061.wav"));
        assertEquals("收藏", video.favoriteButton.getText().toString());
        video.favoriteButton.performClick();
        // The favourite is kept in the background, and only the success toast ends the wait.
        idleUntil(() -> "收藏成功。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Keeping a favourite also sets metaDirty on the app config.
        assertTrue(MainApp.adConfig.metaDirty);
        back(main);
        waitForPage(main, "VideoList");
    }

    @Test
    public void favoriteListShowsTheKeptVideosAndTheyLeadToPurchase() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        videoMain video = openVideo(main);
        video.favoriteButton.performClick();
        idleUntil(() -> "收藏成功。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The current unit must be switched to the favourites unit before navigating, because the
        // favourites page lists that unit.
        MainApp.adConfig.currentUnit = MainApp.adConfig.favoriteInfo;
        main.navController.navigate(R.id.id_favoritelist);
        favoriteList fav = (favoriteList) waitForPage(main, "FavoriteList");
        // Exactly the one video kept above is listed, and the empty-list tips stay hidden.
        listed(fav.sectionList, 1);
        assertEquals("Hello video", ((HashMap<?, ?>) fav.sectionList.getAdapter().getItem(0)).get("VideoName"));
        assertEquals(View.GONE, fav.tipsView.getVisibility());
        // the favourites unit has no free items: a kept video is played only when bought
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(fav.sectionList, 0);
        assertPurchaseDialog(before);
        // Closing the purchase dialog leaves the favourites page shown.
        assertEquals("FavoriteList", page(main).imageTag);
    }

    @Test
    public void findVideoFindsTheVideosByNameAndKeepsTheSearch() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The search unit is made the current unit before the search page opens, just as the
        // favourites unit was.
        MainApp.adConfig.currentUnit = MainApp.adConfig.findSongInfo;
        main.navController.navigate(R.id.id_findvideo);
        findVideo find = (findVideo) waitForPage(main, "FindVideo");
        // The query is in upper case; it must still find the two "Hello" videos.
        find.inputEdit.setText("HELLO");
        find.rootView.findViewById(R.id.btQuery).performClick();
        listed(find.listView, 2);
        assertEquals(View.GONE, find.tipsView.getVisibility());
        // one free search result; the others lead to the purchase
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 1 of the results leads to the purchase, while row 0 opens the video page.
        tapRow(find.listView, 1);
        assertPurchaseDialog(before);
        tapRow(find.listView, 0);
        videoMain video = (videoMain) waitForPage(main, "VideoMain");
        idleUntil(() -> video.trackCount > 0, 15000);
        // A video opened from the search carries unit id -300.
        assertEquals(-300, video.unitInfo._id);
        back(main);
        // Back returns to the search page with the query and its two results still there.
        findVideo again = (findVideo) waitForPage(main, "FindVideo");
        assertEquals("HELLO", again.inputEdit.getText().toString());
        listed(again.listView, 2);
        // A query that matches nothing shows the tips view instead of rows.
        again.inputEdit.setText("school");
        again.rootView.findViewById(R.id.btQuery).performClick();
        idleUntil(() -> again.tipsView.getVisibility() == View.VISIBLE, 10000);
    }
}
