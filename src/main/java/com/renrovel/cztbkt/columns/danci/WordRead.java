/*
 * Shows one word from the host activity's word list for pronunciation practice. It lets the user
 * play the bundled word and sentence audio, record their own reading, and replay that recording.
 * onViewCreated binds the views to the entry at activity.wordIndex and wires the inner listeners.
 * Those listeners share recordState so that playback and recording never overlap. The listeners
 * read and update the shared mediaPlayer, recorder and countdownTimer, which onDestroyView
 * releases. Moving between words works by changing activity.wordIndex and navigating again, so
 * each word gets a freshly created view.
 */
package com.renrovel.cztbkt.columns.danci;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.shared.core.columns.words.WordReadBackListener;
import app.shared.core.columns.words.WordReadCompletionListener;
import app.shared.core.columns.words.WordReadMenuItemListener;
import app.shared.core.columns.words.WordReadRecordCallback;
import app.shared.core.util.AudioRecorder;
import app.shared.core.util.BaseFragment;
import app.shared.core.util.Evaluator;
import app.shared.core.util.HttpTask;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.utilitis.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Most state lives in public fields so that the inner listener classes and the helper listeners
 * built with a reference to this fragment can read and change it.
 */
public class WordRead extends BaseFragment {
    public TextView wordText;
    public ImageView wordAudioImage;
    public ImageView sentenceAudioImage;
    public Button prevButton;
    public Button nextButton;
    public LinearLayout shieldLayout;
    public LinearLayout scoreLayout;
    public LinearLayout historyScoreLayout;
    public TextView recordText;
    public ImageView playRecordImage;
    public ImageView recordImage;
    public TextView scoreText;
    public TextView historyScoreText;
    public TextView commentText;
    public ImageView shield1Image;
    public ImageView shield2Image;
    public ImageView shield3Image;
    public ImageView shield4Image;
    public ImageView shield5Image;
    public MediaPlayer mediaPlayer;
    public AudioRecorder recorder;
    /**
     * Holds the requestId of the latest add/remove word request, so onRequestResult can ignore
     * responses to other requests.
     */
    public String requestTag;
    /**
     * Created anew for each recording; it is cancelled in onDestroyView so that no tick touches a
     * destroyed view.
     */
    public RecordCountdown countdownTimer;
    /**
     * Taken from activity.wordList at activity.wordIndex in onViewCreated; the score and
     * navigation handlers update its stars and bestScore in place.
     */
    public WordsFragment.WordItem currentWord;
    /**
     * View id of the last click whose playback was prepared; it decides which play icon is reset
     * when a later prepare fails.
     */
    public int lastClickedId;
    // 0 idle, 1 recording, 3 playing
    public int recordState;
    /**
     * Recording length in whole seconds, derived from the word length in onViewCreated.
     */
    public int recordSeconds;
    /**
     * Set once a score callback has arrived; it lets a failed playback restore the record controls
     * at once.
     */
    public boolean resultReady;
    /**
     * Set when preparing playback fails; a later score callback then restores the record controls.
     */
    public boolean playbackFailed;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.title = "WordRead";
        this.layoutResId = R.layout.fragment_wordread;
        return inflater.inflate(R.layout.fragment_wordread, container, false);
    }

    @Override
    public void onRequestResult(int type, String responseId, JSONArray localUrls, String errorMessage, byte[] responseBody) {
        if (type != 72 || !responseId.equals(this.requestTag)) return;
        String actionText;
        // unit id -100 marks the word book itself
        if (this.activity.unitId == -100) {
            // Chooses the verb for the toast: remove when browsing the word book, add otherwise.
            actionText = "移出";
        } else {
            actionText = "添加";
        }
        String wordText = this.wordText.getText().toString();
        String resultText;
        // Only the exact string "OK" counts as success; any other message produces the retry
        // toast.
        if (errorMessage.equals("OK")) {
            resultText = actionText + "单词“" + wordText + "”成功。";
        } else {
            resultText = "未能正确" + actionText + "单词“" + wordText + "，请稍后再试。";
        }
        Toast.makeText(this.activity, resultText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mediaPlayer != null) {
            // stop is only called while playing; release then frees the player in any state.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps an out-of-range index back to the first word. The later get call still needs
        // wordList to hold at least one entry.
        if (this.activity.wordIndex >= this.activity.wordList.size()) {
            this.activity.wordIndex = 0;
        }
        this.mediaPlayer = new MediaPlayer();
        TextView titleText = this.rootView.findViewById(R.id.tvTitle);
        this.wordText = this.rootView.findViewById(R.id.tvWorden);
        TextView chineseText = this.rootView.findViewById(R.id.tvWordcn);
        TextView phoneticText = this.rootView.findViewById(R.id.tvPhonetic);
        this.wordAudioImage = this.rootView.findViewById(R.id.ivAudio0);
        this.sentenceAudioImage = this.rootView.findViewById(R.id.ivAudio1);
        this.prevButton = this.rootView.findViewById(R.id.btPre);
        this.nextButton = this.rootView.findViewById(R.id.btNxt);
        this.shieldLayout = this.rootView.findViewById(R.id.llShield);
        this.scoreLayout = this.rootView.findViewById(R.id.llScore);
        RelativeLayout playRecordLayout = this.rootView.findViewById(R.id.rlPlayRecord);
        RelativeLayout recordLayout = this.rootView.findViewById(R.id.rlRecord);
        TextView playRecordText = this.rootView.findViewById(R.id.tvPlayrecordText);
        this.recordText = this.rootView.findViewById(R.id.tvRecordText);
        this.playRecordImage = this.rootView.findViewById(R.id.ivPlayrecord);
        this.recordImage = this.rootView.findViewById(R.id.ivRecord);
        this.scoreText = this.rootView.findViewById(R.id.tvScore);
        this.commentText = this.rootView.findViewById(R.id.tvComment);
        this.shield1Image = this.rootView.findViewById(R.id.ivShield1);
        this.shield2Image = this.rootView.findViewById(R.id.ivShield2);
        this.shield3Image = this.rootView.findViewById(R.id.ivShield3);
        this.shield4Image = this.rootView.findViewById(R.id.ivShield4);
        this.shield5Image = this.rootView.findViewById(R.id.ivShield5);
        this.historyScoreLayout = this.rootView.findViewById(R.id.llHisScore);
        this.historyScoreText = this.rootView.findViewById(R.id.tvHisScore);
        ImageView checkMarkImage = this.rootView.findViewById(R.id.ivIfdo);
        this.currentWord = this.activity.wordList.get(this.activity.wordIndex);
        AudioClickListener audioClickListener = new AudioClickListener();
        NavClickListener navClickListener = new NavClickListener();
        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new WordReadBackListener(this));
        this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new MenuClickListener());
        int wordCount = this.activity.wordList.size();
        String titleFormat;
        if (this.activity.unitId == -100) {
            titleFormat = "单词本-读音（%d/%d）";
        } else {
            titleFormat = "读音 %d/%d";
        }
        // Shows a 1-based position; for example, index 0 in a list of 10 renders as 1/10.
        titleText.setText(String.format(Locale.CHINESE, titleFormat, this.activity.wordIndex + 1, wordCount));
        if (this.activity.wordIndex == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
        // The button labels set here are also the switch keys in NavClickListener, so a label
        // changed here must be changed there too.
        if (this.activity.studyMode == 1) {
            if (this.activity.wordIndex == wordCount - 1) {
                this.nextButton.setText("结束");
            } else {
                this.nextButton.setText("下一个");
            }
        } else {
            this.nextButton.setText("继续");
        }
        this.prevButton.setOnClickListener(navClickListener);
        this.nextButton.setOnClickListener(navClickListener);
        Button addWordButton = this.rootView.findViewById(R.id.btAddword);
        Drawable addWordDrawable;
        if (this.activity.unitId == -100) {
            addWordButton.setText("移出单词本");
            addWordDrawable = this.getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            addWordButton.setText("加入单词本");
            addWordDrawable = this.getResources().getDrawable(R.drawable.ic_add_word);
        }
        addWordDrawable.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        addWordButton.setCompoundDrawables(null, addWordDrawable, null, null);
        // The same request serves both the add and the remove label; only the unitid form value
        // differs between the two cases.
        addWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Words with an id of zero or below are skipped, so no request is sent for them.
                if (WordRead.this.currentWord.id <= 0) return;
                // Flags the word book as changed before the request is sent, whatever the result
                // turns out to be.
                WordRead.this.activity.wordBookChanged = true;
                HashMap<String, String> formParams = new HashMap<>();
                formParams.put("wordid", String.valueOf(WordRead.this.currentWord.id));
                formParams.put("unitid", String.valueOf(WordRead.this.activity.unitId));
                HttpTask addWordRequest = new HttpTask("https://api.wordstudy.example/v2/wordbook/addword", 72, formParams, WordRead.this.activity);
                // Stores this request's id before it runs, so the response filter in
                // onRequestResult can match it.
                WordRead.this.requestTag = addWordRequest.requestId;
                addWordRequest.executeOnExecutor(BaseFragment.executor, new String[0]);
            }
        });
        this.wordText.setText(this.currentWord.word);
        // Each "|" in the meaning becomes a line break; for example, "a|b" renders as two lines.
        chineseText.setText(Html.fromHtml(this.currentWord.meaning.replace("|", "<br>")));
        phoneticText.setText(this.currentWord.phonetic);
        // Longer words get more time, at one extra second per 12 characters; for example, a
        // 5-letter word gets 2 + 0 = 2 seconds and a 25-character phrase gets 2 + 2 = 4.
        this.recordSeconds = 2 + this.currentWord.word.length() / 12;
        String recordInstruction = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", this.recordSeconds);
        this.recordText.setText(recordInstruction);
        if (this.activity.unitId == -100) {
            checkMarkImage.setVisibility(View.INVISIBLE);
            this.historyScoreLayout.setVisibility(View.INVISIBLE);
        } else {
            checkMarkImage.setVisibility(View.VISIBLE);
            // A negative stars value means the word has no score yet. It then gets check-mark
            // level 2 and no history line. Three or more stars give level 1; for example, stars 4
            // shows level 1 and stars 2 shows level 0.
            if (this.currentWord.stars >= 0) {
                if (this.currentWord.stars >= 3) {
                    checkMarkImage.setImageLevel(1);
                } else {
                    checkMarkImage.setImageLevel(0);
                }
                String scoreText = String.format(Locale.CHINESE, "本人最高得分：%s", this.currentWord.bestScore);
                this.historyScoreText.setText(scoreText);
                this.historyScoreLayout.setVisibility(View.VISIBLE);
            } else {
                checkMarkImage.setImageLevel(2);
                this.historyScoreLayout.setVisibility(View.INVISIBLE);
            }
        }
        this.recordState = 0;
        // Bundled audio sits under filesDirPath/book<bookId>/audio/. A button is enabled only when
        // its file exists, is a regular file and is not empty, and the path is stored as the view
        // tag that AudioClickListener plays.
        String wordAudioPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + this.currentWord.wordAudio;
        File wordAudioFile = new File(wordAudioPath);
        if (wordAudioFile.exists() && wordAudioFile.isFile() && wordAudioFile.length() > 0L) {
            this.wordAudioImage.setTag(wordAudioPath);
            this.wordAudioImage.setImageLevel(1);
            this.wordAudioImage.setOnClickListener(audioClickListener);
            this.wordAudioImage.setEnabled(true);
        } else {
            this.wordAudioImage.setImageLevel(0);
            this.wordAudioImage.setEnabled(false);
        }
        String sentenceAudioPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + this.currentWord.sentenceAudio;
        File sentenceAudioFile = new File(sentenceAudioPath);
        if (sentenceAudioFile.exists() && sentenceAudioFile.isFile() && sentenceAudioFile.length() > 0L) {
            this.sentenceAudioImage.setTag(sentenceAudioPath);
            this.sentenceAudioImage.setImageLevel(1);
            this.sentenceAudioImage.setOnClickListener(audioClickListener);
            this.sentenceAudioImage.setEnabled(true);
        } else {
            this.sentenceAudioImage.setImageLevel(0);
            this.sentenceAudioImage.setEnabled(false);
        }
        // The user's own recording is named <userId>_<wordId>.wav. The icon level shows whether
        // one already exists.
        String followPath = new StringBuilder().append(MainApp.filesDirPath).append("/book").append(MainApp.adConfig.bookId).append("/audio/").append(MainApp.settings.userId).append("_").append(this.currentWord.id).append(".wav").toString();
        File followFile = new File(followPath);
        if (followFile.exists() && followFile.isFile() && followFile.length() > 0L) {
            this.playRecordImage.setImageLevel(1);
        } else {
            this.playRecordImage.setImageLevel(0);
        }
        // The same path is set as the tag on the layout, the text and the image, so a tap on any
        // of the three plays the recording.
        playRecordLayout.setTag(followPath);
        playRecordLayout.setOnClickListener(audioClickListener);
        playRecordText.setTag(followPath);
        playRecordText.setOnClickListener(audioClickListener);
        this.playRecordImage.setOnClickListener(audioClickListener);
        this.playRecordImage.setTag(followPath);
        RecordClickListener recordClickListener = new RecordClickListener();
        recordLayout.setOnClickListener(recordClickListener);
        this.recordText.setOnClickListener(recordClickListener);
        this.mediaPlayer.setOnCompletionListener(new WordReadCompletionListener(this, recordInstruction));
        this.shieldLayout.setVisibility(View.INVISIBLE);
        this.scoreLayout.setVisibility(View.INVISIBLE);
        // Only study mode 1 plays audio automatically. It prefers the word audio and falls back to
        // the sentence audio, going through the normal click path so the state checks still apply.
        if (this.activity.studyMode != 1) return;
        if (this.wordAudioImage.isEnabled()) {
            audioClickListener.onClick(this.wordAudioImage);
        } else if (this.sentenceAudioImage.isEnabled()) {
            audioClickListener.onClick(this.sentenceAudioImage);
        }
    }

    /**
     * Handles the previous and next buttons. Both move by changing activity.wordIndex and
     * navigating to a destination, so the view is rebuilt for the new word.
     */
    public class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == WordRead.this.prevButton) {
                WordRead.this.activity.prepareNavigation();
                if (WordRead.this.activity.wordIndex > 0) {
                    WordRead.this.activity.wordIndex--;
                }
                // Outside study mode 1, going back returns to the word main screen instead of the
                // previous word's reading screen.
                WordRead.this.activity.navController.navigate(WordRead.this.activity.studyMode != 1 ? R.id.id_wordmain : R.id.id_wordread);
                return;
            }
            if (view == WordRead.this.nextButton) {
                WordRead.this.activity.prepareNavigation();
                // A word left without a score is recorded as attempted with a best score of "0"
                // and 0 stars before the user moves on.
                if (WordRead.this.currentWord.stars < 0) {
                    WordRead.this.currentWord.bestScore = "0";
                    WordRead.this.currentWord.stars = 0;
                }
                // Branches on the label that onViewCreated chose, not on the mode itself.
                switch (WordRead.this.nextButton.getText().toString()) {
                    case "继续":
                        WordRead.this.activity.prepareNavigation();
                        if (WordRead.this.currentWord.stars < 0) {
                            WordRead.this.currentWord.bestScore = "0";
                            WordRead.this.currentWord.stars = 0;
                        }
                        WordRead.this.activity.navController.navigate(R.id.id_wordwrite);
                        break;
                    case "下一个":
                        WordRead.this.activity.onWordFinished();
                        // The index is increased only after onWordFinished has run for the current
                        // word.
                        WordRead.this.activity.wordIndex++;
                        WordRead.this.activity.navController.navigate(R.id.id_wordread);
                        break;
                    case "结束":
                        WordRead.this.activity.onWordFinished();
                        // The last word leads back to the word book when browsing it, and to the
                        // finish screen otherwise.
                        if (WordRead.this.activity.unitId == -100) {
                            WordRead.this.activity.navController.navigate(R.id.id_wordbook);
                        } else {
                            WordRead.this.activity.navController.navigate(R.id.id_wordfinish);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Receives evaluation results. A zero first argument is treated as a full result. The second
     * argument is the score as a string, the third is the star count and the fourth is shown as
     * the comment text.
     */
    public class ScoreListener implements Evaluator.ScoreCallback {
        @Override
        public void onScore(int usedTime, String wordId, int scoreValue, String recordUrl) {
            if (usedTime == 0) {
                if (WordRead.this.currentWord.stars >= 0) {
                    // Both scores are parsed as numbers. For example, a best of "72.5" and a new
                    // "80" make 80 the best score and replace the stars too, while a lower score
                    // leaves both unchanged.
                    if (Double.parseDouble(wordId) > Double.parseDouble(WordRead.this.currentWord.bestScore)) {
                        WordRead.this.currentWord.bestScore = wordId;
                        WordRead.this.currentWord.stars = scoreValue;
                    }
                } else {
                    // A word with no previous score takes the new result unconditionally.
                    WordRead.this.currentWord.bestScore = wordId;
                    WordRead.this.currentWord.stars = scoreValue;
                }
                String scoreText = String.format(Locale.CHINESE, "本人最高得分：%s", WordRead.this.currentWord.bestScore);
                WordRead.this.historyScoreText.setText(scoreText);
                WordRead.this.historyScoreLayout.setVisibility(View.VISIBLE);
                // Shield n is filled when the star count is at least n; for example, 3 stars fill
                // shields one to three and leave four and five empty.
                if (scoreValue >= 1) {
                    WordRead.this.shield1Image.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    WordRead.this.shield1Image.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (scoreValue >= 2) {
                    WordRead.this.shield2Image.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    WordRead.this.shield2Image.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (scoreValue >= 3) {
                    WordRead.this.shield3Image.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    WordRead.this.shield3Image.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (scoreValue >= 4) {
                    WordRead.this.shield4Image.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    WordRead.this.shield4Image.setImageResource(R.drawable.ic_shield_full_u);
                }
                if (scoreValue >= 5) {
                    WordRead.this.shield5Image.setImageResource(R.drawable.ic_shield_full_d);
                } else {
                    WordRead.this.shield5Image.setImageResource(R.drawable.ic_shield_full_u);
                }
                WordRead.this.shieldLayout.setVisibility(View.VISIBLE);
            } else {
                // Any other first argument hides the shields, but the score line below is still
                // shown.
                WordRead.this.shieldLayout.setVisibility(View.INVISIBLE);
            }
            WordRead.this.scoreLayout.setVisibility(View.VISIBLE);
            String scoreText = String.format(Locale.CHINESE, "得分：%s", wordId);
            WordRead.this.scoreText.setText(scoreText);
            WordRead.this.commentText.setText(recordUrl);
            WordRead.this.resultReady = true;
            if (WordRead.this.playbackFailed) {
                String instruction = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", WordRead.this.recordSeconds);
                WordRead.this.recordText.setText(instruction);
                WordRead.this.recordImage.setImageResource(R.drawable.ic_record);
                WordRead.this.resetPlayIcon(WordRead.this.playRecordImage);
            }
        }
    }

    /**
     * Starts a recording only when nothing is playing or recording. The first tap switches
     * recordState to 1 straight away, so further taps are ignored while the permission dialog is
     * open.
     */
    public class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (WordRead.this.recordState != 0) return;
            WordRead.this.recordState = 1;
            if (!WordRead.this.activity.hasPermission("android.permission.RECORD_AUDIO")) {
                MainActivity activity = WordRead.this.activity;
                RecordPermissionCallback callback = new RecordPermissionCallback();
                String[] permissions = {"android.permission.RECORD_AUDIO"};
                // The callback is kept in a static field of BaseActivity; request code 9 matches
                // the check in RecordPermissionCallback.
                BaseActivity.permissionCallback = callback;
                ActivityCompat.requestPermissions(activity, permissions, 9);
            } else {
                startRecording();
            }
        }

        /**
         * Sets the recording icons, prepares the recorder at <userId>_<wordId> under the book's
         * audio folder, then starts the countdown just before recording begins.
         */
        public final void startRecording() {
            WordRead.this.playRecordImage.setImageLevel(0);
            WordRead.this.recordImage.setImageResource(R.drawable.ic_record_u);
            String audioName = MainApp.settings.userId + "_" + WordRead.this.currentWord.id;
            String audioPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + audioName;
            // The recorder field is nulled when a countdown finishes, so each new recording
            // fetches the shared instance again.
            if (WordRead.this.recorder == null) {
                WordRead.this.recorder = AudioRecorder.Holder.INSTANCE;
            }
            WordRead.this.recorder.prepare(audioPath, new WordReadRecordCallback(this, audioPath, audioName));
            // The countdown length matches recordSeconds, with one tick per second.
            WordRead.this.countdownTimer = WordRead.this.new RecordCountdown(WordRead.this.recordSeconds * 1000, 1000L);
            WordRead.this.countdownTimer.start();
            WordRead.this.recorder.start(null);
        }

        public class RecordPermissionCallback implements BaseActivity.PermissionCallback {
            @Override
            public void onPermissionResult(int requestCode, @NonNull int[] grantResults) {
                if (requestCode != 9) return;
                // Only one permission is requested, so the first result decides. An empty result
                // array is handled like a denial, which returns the state to idle.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RecordClickListener.this.startRecording();
                } else {
                    WordRead.this.recordState = 0;
                    Toast.makeText(WordRead.this.activity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Ends a recording after the chosen number of seconds and shows the seconds left while it
     * runs.
     */
    public class RecordCountdown extends CountDownTimer {
        public final int totalSeconds;

        public RecordCountdown(long totalDurationMillis, long interval) {
            super(totalDurationMillis, interval);
            // Keeps the whole seconds of the total, so onTick can reject out-of-range values.
            totalSeconds = (int) (totalDurationMillis / 1000);
        }

        @Override
        public void onFinish() {
            // Does nothing once the activity is finishing. Otherwise it stops the recorder and
            // drops the reference, which also stops later ticks from updating the text.
            if (WordRead.this.activity.isFinishing()) return;
            if (WordRead.this.recorder != null) {
                try {
                    WordRead.this.recorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                WordRead.this.recorder = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (WordRead.this.activity.isFinishing()) return;
            if (WordRead.this.recorder == null) return;
            if (WordRead.this.recordState != 1) return;
            // Integer division truncates the value; for example, 1999 ms left shows as 1 second.
            int remainingSeconds = (int) (millisUntilFinished / 1000);
            if (remainingSeconds < 0 || remainingSeconds > totalSeconds) return;
            String instruction = String.format(Locale.CHINESE, "点击停止或%d秒后结束", remainingSeconds);
            WordRead.this.recordText.setText(instruction);
        }
    }


    /**
     * Plays the file whose path is stored in the tapped view's tag. It sets recordState to 3 so
     * that recording and other playback taps are refused until the state returns to 0.
     */
    public class AudioClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (WordRead.this.recordState != 0) return;
            String audioFilePath = (String) view.getTag();
            // Views without a tag, and a player already released in onDestroyView, are ignored
            // before the state changes.
            if (audioFilePath == null) return;
            if (WordRead.this.mediaPlayer == null) return;
            WordRead.this.recordState = 3;
            if (WordRead.this.mediaPlayer.isPlaying()) {
                WordRead.this.mediaPlayer.stop();
            }
            try {
                // reset returns the player to its idle state, which setDataSource requires;
                // prepare then loads the file synchronously before start.
                WordRead.this.mediaPlayer.reset();
                WordRead.this.mediaPlayer.setDataSource(audioFilePath);
                WordRead.this.mediaPlayer.prepare();
            } catch (IOException e) {
                WordRead.this.recordImage.setImageResource(R.drawable.ic_record);
                // lastClickedId is only updated after a successful prepare, so here it names the
                // view of the last playback that started.
                if (WordRead.this.lastClickedId == R.id.ivAudio0) {
                    WordRead.this.resetPlayIcon(WordRead.this.wordAudioImage);
                } else if (WordRead.this.lastClickedId == R.id.ivAudio1) {
                    WordRead.this.resetPlayIcon(WordRead.this.sentenceAudioImage);
                } else if (WordRead.this.lastClickedId == R.id.ivPlayrecord || WordRead.this.lastClickedId == R.id.rlPlayRecord || WordRead.this.lastClickedId == R.id.tvPlayrecordText) {
                    WordRead.this.resetPlayIcon(WordRead.this.playRecordImage);
                }
                WordRead.this.playbackFailed = true;
                WordRead.this.recordState = 0;
                // The record controls are restored here only if a score has already arrived.
                // Otherwise ScoreListener restores them later.
                if (WordRead.this.resultReady) {
                    String instruction = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", WordRead.this.recordSeconds);
                    WordRead.this.recordText.setText(instruction);
                    WordRead.this.recordImage.setImageResource(R.drawable.ic_record);
                    WordRead.this.resetPlayIcon(WordRead.this.playRecordImage);
                }
                // the player is not prepared, so it must not be started
                return;
            }
            // Skips start if the player is somehow already playing after prepare.
            if (WordRead.this.mediaPlayer.isPlaying()) return;
            // Sets the tapped button to level 0 and resets the other two play icons. Each of the
            // three views carrying the user-recording tag counts as the same button.
            WordRead.this.lastClickedId = view.getId();
            if (WordRead.this.lastClickedId == R.id.ivAudio0) {
                WordRead.this.wordAudioImage.setImageLevel(0);
                WordRead.this.resetPlayIcon(WordRead.this.sentenceAudioImage);
                WordRead.this.resetPlayIcon(WordRead.this.playRecordImage);
            } else if (WordRead.this.lastClickedId == R.id.ivAudio1) {
                WordRead.this.sentenceAudioImage.setImageLevel(0);
                WordRead.this.resetPlayIcon(WordRead.this.wordAudioImage);
                WordRead.this.resetPlayIcon(WordRead.this.playRecordImage);
            } else if (WordRead.this.lastClickedId == R.id.ivPlayrecord || WordRead.this.lastClickedId == R.id.rlPlayRecord || WordRead.this.lastClickedId == R.id.tvPlayrecordText) {
                WordRead.this.playRecordImage.setImageLevel(0);
                WordRead.this.resetPlayIcon(WordRead.this.sentenceAudioImage);
                WordRead.this.resetPlayIcon(WordRead.this.wordAudioImage);
            }
            WordRead.this.mediaPlayer.start();
        }
    }

    /**
     * Opens a popup listing every word in the current list.
     */
    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Without a word list there is nothing to show, so the tap is ignored.
            if (WordRead.this.activity.wordList == null) return;
            WordRead.this.activity.prepareNavigation();
            PopupMenu popupMenu = new PopupMenu(WordRead.this.activity, view);
            Menu menu = popupMenu.getMenu();
            for (int i = 0, wordCount = WordRead.this.activity.wordList.size(); i < wordCount; i++) {
                WordsFragment.WordItem word = WordRead.this.activity.wordList.get(i);
                // Item ids start at 1 and the order follows the list; for example, the third word
                // gets id 3, so id minus 1 is its index in wordList.
                menu.add(0, i + 1, i, word.word);
            }
            popupMenu.setOnMenuItemClickListener(new WordReadMenuItemListener(this));
            popupMenu.show();
        }
    }
}
