/*
 * Runs a spelling exercise for one entry of the shared word list. onViewCreated picks the entry at
 * GameState.wordIndex, shows its meaning, phonetic and audio button, and renders one "_ " blank
 * per letter. It also builds a shuffled on-screen keypad of the word's distinct letters, padded
 * with decoy lowercase letters. The listener and timer objects created there receive this fragment
 * and work through its public fields. updateScore later compares the text in wordText with the
 * word, colours each letter and fills in the score, the comment and five shields, and
 * onDestroyView releases the MediaPlayer and cancels the timer.
 */
package com.renrovel.cztbkt.columns.dorralin;

import app.util.PayUtils;

import app.click.PlayerPreparedHandler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import app.model.ServerConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import state.GameState;

import app.alipay.ActionTimer;

import app.dorralin.ui.PeekClickListener;
import app.dorralin.ui.WriteButtonListener;
import app.dorralin.ui.WriteReadClickListener;
import app.dorralin.ui.KeypadTouchListener;
import app.dorralin.ui.WordPlayClickListener;

/**
 * Fields are public, and the listener and timer objects constructed with this fragment receive it
 * as an argument; updateScore is static and takes the fragment as a parameter.
 */
public class hbWordWrite extends ImageFragment {

    /**
     * Entry of wordList at GameState.wordIndex, set in onViewCreated; its word, meaning, phonetic
     * and audioUrl drive both the screen and the scoring.
     */
    public ServerConfig currentWord;
    /**
     * One "_ " pair per letter of the current word, so letter i sits at index 2*i of the displayed
     * text, which is the layout updateScore reads.
     */
    public String blankText;
    /**
     * Reset to 0 for each word; updateScore scores 0 while it is 0 and divides by it once it
     * reaches the word length.
     */
    public int attemptCount;
    /**
     * Starts true, so updateScore returns at once until something sets it false; updateScore sets
     * it true again, so each grading runs once.
     */
    public boolean checked;
    /**
     * Holds the same list object as GameState.wordList, so the range check on GameState.wordIndex
     * below is made against the list actually read.
     */
    public final ArrayList wordList = GameState.wordList;
    public LinearLayout shieldLayout;
    public LinearLayout scoreLayout;
    public TextView spyText;
    public ImageView audioImage;
    public ImageView shieldImage5;

    public TextView wordText;
    public ImageView shieldImage4;
    public ImageView shieldImage3;
    public ImageView shieldImage2;
    public ImageView shieldImage1;
    public TextView commentText;
    public TextView scoreText;
    public Button prevButton;
    public Button nextButton;
    /**
     * Created in onViewCreated, then released and cleared in onDestroyView.
     */
    public MediaPlayer mediaPlayer;
    public ActionTimer countDownTimer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "HBWordWrite";
        return inflater.inflate(R.layout.fragment_hbwordwrite, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stop only while playing, then release; clearing the field means a later null check skips
        // the released player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cancels the timer created in onViewCreated when the views are destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(GameState.topic, "绘本单词");
        // An out-of-range index, for example -1 or wordList.size(), is reset to 0 before it is
        // passed to get below.
        if (GameState.wordIndex >= wordList.size() || GameState.wordIndex < 0) {
            GameState.wordIndex = 0;
        }
        mediaPlayer = new MediaPlayer();
        // Prepared and completion callbacks go to objects given the code 27 and this fragment, the
        // same code later passed to ActionTimer.
        mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(27, this));
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(27, this));
        TextView titleText = rootView.findViewById(R.id.tvTitle);
        wordText = rootView.findViewById(R.id.tvWorden);
        TextView cnText = rootView.findViewById(R.id.tvWordcn);
        TextView phoneticText = rootView.findViewById(R.id.tvPhonetic);
        audioImage = rootView.findViewById(R.id.ivAudio0);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        shieldLayout = rootView.findViewById(R.id.llShield);
        scoreLayout = rootView.findViewById(R.id.llScore);
        scoreText = rootView.findViewById(R.id.tvScore);
        commentText = rootView.findViewById(R.id.tvComment);
        shieldImage1 = rootView.findViewById(R.id.ivShield1);
        shieldImage2 = rootView.findViewById(R.id.ivShield2);
        shieldImage3 = rootView.findViewById(R.id.ivShield3);
        shieldImage4 = rootView.findViewById(R.id.ivShield4);
        shieldImage5 = rootView.findViewById(R.id.ivShield5);

        ViewGroup lettersLayout = rootView.findViewById(R.id.llLetters);
        // A fresh word starts with no attempts and with checked true, so no grading happens until
        // something clears checked.
        attemptCount = 0;
        checked = true;
        currentWord = (ServerConfig) wordList.get(GameState.wordIndex);
        WriteButtonListener writeListener = new WriteButtonListener(this);
        rootView.findViewById(R.id.ivBack).setOnClickListener(new WriteReadClickListener(this));
        int total = wordList.size();
        // Shows a 1-based position: index 2 of a 10-word list gives 第3/10个.
        titleText.setText(String.format(Locale.CHINESE, "单词拼写（第%d/%d个）", GameState.wordIndex + 1, total));
        // Previous is hidden on the first word, and on the last word the next button reads 结束
        // instead of 下一个.
        if (GameState.wordIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (GameState.wordIndex == total - 1) {
            nextButton.setText("结束");
        } else {
            nextButton.setText("下一个");
        }
        prevButton.setOnClickListener(writeListener);
        nextButton.setOnClickListener(writeListener);
        int wordLength;
        blankText = "";
        wordLength = currentWord.word.length();
        // For an empty word this block is skipped: blankText stays empty and no keypad letters are
        // built.
        if (wordLength > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<String> characters = new ArrayList<>();
            for (int i = 0; i < wordLength; i++) {
                stringBuilder.append("_ ");
                String character = currentWord.word.substring(i, i + 1);
                // Keeps distinct characters only, compared case-sensitively, so a word containing
                // both 'A' and 'a' keeps both.
                if (!characters.contains(character)) {
                    characters.add(character);
                }
            }
            blankText = stringBuilder.toString();
            // Target keypad size is the distinct characters plus currentQuestion decoys: 5
            // distinct with currentQuestion 4 gives 9, under 26-4=22, so 4 random letters are
            // added; when the target is not under that bound, every missing lowercase letter is
            // added instead.
            int randomNum = characters.size() + MainApp.adConfig.currentQuestion;
            if (randomNum < 26 - MainApp.adConfig.currentQuestion) {
                // Keeps drawing until the target is reached; a random letter already in the list
                // is discarded and drawn again.
                while (characters.size() < randomNum) {
                    String character = String.valueOf((char) (97 + (int) (Math.random() * 26))); // 随机字母
                    if (!characters.contains(character)) { // 如果随机字母在列表中没出现过，就加入到单词列表中
                        characters.add(character);
                    }
                }
            } else {
                for (int i = 0; i < 26; i++) {
                    String character = String.valueOf((char) (97 + i)); // 按顺序生成
                    if (!characters.contains(character)) { // 如果字母在单词列表中没出现过，就加入到单词列表中
                        characters.add(character);
                    }
                }
            }
            // Shuffling mixes the word's letters in among the decoys so their order gives no hint.
            Collections.shuffle(characters);
            int letterWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp44);
            int letterSpace = getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2;
            letterWidth += letterSpace;
            // Counts how many 44dp keys, each with 1dp margins on both sides, fit in
            // MainApp.adInterval minus 12dp padding on each edge.
            int lettersInRow = (MainApp.adInterval - getResources().getDimensionPixelSize(R.dimen.App_size_dp12) * 2) / letterWidth;
            // Rows are computed first and the keys are then spread evenly across them: 10 keys
            // with 7 fitting per row gives 2 rows of 5 rather than 7 and 3.
            int letterRows = (int) Math.ceil((double) characters.size() / (double) lettersInRow);
            int lettersInLine = (int) Math.ceil((double) characters.size() / (double) letterRows);
            LinearLayout lineLayout = null;
            KeypadTouchListener letterListener = new KeypadTouchListener(this, 1);
            for (int k = 0; k < characters.size(); k++) {
                // A new horizontal row starts at every multiple of lettersInLine, including k = 0,
                // so lineLayout is set before the first key is added.
                if (k % lettersInLine == 0) {
                    lineLayout = new LinearLayout(mainActivity);
                    LinearLayout.LayoutParams layoutParams = PayUtils.configureLinearLayout(lineLayout, LinearLayout.HORIZONTAL,
                            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    lineLayout.setLayoutParams(layoutParams);
                    lettersLayout.addView(lineLayout);
                }
                TextView letterText = new TextView(mainActivity);
                letterText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp44),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp44)
                );
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                letterText.setLayoutParams(layoutParams);
                letterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                letterText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                letterText.setText(characters.get(k));
                letterText.setTextColor(getResources().getColor(R.color.colorLightBlack));
                letterText.setBackgroundResource(R.drawable.gradual_blue);
                // All letter keys share one listener in mode 1, while the clear, delete and OK
                // buttons below share another in mode 0.
                letterText.setOnTouchListener(letterListener);
                lineLayout.addView(letterText);
            }
        }
        wordText.setText(blankText);
        // Meaning parts separated by '|' are shown on separate lines by turning each separator
        // into an HTML line break.
        cnText.setText(Html.fromHtml(currentWord.meaning.replace("|", "<br>")));
        phoneticText.setText(currentWord.phonetic);
        // The audio button shows image level 1 and is clickable only when the entry has an audio
        // URL; otherwise it shows level 0 and is disabled.
        if (!TextUtils.isEmpty(currentWord.audioUrl)) {
            audioImage.setImageLevel(1);
            WordPlayClickListener audioListener = new WordPlayClickListener(this);
            audioImage.setOnClickListener(audioListener);
            audioImage.setEnabled(true);
        } else {
            audioImage.setImageLevel(0);
            audioImage.setEnabled(false);
        }
        // Score and shields stay hidden until updateScore makes them visible.
        shieldLayout.setVisibility(View.INVISIBLE);
        scoreLayout.setVisibility(View.INVISIBLE);
        KeypadTouchListener keyListener = new KeypadTouchListener(this, 0);
        Button clearButton = rootView.findViewById(R.id.btClear);
        Button backspaceButton = rootView.findViewById(R.id.btDel);
        Button enterButton = rootView.findViewById(R.id.btOK);
        clearButton.setText("清空");
        enterButton.setText("确定");
        backspaceButton.setText("删除");
        clearButton.setOnTouchListener(keyListener);
        backspaceButton.setOnTouchListener(keyListener);
        enterButton.setOnTouchListener(keyListener);
        spyText = rootView.findViewById(R.id.tvSpy);
        spyText.setOnClickListener(new PeekClickListener(this));
        // A new timer is made on each view creation and cancelled in onDestroyView.
        countDownTimer = new ActionTimer(27, this);
    }

    /**
     * Grades the current text of wordText against currentWord.word letter by letter, ignoring
     * case, and returns at once if checked is already true.
     */
    public static void updateScore(hbWordWrite hbWordWrite) {
        if (hbWordWrite.checked) {
            return;
        }
        hbWordWrite.checked = true;
        String correctSpelling = hbWordWrite.currentWord.word;
        String wrongSpelling = hbWordWrite.wordText.getText().toString();
        int correctNum = 0, letterCount = 0;
        String characterA, characterB;
        SpannableString stringSpan = new SpannableString(wrongSpelling);
        // Each letter occupies two characters ("x ") in the displayed text
        for (int c = 0; c < correctSpelling.length(); c++) {
            letterCount++;
            characterA = correctSpelling.substring(c, c + 1);
            // The text in wordText must hold at least 2*length-1 characters, or this substring
            // throws.
            characterB = wrongSpelling.substring(c * 2, c * 2 + 1);
            if (characterA.toLowerCase().equals(characterB.toLowerCase())) {
                correctNum++;
                // Each span covers the letter and its trailing space: green for a match, red
                // otherwise.
                stringSpan.setSpan(new ForegroundColorSpan(Color.GREEN), c * 2, c * 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                stringSpan.setSpan(new ForegroundColorSpan(Color.RED), c * 2, c * 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        hbWordWrite.wordText.setText(stringSpan);
        double ratio = 0;
        if (letterCount > 0) {
            ratio = (double) correctNum / (double) letterCount;
        }
        double score = 0;
        // Score is 0 with no attempts, the full ratio while attempts are fewer than the word
        // length, and otherwise scaled by length/attempts: for "apple" with 4 letters right, 3
        // attempts give 80.0 and 8 attempts give 100*0.8*5/8 = 50.0.
        if (hbWordWrite.attemptCount > 0) {
            if (hbWordWrite.attemptCount < hbWordWrite.currentWord.word.length()) {
                score = 100.0 * ratio;
            } else {
                score = 100.0 * ratio * hbWordWrite.currentWord.word.length() / hbWordWrite.attemptCount;
            }
        }
        // Star count and comment are taken from the unrounded score; the displayed score is
        // rounded to one decimal and prefixed with 得分：.
        int stars = AppUtils.getScoreStars(score);
        String comment = AppUtils.getScoreComment(score);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String finalScore = decimalFormat.format(score);
        finalScore = PayUtils.concatTwo("得分：", finalScore);
        hbWordWrite.scoreText.setText(finalScore);
        hbWordWrite.commentText.setText(comment);
        // Shields 1 through stars get the _d image and the rest get _u, so 3 stars show three _d
        // and two _u.
        if (stars >= 1) {
            hbWordWrite.shieldImage1.setImageResource(R.drawable.ic_shield_full_d);
        } else {
            hbWordWrite.shieldImage1.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (stars >= 2) {
            hbWordWrite.shieldImage2.setImageResource(R.drawable.ic_shield_full_d);
        } else {
            hbWordWrite.shieldImage2.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (stars >= 3) {
            hbWordWrite.shieldImage3.setImageResource(R.drawable.ic_shield_full_d);
        } else {
            hbWordWrite.shieldImage3.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (stars >= 4) {
            hbWordWrite.shieldImage4.setImageResource(R.drawable.ic_shield_full_d);
        } else {
            hbWordWrite.shieldImage4.setImageResource(R.drawable.ic_shield_full_u);
        }
        if (stars >= 5) {
            hbWordWrite.shieldImage5.setImageResource(R.drawable.ic_shield_full_d);
        } else {
            hbWordWrite.shieldImage5.setImageResource(R.drawable.ic_shield_full_u);
        }
        hbWordWrite.scoreLayout.setVisibility(View.VISIBLE);
        hbWordWrite.shieldLayout.setVisibility(View.VISIBLE);
    }


}
