/*
 * Shows one word of the current unit for pronunciation practice: the word, its meaning and
 * phonetic, playback buttons, recording controls and star ratings. onViewCreated resets an
 * out-of-range study index, binds the views and attaches listeners that are each given this
 * fragment. In mode 1 it then plays the first available audio on its own. refreshScores
 * recalculates the unit's totals from every word's scores and sets the three stars for
 * currentWord, so it has to run after currentWord is assigned. onScoreResult reports the reply to
 * an add-to or remove-from word book request, and onDestroyView frees the player, the recorder and
 * the timer.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.ImageFragment;

import app.model.BookSummary;
import app.util.PayUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class WordRead extends ImageFragment {
    public MediaPlayer mediaPlayer;
    public AudioRecorder audioRecorder;
    public LinearLayout shieldLayout, scoreLayout, hisScoreLayout;
    public TextView wordText, recordText, scoreText, commentText, hisScoreText;
    public Button prevButton, nextButton;
    public ImageView audioButton0, audioButton1, shieldImage1, shieldImage2, shieldImage3, shieldImage4, shieldImage5, playRecordImage, recordImage;
    public ImageView starImage1, starImage2, starImage3;
    /**
     * Only replies whose cmd equals this tag are handled in onScoreResult.
     */
    public String requestTag;
    /**
     * Captured once, when the fragment is constructed, from the global current unit; wordList
     * below is that unit's own word list, not a separate list.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public final ArrayList<BookSummary> wordList = unitInfo.m_wordlist;
    public BookSummary currentWord;
    public int pendingIndex;
    /**
     * Length of a recording in seconds, derived from the word's length in onViewCreated.
     */
    public int recordSeconds;
    public boolean isAutoPlay, isPlaying;
    public int playState;
    public DelayedActionTimer countDownTimer;

    /**
     * Walks every word of the unit, writes the unit-level counts, scores and rate back into
     * unitInfo, then updates the three star images for currentWord only.
     */
    public final void refreshScores() {
        // Negative ids, such as the word book's -100, keep the stored unit totals and the star
        // images unchanged.
        if (unitInfo._id < 0) {
            return;
        }
        double readsum = 0, writesum = 0, usesum = 0;
        int perfectCount = 0, needTrainCount = 0, totalCorrect = 0;
        for (int i = 0; i < unitInfo.m_wordlist.size(); i++) {
            BookSummary word = unitInfo.m_wordlist.get(i);
            //自动计算单元掌握词汇数
            if (word.readStars > 2 && word.writeStars > 2 && (word.listenScore == -1 || word.listenStars > 2) && (word.speakScore == -1 || word.speakStars > 2)) {
                perfectCount++;
            }
            // A negative score marks a skill that was never scored, so it adds 0 to the sums.
            readsum += (word.readScore > 0 ? word.readScore : 0);
            writesum += (word.writeScore > 0 ? word.writeScore : 0);
            usesum += (word.listenScore > 0 ? word.listenScore : 0) + (word.speakScore > 0 ? word.speakScore : 0);
            // One point for each skill above 2 stars, so a word adds at most 4 to totalCorrect.
            if (word.readStars > 2) {
                totalCorrect++;
            }
            if (word.writeStars > 2) {
                totalCorrect++;
            }
            if (word.listenStars > 2) {
                totalCorrect++;
            }
            if (word.speakStars > 2) {
                totalCorrect++;
            }
            //自动计算错词数
            if (word.readScore >= 0 && word.readStars < 3) {
                needTrainCount++;
            }
            if (word.writeScore >= 0 && word.writeStars < 3) {
                needTrainCount++;
            }
            if (word.listenScore >= 0 && word.listenStars < 3) {
                needTrainCount++;
            }
            if (word.speakScore >= 0 && word.speakStars < 3) {
                needTrainCount++;
            }
        }
        //更新单元总成绩
        unitInfo.donecount = perfectCount;
        if (unitInfo.wordcount > 0) {
            // Stored scores are averaged per word and then divided by 10. Example: readsum 1800
            // over 20 words gives 90, then 9.
            unitInfo.readscore = (int) (readsum / unitInfo.wordcount / 10d);
            unitInfo.writescore = (int) (writesum / unitInfo.wordcount / 10d);
        } else {
            unitInfo.readscore = 0;
            unitInfo.writescore = 0;
        }
        // Use questions are the questions beyond two per word (read and write). Example:
        // m_questionCount 50 and wordcount 20 leave 30, so a usesum of 2100 gives 70, then 7.
        if (unitInfo.m_questionCount - unitInfo.wordcount * 2 > 0) {
            unitInfo.usescore = (int) (usesum / (unitInfo.m_questionCount - unitInfo.wordcount * 2) / 10d);
        } else {
            unitInfo.usescore = 0;
        }
        //更新单元正确率
        unitInfo.wordwrongcount = needTrainCount;
        DecimalFormat df = new DecimalFormat("0.0");
        // Correct skills over all questions, to one decimal place. Example: 35 of 50 gives
        // "70.0%".
        unitInfo.wordrightrate = df.format(100.0 * totalCorrect / unitInfo.m_questionCount) + "%";
        if (currentWord.readStars >= 3) {
            starImage1.setImageResource(R.drawable.ic_star_on);
        } else {
            starImage1.setImageResource(R.drawable.ic_star_off);
        }
        if (currentWord.writeStars >= 3) {
            starImage2.setImageResource(R.drawable.ic_star_on);
        } else {
            starImage2.setImageResource(R.drawable.ic_star_off);
        }
        // With neither listen nor speak present, the third star needs read and write both at 3
        // stars or more. Otherwise any present listen or speak skill below 3 turns it off.
        if (currentWord.listenStars == -1 && currentWord.speakStars == -1) {
            if (currentWord.readStars < 3 || currentWord.writeStars < 3) {
                starImage3.setImageResource(R.drawable.ic_star_off);
            } else {
                starImage3.setImageResource(R.drawable.ic_star_on);
            }
        } else if ((currentWord.listenStars >= 0 && currentWord.listenStars < 3) || (currentWord.speakStars >= 0 && currentWord.speakStars < 3)) {
            starImage3.setImageResource(R.drawable.ic_star_off);
        } else {
            starImage3.setImageResource(R.drawable.ic_star_on);
        }
    }

    @Override
    public final void onScoreResult(int errorcode, String cmd, JSONArray ret_array, String message) {
        // Error code 72 together with a matching tag identifies the reply to the word book
        // request. The action reads as removing when the word book (-100) is open, otherwise as
        // adding.
        if (errorcode == 72 && cmd.equals(requestTag)) {
            String action = unitInfo._id == -100 ? "移出" : "添加";
            String audioCode = currentWord.word;
            // An "OK" reply sets the global isLoading flag before the success toast is built. Any
            // other reply builds the failure message.
            if (message.equals("OK")) {
                MainApp.adConfig.isLoading = true;
                message = action + "单词“" + audioCode + "”成功。";
            } else {
                message = "未能正确" + action + "单词“" + audioCode + "，请稍后再试。";
            }
            Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is set before inflating so the ImageFragment base sees it.
        imageTag = "WordRead";
        return inflater.inflate(R.layout.fragment_wordread, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The player is stopped only if it is playing, then released and nulled so a later
        // teardown skips it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        // Cancelling stops a pending delayed action from firing after the views are gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title set here is replaced at the assignment below with the unit name and the word.
        mainActivity.setTitles(MainApp.adConfig.bookName, null);
        //单元信息
        BookInfo.UnitInfo unitInfo = this.unitInfo;
        // An index beyond the list, left over from a longer list, restarts at the first word.
        if (unitInfo.StudyingIndex >= wordList.size()) {
            unitInfo.StudyingIndex = 0;
        }
        mediaPlayer = new MediaPlayer();
        TextView titleText = rootView.findViewById(R.id.tvTitle);
        wordText = rootView.findViewById(R.id.tvWorden);
        TextView wordcnText = rootView.findViewById(R.id.tvWordcn);
        TextView tvPhonetic = rootView.findViewById(R.id.tvPhonetic);
        audioButton0 = rootView.findViewById(R.id.ivAudio0);
        audioButton1 = rootView.findViewById(R.id.ivAudio1);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        shieldLayout = rootView.findViewById(R.id.llShield);
        scoreLayout = rootView.findViewById(R.id.llScore);
        RelativeLayout playrecordLayout = rootView.findViewById(R.id.rlPlayRecord);
        RelativeLayout recordLayout = rootView.findViewById(R.id.rlRecord);
        TextView tvPlayrecordText = rootView.findViewById(R.id.tvPlayrecordText);
        recordText = rootView.findViewById(R.id.tvRecordText);
        playRecordImage = rootView.findViewById(R.id.ivPlayrecord);
        recordImage = rootView.findViewById(R.id.ivRecord);
        scoreText = rootView.findViewById(R.id.tvScore);
        commentText = rootView.findViewById(R.id.tvComment);
        shieldImage1 = rootView.findViewById(R.id.ivShield1);
        shieldImage2 = rootView.findViewById(R.id.ivShield2);
        shieldImage3 = rootView.findViewById(R.id.ivShield3);
        shieldImage4 = rootView.findViewById(R.id.ivShield4);
        shieldImage5 = rootView.findViewById(R.id.ivShield5);
        hisScoreLayout = rootView.findViewById(R.id.llHisScore);
        hisScoreText = rootView.findViewById(R.id.tvHisScore);
        TextView tvWordfrom = rootView.findViewById(R.id.tvWordfrom);
        LinearLayout starLayout = rootView.findViewById(R.id.llStar);
        starImage1 = rootView.findViewById(R.id.ivStar1);
        starImage2 = rootView.findViewById(R.id.ivStar2);
        starImage3 = rootView.findViewById(R.id.ivStar3);

        BookSummary bookSummary = wordList.get(unitInfo.StudyingIndex);
        currentWord = bookSummary;
        mainActivity.setTitles(unitInfo.unitname, bookSummary.word);
        // 单词语音点击事件
        WordReadAudioClickListener audioListener = new WordReadAudioClickListener(this);
        WordReadNavClickListener l = new WordReadNavClickListener(this);
        // 位图点击事件
        rootView.findViewById(R.id.ivBack).setOnClickListener(new WordReadMainListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new WordReadStartClickListener(this));

        String title = "读音（第%d/%d个）";
        int wordCount = unitInfo.wordcount;
        if (unitInfo._id == -100) {
            title = "单词本-" + title;
        }
        // The position is shown 1-based. Example: StudyingIndex 4 of 20 words gives "读音（第5/20个）",
        // with a "单词本-" prefix in the word book.
        titleText.setText(String.format(Locale.CHINESE, title, unitInfo.StudyingIndex + 1, wordCount));
        // There is no previous word on the first one, so its button is hidden but still takes up
        // space.
        if (unitInfo.StudyingIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        // 设置上一个、下一个按钮
        if (MainApp.settings.mode == 1) {
            if (unitInfo.StudyingIndex == wordCount - 1) {
                nextButton.setText("结束");
            } else {
                nextButton.setText("下一个");
            }
        } else {
            nextButton.setText("继续");
        }
        prevButton.setOnClickListener(l);
        nextButton.setOnClickListener(l);
        Button addwordButton = rootView.findViewById(R.id.btAddword);
        Drawable drawable;
        if (unitInfo._id == -100) {
            addwordButton.setText("移出单词本");
            drawable = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            addwordButton.setText("加入单词本");
            drawable = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 24dp
        // first.
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        addwordButton.setCompoundDrawables(null, drawable, null, null);
        addwordButton.setOnClickListener(new WordReadUploadListener(this));
        // 英语词
        wordText.setText(bookSummary.word);
        // 翻译
        wordcnText.setText(Html.fromHtml(bookSummary.meaning.replace("|", "<br>")));
        tvPhonetic.setText(bookSummary.phonetic);
        // Integer division adds one second per 12 characters. Example: "apple" (5) gives 2 seconds
        // and a 24-character phrase gives 4.
        recordSeconds = 2 + bookSummary.word.length() / 12;
        String recordTip = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", recordSeconds);
        recordText.setText(recordTip);
        // The word book hides the stars, the best-score line and the source label, and skips
        // refreshScores.
        if (unitInfo._id == -100) {
            starLayout.setVisibility(View.GONE);
            hisScoreLayout.setVisibility(View.GONE);
            tvWordfrom.setVisibility(View.INVISIBLE);
        } else {
            starLayout.setVisibility(View.VISIBLE);
            tvWordfrom.setVisibility(View.GONE);
            // A best score is shown once any read stars exist. readScore is kept in tenths, so 87
            // shows as "8.7".
            if (bookSummary.readStars > 0) {
                String readhis = new DecimalFormat("0.0").format(bookSummary.readScore / 10F);
                hisScoreText.setText(PayUtils.concatTwo("本人最高得分：", readhis));
                hisScoreLayout.setVisibility(View.VISIBLE);
            } else {
                hisScoreLayout.setVisibility(View.GONE);
            }
            refreshScores();
        }
        playState = 0;
        // Word audio lives under the files directory in /book<bookId>/audio/. The button is
        // enabled, with image level 1, only when a non-empty file exists there.
        String str = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + bookSummary.audioFile;
        File file = new File(str);
        if (file.exists() && file.isFile() && file.length() > 0) {
            audioButton0.setTag(str);
            audioButton0.setImageLevel(1);
            audioButton0.setOnClickListener(audioListener);
            audioButton0.setEnabled(true);
        } else {
            audioButton0.setImageLevel(0);
            audioButton0.setEnabled(false);
        }
        // The example-sentence audio follows the same rule on the second button.
        str = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + bookSummary.sentenceAudioFile;
        file = new File(str);
        if (file.exists() && file.isFile() && file.length() > 0) {
            audioButton1.setTag(str);
            audioButton1.setImageLevel(1);
            audioButton1.setOnClickListener(audioListener);
            audioButton1.setEnabled(true);
        } else {
            audioButton1.setImageLevel(0);
            audioButton1.setEnabled(false);
        }
        // The user's own recording is <userId>_<wordId>.wav in the same folder. The three playback
        // views always get the path and the listener, and the image level only shows whether the
        // file exists yet.
        str = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book")
                        .append(MainApp.adConfig.bookId).append("/audio/").append(MainApp.settings.userId).append("_"),
                bookSummary.wordId, ".wav");
        file = new File(str);
        if (file.exists() && file.isFile() && file.length() > 0) {
            playRecordImage.setImageLevel(1);
        } else {
            playRecordImage.setImageLevel(0);
        }
        playrecordLayout.setTag(str);
        playrecordLayout.setOnClickListener(audioListener);
        tvPlayrecordText.setTag(str);
        tvPlayrecordText.setOnClickListener(audioListener);
        playRecordImage.setOnClickListener(audioListener);
        playRecordImage.setTag(str);
        recordLayout.setOnClickListener(new RecordClickListener(this));
        // The completion handler receives the recording tip and the value 3 along with this
        // fragment.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, recordTip, 3));
        // Shield and score panels start hidden until a recording is scored.
        shieldLayout.setVisibility(View.INVISIBLE);
        scoreLayout.setVisibility(View.INVISIBLE);
        // In mode 1 the word audio plays at once, falling back to the sentence audio when the word
        // audio button is disabled.
        if (MainApp.settings.mode == 1) {
            if (audioButton0.isEnabled()) {
                audioListener.onClick(audioButton0);
            } else if (audioButton1.isEnabled()) {
                audioListener.onClick(audioButton1);
            }
        }
    }
}
