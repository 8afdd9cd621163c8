/*
 * Drives the dictionary and translate pages of a Robolectric-hosted MainActivity from home, using
 * AppDriver to click, wait for a page by its tag and idle the looper until a condition holds. The
 * dictionary tests type a word, click query and read the definition cards built under
 * definitionContainer. The translate tests send typed text, synthesized microphone audio or a
 * generated camera photo, then check the rows added to the static GameState.historyItems list.
 * openTranslate clears that static history first, so every count starts at zero, and the speech
 * test removes the AudioRecord source it installs.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.translate.speech.TranslateHistoryItem;
import state.GameState;

/**
 * The dictionary and the translate page from the home toolbar, on the stand-in's word list
 * (data/dict.json) and sample book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes pictures as a device does (a half-written file gives null)
public class TranslateTest {
    /**
     * Applied around every test; each test then starts from home again with AppDriver.startToHome.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();


    /**
     * Clicks the home toolbar entry and waits for the page tagged "Dictionary". The cast fails if
     * a different page ends up in front.
     */
    private static Dictionary openDictionary(MainActivity main) throws Exception {
        main.findViewById(R.id.llDictionary).performClick();
        return (Dictionary) AppDriver.waitForPage(main, "Dictionary");
    }

    /**
     * Polls for up to 10 s until the result scroll is visible and its header starts with the word.
     * Checking the word matters for a second look-up on the same page, because the scroll is
     * already visible from the first one.
     */
    private static void lookUp(Dictionary dict, String word) throws Exception {
        dict.inputEdit.setText(word);
        dict.rootView.findViewById(R.id.btQuery).performClick();
        AppDriver.idleUntil(() -> dict.queryScroll.getVisibility() == View.VISIBLE
                && dict.wordView.getText().toString().startsWith(word), 10000);
    }

    /**
     * Flattens every card into one string with one line per child text. Each card must be a
     * ViewGroup whose children are all TextViews, or the casts throw ClassCastException.
     */
    private static String cards(Dictionary dict) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < dict.definitionContainer.getChildCount(); i++) {
            android.view.ViewGroup card = (android.view.ViewGroup) dict.definitionContainer.getChildAt(i);
            for (int j = 0; j < card.getChildCount(); j++) all.append(((TextView) card.getChildAt(j)).getText()).append('\n');
        }
        return all.toString();
    }

    /** Job Dictionary: type a word, see its entry, hear it, add it to the word book. */
    @Test
    public void dictionaryShowsAWordsEntryPlaysItAndAddsItToTheWordBook() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dictionary dict = openDictionary(main);
        lookUp(dict, "friend");
        // The header holds more than the bare word, so this is a contains check on the reading
        // shown with it.
        assertTrue(dict.wordView.getText().toString().contains("frend"));
        String entry = cards(dict);
        assertTrue(entry, entry.contains("【释义】") && entry.contains("朋友"));
        assertTrue(entry, entry.contains("Nice to meet you, friend."));
        // The word's sound is fetched and the header plays it (a pending play on the first show).
        AppDriver.idleUntil(() -> dict.wordView.hasOnClickListeners(), 10000);
        dict.wordView.performClick();
        // The player state is reported through ShadowSpeedMediaPlayer, which the class's @Config
        // installs.
        assertTrue(dict.mediaPlayer.isPlaying());
        // The entry is a listed word: it can go into the word book.
        assertEquals(View.VISIBLE, dict.addWordButton.getVisibility());
        dict.addWordButton.performClick();
        // The add is confirmed by a toast once the reply comes. The same add also sets the
        // wordAdded flag on MainApp.adConfig.
        AppDriver.idleUntil(() -> "添加单词“friend”成功。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(MainApp.adConfig.wordAdded);
    }

    /**
     * The look-up's branches: Chinese input looks the word up by its meaning; a word the list does
     * not hold gets no word-book button; the clear button empties the input.
     */
    @Test
    public void dictionaryLooksUpChineseAndUnlistedWords() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dictionary dict = openDictionary(main);
        lookUp(dict, "学校");
        // cards is called twice: the first call only supplies the assertion message, so a failure
        // prints the text that was shown.
        assertTrue(cards(dict), cards(dict).contains("school"));
        assertEquals(View.VISIBLE, dict.addWordButton.getVisibility());
        // This second look-up reuses the page, which is why lookUp also waits for the header to
        // change.
        lookUp(dict, "zebra");
        assertTrue(cards(dict), cards(dict).contains("示例词典没有收录这个词。"));
        assertEquals(View.GONE, dict.addWordButton.getVisibility());
        dict.clearButton.performClick();
        assertEquals("", dict.inputEdit.getText().toString());
    }

    private static TranslateFragment openTranslate(MainActivity main) throws Exception {
        // The history is static, so it outlives one test in the same JVM. Setting it to null
        // rather than clearing it lets the page build a fresh list, as in a new process.
        GameState.historyItems = null;   // as in a fresh process: the history lives as long as the app
        main.findViewById(R.id.llTranslate).performClick();
        return (TranslateFragment) AppDriver.waitForPage(main, "Translate");
    }

    /**
     * Renders each row as "type:text", for example "0:hello friend" for the typed line and
     * "1:你好朋友" for its reply. The assertions compare against this form.
     */
    private static List<String> history() {
        List<String> out = new ArrayList<>();
        for (Object o : GameState.historyItems) out.add(((TranslateHistoryItem) o).type + ":" + ((TranslateHistoryItem) o).text);
        return out;
    }

    /**
     * Throws if the history is empty, so call it only after the wait on the size.
     */
    private static TranslateHistoryItem last() {
        return (TranslateHistoryItem) GameState.historyItems.get(GameState.historyItems.size() - 1);
    }

    /** Job TranslateFragment: text both ways, the reply read aloud, kept in the history list. */
    @Test
    public void translateTurnsTextBothWaysIntoTheHistory() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        TranslateFragment tr = openTranslate(main);
        ListView list = tr.rootView.findViewById(R.id.lvContent);
        tr.inputEditText.setText("hello friend");
        tr.rootView.findViewById(R.id.btSend).performClick();
        // The input is cleared as soon as it is sent, before any reply has come.
        assertEquals("", tr.inputEditText.getText().toString());
        // Each send adds two rows, the user's line and then the reply, so one send gives 2 and two
        // sends give 4.
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 2, 10000);
        assertEquals("1:你好朋友", history().get(1));
        // The reply came with its reading: kind 3 plays the file from the row.
        assertEquals(3, last().contentKind);
        // For kind 3 the translation field holds a file path, and the file must not be empty.
        assertTrue(new File(last().translation).length() > 0);
        tr.inputEditText.setText("老师");
        tr.rootView.findViewById(R.id.btSend).performClick();
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 4, 10000);
        assertEquals("[0:hello friend, 1:你好朋友, 0:老师, 1:teacher]", history().toString());
        // The ListView's adapter shows the same four rows as the history.
        assertEquals(4, list.getAdapter().getCount());
    }

    /** A steady tone as the microphone hears it, 16 kHz 16-bit. */
    private static void microphonePlays(double hz) {
        // A one-element array so the anonymous source can keep the sample count across successive
        // reads.
        long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first. The loop stops at i + 1 <
                // size, so an odd final byte is left untouched while size is still returned.
                for (int i = 0; i + 1 < size; i += 2, n[0]++) {
                    // Amplitude 8000 of the 32767 maximum, with phase 2π·hz·n/16000. With hz 0
                    // every sample is 0, which is silence.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * hz * n[0] / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // 16000 samples/s × 2 bytes is 32 bytes per ms, so the read takes as long as real
                // audio would. For example, 3200 bytes sleeps 100 ms.
                try { Thread.sleep(size / 32); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return size;
            }
        });
    }

    private static void touch(View v, int action) {
        // One event at (1,1), inside the view, with down time, event time and meta state all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * The speech path: hold the speak button, say a sample sentence (its sound's tone), let go;
     * the recording goes to translateaudio and its translation comes back read aloud. Silence
     * gets the not-heard reply.
     */
    @Test
    public void translateHearsSpeechAndSaysWhenItHeardNothing() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the page opens, so no permission request stands in the way of recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TranslateFragment tr = openTranslate(main);
        View toggle = tr.rootView.findViewById(R.id.vInput);
        // Switches the input from the keyboard to the hold-to-speak button.
        toggle.performClick();
        assertEquals(View.VISIBLE, tr.speakButton.getVisibility());
        // The stand-in's tone for s1021.wav ("Hello! My name is Amy.").
        microphonePlays(330 + Math.floorMod("s1021.wav".hashCode(), 440));
        touch(tr.speakButton, MotionEvent.ACTION_DOWN);
        // Holds the button for 800 ms of real time while the paced reads fill the recording.
        Thread.sleep(800);
        touch(tr.speakButton, MotionEvent.ACTION_UP);
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 2, 15000);
        // The user's row of a spoken pair is of kind 1, and the reply is of kind 3, read aloud.
        assertEquals(1, ((TranslateHistoryItem) GameState.historyItems.get(0)).contentKind);
        assertTrue(last().text, last().text.startsWith("你好"));
        assertEquals(3, last().contentKind);

        // Zero Hz gives all-zero samples, so this recording is silent.
        microphonePlays(0);
        touch(tr.speakButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(500);
        touch(tr.speakButton, MotionEvent.ACTION_UP);
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 4, 15000);
        assertEquals("抱歉，我没听出来，您可以再试试", last().text);
        // Removes the tone source so that later recordings in this JVM do not hear it.
        ShadowAudioRecord.clearSource();
    }

    /**
     * The photo path: with a crop app on the device the picture button shows; the camera's photo,
     * cropped, goes to translateimg and comes back marked with its translation. A picture the
     * stand-in does not know gets the not-understood reply.
     */
    @Test
    public void translateReadsAPhotoAndSaysWhenItSawNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName crop = new ComponentName("com.example.crop", "com.example.crop.Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(crop, filter);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Camera");
        // Registers a camera activity for IMAGE_CAPTURE so that the page's camera intent can
        // resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = AppDriver.startToHome(false);
        TranslateFragment tr = openTranslate(main);
        View send = tr.rootView.findViewById(R.id.vSend);
        // Visible only because the crop activity was registered before the page opened.
        assertEquals(View.VISIBLE, send.getVisibility());

        // The stand-in's picture of the sample word "school" is of one colour: photograph that colour.
        int colour = sampleColour("school");
        takePhoto(main, tr, send, colour);
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 3, 15000);
        // One photo adds three rows, and the middle one (index 1) is of kind 2.
        assertEquals(2, ((TranslateHistoryItem) GameState.historyItems.get(1)).contentKind);
        assertEquals("school ", last().text);   // auto mode reads pictures as Chinese

        // A black photo matches no sample word's colour.
        takePhoto(main, tr, send, Color.BLACK);
        AppDriver.idleUntil(() -> GameState.historyItems.size() == 5, 15000);
        assertEquals("抱歉，我也没看懂，您可以再试试", last().text);
    }

    /** The colour of the stand-in's placeholder picture of a sample word. */
    private static int sampleColour(String word) throws Exception {
        // Reads the sample book from a path relative to the test's working directory. Missing
        // files or keys throw, and the test then fails.
        com.google.gson.JsonObject book = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs", "server", "data", "books", "1001.json")), "UTF-8")).getAsJsonObject();
        for (com.google.gson.JsonElement u : book.getAsJsonArray("units"))
            for (com.google.gson.JsonElement w : u.getAsJsonObject().getAsJsonArray("words"))
                if (w.getAsJsonObject().get("word").getAsString().equals(word)) {
                    // The seed is the hash of the word's image name, so the same name always gives
                    // the same colour.
                    int seed = w.getAsJsonObject().get("image").getAsString().hashCode();
                    // Each channel is 96 plus seven bits of the seed (bits 0–6, 8–14 and 16–22),
                    // giving 96..223. Shift binds tighter than &, so seed >> 8 & 0x7f is (seed >>
                    // 8) & 0x7f. For example, a low byte of 0x85 gives red 96 + 5 = 101.
                    return Color.rgb(96 + (seed & 0x7f), 96 + (seed >> 8 & 0x7f), 96 + (seed >> 16 & 0x7f));
                }
        // The word was not found in any unit; the AssertionError carries the word.
        throw new AssertionError(word);
    }

    private static void takePhoto(MainActivity main, TranslateFragment tr, View send, int colour) throws Exception {
        // Opens the choose dialog; its OK button takes a photo.
        send.performClick();
        android.app.Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btOK).performClick();   // 拍照
        // The page sets photoUri when it starts the camera, and the photo has to be written there.
        AppDriver.idleUntil(() -> tr.photoUri != null, 5000);
        Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A 400×300 image of one colour, written where the camera would save it. Compressing a
        // single flat colour as JPEG at quality 95 keeps it close to the chosen colour.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        try (OutputStream out = main.getContentResolver().openOutputStream(tr.photoUri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Request code 5 reports the camera's result. The data is null because the photo is
        // already at photoUri, and the page then starts the crop activity.
        tr.onActivityResult(5, Activity.RESULT_OK, null);
        Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // Request code 6 reports the crop's result, after which the page sends the picture and the
        // rows arrive.
        tr.onActivityResult(6, Activity.RESULT_OK, null);
    }
}
