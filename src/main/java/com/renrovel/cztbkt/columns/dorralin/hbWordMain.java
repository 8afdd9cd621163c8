/*
 * Displays one entry of the shared GameState.wordList, chosen by GameState.wordIndex, with its
 * word, HTML meaning, phonetic, a picture sized from MainApp.adInterval, and an audio icon that is
 * enabled only when the entry has an audio URL. onViewCreated does all the setup in one pass. It
 * clamps the index, reads two toggles from SharedPreferences, and creates a MediaPlayer whose
 * prepared and completion events go to external handlers. It then loads the picture from the
 * per-book img folder or downloads it in the background, and reads Letter.data into letterData.
 * onDestroyView releases the player and cancels the timer, and a static helper spins the picture
 * when animation is on.
 */
package com.renrovel.cztbkt.columns.dorralin;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alipay.ActionRunnable;
import app.click.PlayerPreparedHandler;
import app.dorralin.ui.MainActionListener;
import app.dorralin.ui.MultiCallback;
import app.dorralin.ui.PlayButtonListener;
import app.dorralin.ui.SettingsDialogClickListener;
import app.dorralin.ui.WordMainNavClickListener;
import app.dorralin.ui.WordRecordClickListener;
import app.model.ServerConfig;

import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import state.GameState;

/**
 * Shows the word at GameState.wordIndex in GameState.wordList with its meaning, phonetic, picture
 * and audio icon, and auto-plays the audio when there is any.
 */
public class hbWordMain extends ImageFragment {
    public TextView wordText;
    public MultiCallback downloadCallback;
    public boolean animateWord;
    public Button nextButton;
    public DelayedActionTimer timer;
    /**
     * Whole contents of filesDirPath/Letter.data, or null when that file is missing, empty, throws
     * while reading or yields no bytes.
     */
    public byte[] letterData;
    public ImageView wordImage;
    public ImageView audioImage;
    public boolean letterSound;
    /**
     * Set true only after the image folder exists, so it stays false when onViewCreated returns
     * early.
     */
    public boolean loaded;
    public MediaPlayer mediaPlayer;
    public Button prevButton;
    /**
     * Same list object as GameState.wordList, taken when the fragment is constructed, so the
     * bounds check and lookup below use that shared list.
     */
    public final ArrayList wordList = GameState.wordList;
    /**
     * Entry at the clamped GameState.wordIndex, and the source of every text, audio flag and image
     * value shown.
     */
    public ServerConfig currentWord;

    // Spins the word picture once around its vertical axis when animation is enabled.
    public static void spinWordImage(hbWordMain wordMain) {
        if (!wordMain.animateWord) return;
        // A large camera distance limits the perspective distortion as the picture turns edge-on
        // during the Y rotation.
        wordMain.wordImage.setCameraDistance(60000.0f);
        // One full turn from 0 to 360 degrees over 2000 ms, so the picture ends facing front
        // again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wordMain.wordImage, "rotationY", 0.0f, 360.0f);
        animator.setDuration(2000L);
        animator.start();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        imageTag = "HBWordMain";
        return inflater.inflate(R.layout.fragment_hbwordmain, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The player stays null when onViewCreated returned before creating it, which is why it is
        // null-checked.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // Release happens whether or not it was playing, and the field is cleared so a later
            // null check sees the player is gone.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        DelayedActionTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(GameState.topic, "绘本单词");

        SharedPreferences sp;
        TextView unitText;
        TextView metText;
        TextView wordPhonetic;
        // Per-book image folder, e.g. bookId 12 gives filesDirPath + "/book12/img/"; if it neither
        // exists nor can be created, the view is left unfilled and no player is made.
        String imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
        File imageDirFile = new File(imageDir);
        boolean createdImageDir = imageDirFile.exists() || imageDirFile.mkdirs();
        if (!createdImageDir) {
            return;
        }
        // An out-of-range index is reset to the first word, e.g. index 10 with 10 words becomes 0,
        // so the get below stays in range.
        if (GameState.wordIndex >= this.wordList.size() || GameState.wordIndex < 0) {
            GameState.wordIndex = 0;
        }
        this.loaded = true;
        // Mode 0 is Context.MODE_PRIVATE; both toggles default to true when never saved.
        sp = mainActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
        this.letterSound = sp.getBoolean("HBLetterSound", true);
        this.animateWord = sp.getBoolean("HBWordAnimate", true);
        this.mediaPlayer = new MediaPlayer();
        // Both callbacks receive this fragment and the code 26, and the player is ready for them
        // before any audio is requested.
        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(26, hbWordMain.this));
        this.mediaPlayer.setOnCompletionListener(new CompletionDispatcher(26, hbWordMain.this));
        unitText = rootView.findViewById(R.id.tvTitle);
        wordText = rootView.findViewById(R.id.tvWorden);
        metText = rootView.findViewById(R.id.tvWordcn);
        wordPhonetic = rootView.findViewById(R.id.tvPhonetic);
        audioImage = rootView.findViewById(R.id.ivAudio0);
        wordImage = rootView.findViewById(R.id.ivWord);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        int imgHeight;
        LinearLayout.LayoutParams imgParam;
        String filePath;
        File imageFile;
        boolean exists;
        currentWord = (ServerConfig) wordList.get(GameState.wordIndex);
        rootView.findViewById(R.id.ivMenu)
                .setOnClickListener(new SettingsDialogClickListener(this));

        WordRecordClickListener wordRecordOnclick = new WordRecordClickListener(hbWordMain.this);
        PlayButtonListener wordPracticeBtnOnclick = new PlayButtonListener(hbWordMain.this);
        rootView.findViewById(R.id.ivBack)
                .setOnClickListener(new WordMainNavClickListener(hbWordMain.this));
        int unitAmount = wordList.size();
        // The counter is 1-based: index 0 of 5 words shows 1/5.
        unitText.setText(String.format(Locale.CHINESE, "趣背单词（第%d/%d个）",
                GameState.wordIndex + 1, unitAmount));
        if (GameState.wordIndex == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // between the first and later words.
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        nextButton.setText("继续");
        prevButton.setOnClickListener(wordPracticeBtnOnclick);
        nextButton.setOnClickListener(wordPracticeBtnOnclick);
        wordText.setText(currentWord.word);
        // Meaning lines are separated by '|' in the data, and each becomes an HTML break, e.g.
        // "a|b" shows as two lines.
        metText.setText(Html.fromHtml(currentWord.meaning.replace("|", "<br>")));
        wordPhonetic.setText(currentWord.phonetic);
        if (!TextUtils.isEmpty(currentWord.audioUrl)) {
            // Level 1 shows the playable icon and level 0 the disabled one; the enabled state set
            // here also decides the autoplay at the end of this method.
            audioImage.setImageLevel(1);
            audioImage.setOnClickListener(wordRecordOnclick);
            audioImage.setEnabled(true);
        } else {
            audioImage.setImageLevel(0);
            audioImage.setEnabled(false);
        }
        ViewGroup.LayoutParams wordImageParam = wordImage.getLayoutParams();
        imgParam = (LinearLayout.LayoutParams) wordImageParam;
        // Height is 56% of adInterval minus 40, truncated by the cast, e.g. 1040 gives 1000 * 0.56
        // = 560.
        imgHeight = (int)((MainApp.adInterval - 40) * 0.56);
        imgParam.height = imgHeight;
        wordImage.setLayoutParams(imgParam);
        filePath = imageDir + currentWord.imageName;
        imageFile = new File(filePath);
        exists = imageFile.exists();
        // A zero-length file is treated like a missing one and fetched again.
        if (exists && imageFile.length() > 0) {
            this.wordImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
        } else {
            // Downloads imageUrl to filePath on the shared cached pool, off the UI thread; the
            // MultiCallback built with this fragment and code 2 receives the result.
            new BitmapLoadTask(new MultiCallback(2, hbWordMain.this))
                    .executeOnExecutor(
                            ApiRequestTask.cachedThreadPool,
                            new String[]{currentWord.imageUrl,
                            filePath});
        }
        byte[] data = null;
        File letterDataPath = new File(MainApp.filesDirPath + "/Letter.data");
        if (letterDataPath.exists()) {
            try {
                FileInputStream fis = new FileInputStream(letterDataPath);
                // Only a non-empty file is read into a buffer sized by available(), and data is
                // kept only when read returns a positive count.
                if (fis.getChannel().size() != 0) {
                    byte[] fileData = new byte[fis.available()];
                    int read = fis.read(fileData);
                    fis.close();
                    if (read > 0) {
                        data = fileData;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.letterData = data;
        nextButton.setText("继续");
        prevButton.setText("上一个");
        wordImage.setOnClickListener(new MainActionListener(hbWordMain.this));
        if (audioImage.isEnabled()) {
            // When the word has audio, an ActionRunnable carrying the icon's own click listener
            // and code 27 is posted to the icon's queue, so it runs after this setup finishes
            // instead of inside it.
            audioImage.post(new ActionRunnable(hbWordMain.this, wordRecordOnclick, 27));
        }
    }
}
