package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.PlayClickListener;
import com.renrovel.cztbkt.columns.diandu.PlaybackTimer;
import com.renrovel.cztbkt.columns.diandu.dianduPagesFragment;
import com.renrovel.cztbkt.columns.diandu.trackFragment;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.speech.utilitis.ImageFragment;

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

import app.model.PracticeConfig;

/**
 * The textbook read-along (课本点读: units, pages, a page's sentence areas) and the textbook texts
 * (课文详解: units, a unit's sentences with play, record and score) on the stand-in's sample book:
 * Unit 1 free, Unit 2 locked; each unit one page with two sentence areas and two sentences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes pictures as a device does (a half-written file gives null)
public class TextbookTest {
    @Rule
    public final TestRule settle = AppDriver.settle();


    private static void tapRow(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** A locked unit's tap shows the not-bought dialog; its 购买 leads to the purchase page. */
    private static void lockedLeadsToPurchase(MainActivity main, AdapterView<?> list, ImageFragment units) throws Exception {
        tapRow(list, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(units, AppDriver.page(main));
        TextView buy = d.findViewById(R.id.btSelect);
        assertEquals("购买", buy.getText().toString());
        buy.performClick();
        AppDriver.waitForPage(main, "GoBuy");
        back(main);
        AppDriver.waitForPage(main, units.imageTag);
    }

    /** The device's back key. */
    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static DianduUnit openDiandu(MainActivity main) throws Exception {
        return (DianduUnit) AppDriver.openHomeColumn(main, "课本点读");
    }

    private static dianduPagesFragment openPages(MainActivity main) throws Exception {
        DianduUnit units = openDiandu(main);
        AppDriver.idleUntil(() -> units.unitListView.getAdapter() != null, 10000);
        tapRow(units.unitListView, 0);
        dianduPagesFragment pages = (dianduPagesFragment) AppDriver.waitForPage(main, "DianDuPage");
        // The page picture is written to disk just after it arrives.
        AppDriver.idleUntil(() -> pages.pagesLoaded && pages.audioLoaded && pages.popup == null
                && new java.io.File(pages.pagesDir, "p1031.png").length() > 0, 15000);
        return pages;
    }

    private static trackFragment openPage(MainActivity main) throws Exception {
        dianduPagesFragment pages = openPages(main);
        tapRow(pages.gridView, 0);
        return (trackFragment) AppDriver.waitForPage(main, "PageTrack");
    }

    /** Job DianduUnit: the book's units, the free one opens its pages, the locked one leads to purchase. */
    @Test
    public void dianduUnitListsTheUnitsAndOpensOnlyTheFreeOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        DianduUnit units = openDiandu(main);
        AppDriver.idleUntil(() -> units.unitListView.getAdapter() != null, 10000);
        ListView list = units.unitListView;
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Unit 1 Hello!", ((TextView) row.findViewById(R.id.tven)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.tvcn)).getText().toString());
        lockedLeadsToPurchase(main, list, units);
        tapRow(((DianduUnit) AppDriver.page(main)).unitListView, 0);
        AppDriver.waitForPage(main, "DianDuPage");
        assertEquals("Unit 1", MainApp.adConfig.currentUnit.unitname);
    }

    /** Job dianduPagesFragment: the unit's pages and sounds download, the page grid shows them, a page opens. */
    @Test
    public void dianduPagesDownloadTheUnitsPagesAndOpenOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        dianduPagesFragment pages = openPages(main);
        assertEquals(1, pages.gridView.getAdapter().getCount());
        assertTrue(new java.io.File(MainApp.filesDirPath + "/book1001/mp3/s1021.wav").length() > 0);
        assertEquals(2, MainApp.adConfig.currentUnit.m_pagelist.get(0).regions.length);
        tapRow(pages.gridView, 0);
        AppDriver.waitForPage(main, "PageTrack");
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a sentence area of the shown page at its middle (areas are fractions of the page). */
    private static void tapArea(trackFragment track, double left, double right, double top, double bottom) {
        ImageView page = (ImageView) track.imageViews.get(track.viewPager.getCurrentItem());
        page.layout(0, 0, 480, 640);
        tap(page, (float) (480 * (left + right) / 2), (float) (640 * (top + bottom) / 2));
    }

    /** Job trackFragment: a tap on a sentence area shows that sentence and plays its sound. */
    @Test
    public void trackTapOnASentenceAreaPlaysIt() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        trackFragment track = openPage(main);
        assertEquals(1, track.imageViews.size());
        tapArea(track, 0.05, 0.95, 0.5, 0.8);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String shown = ((TextView) d.findViewById(R.id.tvText)).getText().toString();
        assertTrue(shown, shown.contains("Nice to meet you, friend.") && shown.contains("很高兴认识你，朋友。"));
        assertEquals(1, track.selectedIndex);
        // Its sound is playing: the stop button is live and the sentence's seconds count down.
        ImageView stop = d.findViewById(R.id.ivStop);
        assertEquals(R.drawable.ic_stop, shadowOf(stop.getDrawable()).getCreatedFromResId());
    }

    /**
     * The page's rules: a tap outside every area does nothing; once every sentence of the page was
     * heard the page is marked done on the screen and at the server, so the unit shows 已学 the
     * next time the app loads the book; back leads to the pages and then to the units.
     */
    @Test
    public void trackMarksThePageDoneOnceEverySentenceWasHeard() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        trackFragment track = openPage(main);
        Dialog before = ShadowDialog.getLatestDialog();
        tapArea(track, 0.0, 1.0, 0.9, 1.0);
        assertEquals(before, ShadowDialog.getLatestDialog());
        tapArea(track, 0.05, 0.95, 0.1, 0.4);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, MainApp.adConfig.currentUnit.m_pagelist.get(0).status);
        tapArea(track, 0.05, 0.95, 0.5, 0.8);
        assertEquals(1, MainApp.adConfig.currentUnit.m_pagelist.get(0).status);
        assertEquals(R.drawable.ic_done_d, shadowOf(track.titleView.getCompoundDrawables()[0]).getCreatedFromResId());
        ShadowDialog.getLatestDialog().dismiss();
        back(main);
        AppDriver.waitForPage(main, "DianDuPage");
        back(main);
        AppDriver.waitForPage(main, "DianduUnit");
        Thread.sleep(300);   // lets the done request reach the server

        MainActivity again = AppDriver.startToHome(false);
        DianduUnit units = openDiandu(again);
        AppDriver.idleUntil(() -> units.unitListView.getAdapter() != null, 10000);
        View row = units.unitListView.getAdapter().getView(0, null, units.unitListView);
        assertEquals("已学", ((TextView) row.findViewById(R.id.tvdone)).getText().toString());
    }

    /**
     * A sentence read in 我来读 is what 重复播放 of that one sentence plays, and each round of the
     * repeat, not only the first, lasts as long as the reading.
     */
    @Test
    public void trackRepeatOfOneSentencePlaysTheOwnReadingEveryRound() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        trackFragment track = openPage(main);
        track.myReadButton.performClick();
        tapArea(track, 0.05, 0.95, 0.5, 0.8);
        Dialog reading = ShadowDialog.getLatestDialog();
        microphonePlays(8000);
        reading.findViewById(R.id.ivRecord).performClick();
        Thread.sleep(1000);
        reading.findViewById(R.id.ivStop).performClick();
        TextView prompt = reading.findViewById(R.id.tvRecordText);
        AppDriver.idleUntil(() -> "正在播放您的录音。".equals(prompt.getText().toString()), 15000);
        ShadowAudioRecord.clearSource();
        reading.dismiss();
        // The taps are a moment apart, as a user's are; closer ones make a double tap.
        AppDriver.advance(500);
        track.repeatButton.performClick();
        tapArea(track, 0.05, 0.95, 0.5, 0.8);
        AppDriver.advance(500);
        tapArea(track, 0.05, 0.95, 0.5, 0.8);
        Dialog d = ShadowDialog.getLatestDialog();
        ClickTextDialog repeat = ((PlayClickListener) shadowOf((View) d.findViewById(R.id.ivStop)).getOnClickListener()).host;
        assertEquals(repeat.buildPath(3), repeat.currentPath);
        assertEquals("1", ((TextView) d.findViewById(R.id.tvScore)).getText().toString());
        PlaybackTimer first = repeat.playbackTimer;
        // The reading's second ends and the next round is timed for its whole second again.
        AppDriver.advance(1000);
        assertTrue(repeat.playbackTimer != first && shadowOf(repeat.playbackTimer).hasStarted());
        assertEquals(1000, shadowOf(repeat.playbackTimer).getMillisInFuture());
        d.dismiss();
    }

    private static TextbookUnit openTextbook(MainActivity main) throws Exception {
        TextbookUnit units = (TextbookUnit) AppDriver.openHomeColumn(main, "课文详解");
        AppDriver.idleUntil(() -> units.gridView.getAdapter() != null, 10000);
        return units;
    }

    /** Job TextbookUnit: the units with texts, the free one opens, the locked one leads to purchase. */
    @Test
    public void textbookUnitListsTheUnitsAndOpensOnlyTheFreeOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        TextbookUnit units = openTextbook(main);
        assertEquals(2, units.gridView.getAdapter().getCount());
        lockedLeadsToPurchase(main, units.gridView, units);
        TextbookUnit again = (TextbookUnit) AppDriver.page(main);
        AppDriver.idleUntil(() -> again.gridView.getAdapter() != null, 10000);
        tapRow(again.gridView, 0);
        AppDriver.waitForPage(main, "TextbookMain");
        assertEquals("Unit 1", MainApp.adConfig.currentUnit.unitname);
    }

    private static TextbookMain openText(MainActivity main) throws Exception {
        TextbookUnit units = openTextbook(main);
        tapRow(units.gridView, 0);
        TextbookMain text = (TextbookMain) AppDriver.waitForPage(main, "TextbookMain");
        AppDriver.idleUntil(() -> {
            AppDriver.advance(200);
            return text.popup == null || !text.popup.isShowing();
        }, 15000);
        AppDriver.idleUntil(() -> text.loadedCount >= text.totalCount && text.sentenceList.size() == 2, 15000);
        return text;
    }

    /** Job TextbookMain: the unit's sentences with their translation; tapping one plays it. */
    @Test
    public void textbookMainShowsTheSentencesAndPlaysOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        TextbookMain text = openText(main);
        ListView list = text.sentenceListView;
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好！我叫埃米。", ((TextView) row.findViewById(R.id.tvcn)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tven)).getText().toString().contains("Hello! My name is Amy."));
        tapRow(list, 1);
        assertTrue(text.player.isPlaying());
        assertEquals(1, text.currentSentenceIndex);
        assertTrue(((PracticeConfig) text.sentenceList.get(1)).isPlaying);
        back(main);
        AppDriver.waitForPage(main, "TextbookUnit");
    }

    /** Loud speech for the microphone: a tone at 16 kHz, 16-bit. */
    private static void microphonePlays(int amplitude) {
        long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 220 * n[0] / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try { Thread.sleep(size / 32); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return size;
            }
        });
    }

    private static void recordFor(TextbookMain text, long millis) throws Exception {
        text.rootView.findViewById(R.id.llRecord).performClick();
        assertEquals(1, text.pendingCount);
        Thread.sleep(millis);
        text.rootView.findViewById(R.id.llRecord).performClick();
        // Scoring, then the recording's own playback, end with the record button free again.
        AppDriver.idleUntil(() -> {
            AppDriver.advance(100);
            return text.pendingCount == 0;
        }, 15000);
    }

    /**
     * Follow-reading: choosing a sentence is asked for first; a reading of the sentence's length
     * scores high with shields lit and the recording can be played back; silence scores 0.
     */
    @Test
    public void textbookMainScoresTheReadingOfASentence() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextbookMain text = openText(main);
        text.pronunButton.performClick();
        assertEquals(View.VISIBLE, text.pronunLayout.getVisibility());
        text.rootView.findViewById(R.id.llRecord).performClick();
        assertEquals("请点击选择跟读的句子。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, text.pendingCount);

        tapRow(text.sentenceListView, 0);
        assertEquals(1021, text.selectedPosition);
        microphonePlays(8000);
        recordFor(text, 2200);
        String score = text.scoreText.getText().toString();
        assertTrue(score, score.startsWith("得分："));
        PracticeConfig first = (PracticeConfig) text.sentenceList.get(0);
        assertTrue(score, first.starCount >= 3);
        assertEquals(View.VISIBLE, text.shieldLayout.getVisibility());
        assertEquals(1, text.playRecordImage.getDrawable().getLevel());
        text.rootView.findViewById(R.id.llPlayrecord).performClick();
        assertTrue(text.player.isPlaying());
        // The playback's timer ends it and frees the record button.
        AppDriver.advance(4000);
        assertEquals(0, text.pendingCount);

        microphonePlays(0);
        recordFor(text, 1000);
        assertEquals(0, first.starCount);
        assertTrue(text.scoreText.getText().toString(), text.scoreText.getText().toString().contains("没有听到声音"));
        ShadowAudioRecord.clearSource();
        text.pronunButton.performClick();
        assertEquals(View.GONE, text.pronunLayout.getVisibility());
        assertFalse((Boolean) text.pronunButton.getTag());
    }

    /** Playing back one's own reading before there is one leaves the record button free. */
    @Test
    public void textbookMainRecordsAfterPlayingBackAMissingRecording() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextbookMain text = openText(main);
        text.pronunButton.performClick();
        tapRow(text.sentenceListView, 0);
        text.rootView.findViewById(R.id.llPlayrecord).performClick();
        microphonePlays(0);
        recordFor(text, 1000);
        assertTrue(text.scoreText.getText().toString(), text.scoreText.getText().toString().contains("没有听到声音"));
        ShadowAudioRecord.clearSource();
    }
}
