/*
 * Sets up pronunciation practice for the GameState.wordList entry at GameState.wordIndex, showing
 * the word, HTML meaning, phonetic and an audio icon enabled only for entries with an audio URL.
 * onViewCreated clamps the index and creates the replay MediaPlayer. It derives the recording
 * length from the word length and points the replay control at a per-user, per-word WAV path in
 * the book's audio folder. Recording, replay, audio and navigation are handed to listener objects
 * built with this fragment, and the score and shield rows start hidden. onDestroyView stops and
 * releases the player, releases the recorder and cancels the timer, null-checking each.
 */
package com.renrovel.cztbkt.columns.dorralin;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dorralin.ui.AudioPlayListener;
import app.dorralin.ui.ReadRecordStarter;
import app.dorralin.ui.RecordClickListener;
import app.dorralin.ui.WordReadClickListener;
import app.dorralin.ui.WordReadNavClickListener;
import app.model.ServerConfig;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import state.GameState;

/**
 * Pronunciation practice for the word at GameState.wordIndex: plays its audio and records the
 * user's attempt to a per-user, per-word WAV file, with score and shields hidden at first.
 */
public class hbWordRead extends ImageFragment {
    public TextView wordText;
    public boolean recordEnabled;
    public Button nextButton;
    public LinearLayout scoreLayout;
    /**
     * Maximum recording length in seconds for the current word, computed in onViewCreated.
     */
    public int recordSeconds;
    public ImageView audioImage;
    /**
     * Replays the user's recording; created in onViewCreated, with completion handled by
     * PlaybackCompletionListener.
     */
    public MediaPlayer recordPlayer;
    public AudioRecorder recorder;
    public TextView scoreText;
    public ImageView shield4;
    public ImageView shield5;
    public boolean recording;
    public Button prevButton;
    public DelayedActionTimer timer;
    /**
     * Reset to 0 each time a word is shown.
     */
    public int scoreValue;
    public ImageView shield3;
    public LinearLayout shieldLayout;
    public TextView recordText;
    public TextView commentText;
    public int elapsed;
    public ImageView shield1;
    public ImageView shield2;
    public ImageView playRecordImage;
    public ImageView recordImage;
    /**
     * Per-book audio folder that also holds the user's recordings; it is assigned before the
     * folder check, so it is set even when onViewCreated returns early.
     */
    public String audioDir;
    public final ArrayList wordList = GameState.wordList;
    public ServerConfig currentWord;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        imageTag = "HBWordRead";
        return inflater.inflate(R.layout.fragment_hbwordread, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Each resource is null-checked, released and nulled, so a second teardown or an
        // early-returned setup skips it safely.
        if (recordPlayer != null) {
            if (recordPlayer.isPlaying()) {
                recordPlayer.stop();
            }
            recordPlayer.release();
            recordPlayer = null;
        }
        if(recorder != null) {
            recorder.release();
            recorder = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(GameState.topic, "绘本单词");

        TextView unitText;
        TextView meaningText;
        TextView phonetic;
        audioDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
        File audioDirFile = new File(audioDir);
        boolean isAudioDirExist = audioDirFile.exists() || audioDirFile.mkdirs();
        if (!isAudioDirExist) {
            return;
        }
        // An out-of-range index falls back to the first word so the get below stays in range, e.g.
        // index 8 with 8 words becomes 0.
        if (GameState.wordIndex >= this.wordList.size() || GameState.wordIndex < 0) {
            GameState.wordIndex = 0;
        }
        this.recordPlayer = new MediaPlayer();
        unitText = rootView.findViewById(R.id.tvTitle);
        wordText = rootView.findViewById(R.id.tvWorden);
        meaningText = rootView.findViewById(R.id.tvWordcn);
        phonetic = rootView.findViewById(R.id.tvPhonetic);
        audioImage = rootView.findViewById(R.id.ivAudio0);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        shieldLayout = rootView.findViewById(R.id.llShield);
        scoreLayout = rootView.findViewById(R.id.llScore);
        RelativeLayout playRecordImageRl = rootView.findViewById(R.id.rlPlayRecord);
        RelativeLayout recordImageRl = rootView.findViewById(R.id.rlRecord);
        recordText = rootView.findViewById(R.id.tvRecordText);
        playRecordImage = rootView.findViewById(R.id.ivPlayrecord);
        recordImage = rootView.findViewById(R.id.ivRecord);
        scoreText = rootView.findViewById(R.id.tvScore);
        commentText = rootView.findViewById(R.id.tvComment);

        shield1 = rootView.findViewById(R.id.ivShield1);
        shield2 = rootView.findViewById(R.id.ivShield2);
        shield3 = rootView.findViewById(R.id.ivShield3);
        shield4 = rootView.findViewById(R.id.ivShield4);
        shield5 = rootView.findViewById(R.id.ivShield5);
        int wordLen;
        int recordSeconds;
        String format;
        String filePath;
        File recordFile;
        currentWord = (ServerConfig) wordList.get(GameState.wordIndex);
        View.OnClickListener wordRecordBtnOnclick = new WordReadClickListener(hbWordRead.this);
        rootView.findViewById(R.id.ivBack).setOnClickListener(new WordReadNavClickListener(hbWordRead.this));
        int recLen = wordList.size();
        // The counter is 1-based: index 2 of 6 words shows 3/6.
        unitText.setText(String.format(Locale.CHINESE, "单词读音（第%d/%d个）", GameState.wordIndex + 1, recLen));
        if (GameState.wordIndex == 0) {
            // INVISIBLE keeps the button's space, so the layout stays put on the first word.
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        nextButton.setText("继续");
        prevButton.setOnClickListener(wordRecordBtnOnclick);
        nextButton.setOnClickListener(wordRecordBtnOnclick);
        wordText.setText(currentWord.word);
        // Each '|' in the meaning becomes an HTML line break.
        meaningText.setText(Html.fromHtml(currentWord.meaning.replace("|", "<br>")));
        phonetic.setText(currentWord.phonetic);
        // Recording time grows with the word length
        wordLen = currentWord.word.length();
        // Integer division adds one second per full 12 characters: "apple" (5) gives 2 s, 12
        // characters give 3 s and 24 give 4 s.
        recordSeconds = (wordLen / 12) + 2;
        this.recordSeconds = recordSeconds;
        // The same prompt text is later handed to the completion listener along with this
        // fragment.
        format = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", recordSeconds);
        recordText.setText(format);
        this.scoreValue = 0;
        if (!TextUtils.isEmpty(currentWord.audioUrl)) {
            audioImage.setImageLevel(1);
            audioImage.setOnClickListener(new AudioPlayListener(hbWordRead.this));
            audioImage.setEnabled(true);
        } else {
            audioImage.setImageLevel(0);
            audioImage.setEnabled(false);
        }
        // One file per user and word, e.g. userId 7 and wordId 42 give audioDir + "7_42.wav".
        filePath = audioDir + MainApp.settings.userId + '_' + currentWord.wordId + ".wav";
        recordFile = new File(filePath);
        // Level 1 is set only for an existing, non-empty regular file; a missing file, a directory
        // or an empty file falls through to level 0.
        claim1:
        {
            if (recordFile.exists()) {
                if (recordFile.isFile() && recordFile.length() > 0) {
                    this.playRecordImage.setImageLevel(1);
                    break claim1;
                }
            }
            this.playRecordImage.setImageLevel(0);
        }
        // The path is tagged on both the row and its icon, so either view carries the file
        // location.
        playRecordImageRl.setTag(filePath);
        playRecordImage.setTag(filePath);
        playRecordImageRl.setOnClickListener(new RecordClickListener(hbWordRead.this));
        recordImageRl.setOnClickListener(new ReadRecordStarter(hbWordRead.this));
        recordPlayer.setOnCompletionListener(new PlaybackCompletionListener(hbWordRead.this, format, 9));
        // INVISIBLE keeps the rows' space in the layout, so revealing them later does not move the
        // controls.
        shieldLayout.setVisibility(View.INVISIBLE);
        scoreLayout.setVisibility(View.INVISIBLE);
    }
}
