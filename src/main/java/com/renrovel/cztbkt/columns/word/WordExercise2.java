/*
 * Runs a picture-choice exercise for one question of the current unit's current word.
 * onViewCreated picks the word at the unit's StudyingIndex and its question at questionIndex, then
 * builds the prompt, an audio button and a grid of option images, two per row. It also wires the
 * back, tips, add-word, previous and next controls. updateStats rebuilds unit-wide totals from
 * every word's per-part scores and stars, then sets the three star icons for the current word.
 * submitStats sends the current word's scores through ApiRequestTask, and onScoreResult shows a
 * toast for the add-word reply. onDestroyView frees the media player and cancels the timer that
 * onViewCreated created.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import app.click.PlayerPreparedHandler;
import app.alipay.ActionTimer;
import app.util.PayUtils;
import app.model.BookSummary;
import app.model.ConfigState;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class WordExercise2 extends ImageFragment {
    /**
     * Read once, when the fragment is constructed, from the shared config, so this fragment keeps
     * working on that unit even if the config's current unit changes later.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * The same list object as unitInfo.m_wordlist, not a copy; StudyingIndex indexes into it.
     */
    public final ArrayList<BookSummary> wordList = unitInfo.m_wordlist;

    public BookSummary currentItem;
    public String[] optionLines;
    public String imageDirectory, requestTag;

    /**
     * Reset in onViewCreated to 0, 0 and -1. A -1 score marks a part as unused, as in the per-word
     * fields.
     */
    public int readScore, readStars, writeScore;
    public ActionTimer countdownTimer;
    public ConfigState currentQuestion;

    public MediaPlayer mediaPlayer;
    public ImageView audioButton;
    public TextView tipsView;
    public LinearLayout questionsLayout;
    public Button prevButton, nextButton;
    public ImageView star1, star2, star3;

    /**
     * Writes the unit's totals and sets the three stars. It needs currentItem and star1 to star3
     * already assigned, so onViewCreated calls it only after looking up those views. A unit with a
     * negative _id is skipped entirely, which leaves the stars as laid out.
     */
    public final void updateStats() {
        if (unitInfo._id < 0) {
            return;
        }

        double readSum = 0.0;
        // This local shadows the field of the same name and sums listening and speaking scores; it
        // feeds usescore, not readscore.
        double readScore = 0.0;
        double writeScore = 0.0;
        int successCount = 0;
        int wrongQuestions = 0;
        int correctAnswers = 0;
        BookSummary wordItem;

        for (int index = 0; index < unitInfo.m_wordlist.size(); index++) {
            wordItem = unitInfo.m_wordlist.get(index);

            // A word is done when every part it has (a score of -1 means not used) has above 2 stars
            if (wordItem.readStars > 2 && wordItem.writeStars > 2){
                if ((wordItem.listenScore == -1 || wordItem.listenStars > 2)
                && (wordItem.speakScore == -1 || wordItem.speakStars > 2)) {
                    successCount += 1;
                }
            }

            if (wordItem.readScore > 0) {
                readSum += wordItem.readScore;
            }

            if (wordItem.writeScore > 0) {
                writeScore += wordItem.writeScore;
            }

            if (wordItem.listenScore > 0) {
                readScore += wordItem.listenScore;
            }

            if (wordItem.speakScore > 0) {
                readScore += wordItem.speakScore;
            }

            // correctAnswers counts passed parts, not words: one word can add up to 4, once for
            // each part with at least 3 stars.
            if (wordItem.readStars > 2) {
                correctAnswers += 1;
            }

            if (wordItem.writeStars > 2) {
                correctAnswers += 1;
            }

            if (wordItem.listenStars > 2) {
                correctAnswers += 1;
            }

            if (wordItem.speakStars > 2) {
                correctAnswers += 1;
            }

            // A part counts as wrong only if it has a real score (0 or more) and fewer than 3
            // stars; parts with score -1 are never counted here.
            if (wordItem.readScore >= 0 && wordItem.readStars < 3) {
                wrongQuestions += 1;
            }

            if (wordItem.writeScore >= 0 && wordItem.writeStars < 3) {
                wrongQuestions += 1;
            }

            if (wordItem.listenScore >= 0 && wordItem.listenStars < 3) {
                wrongQuestions += 1;
            }

            if (wordItem.speakScore >= 0 && wordItem.speakStars < 3) {
                wrongQuestions += 1;
            }
        }

        unitInfo.donecount = successCount;
        // Averages per word, then scales down by 10 and truncates. For example, 4 words with read
        // scores adding up to 320 give 320/4 = 80, and 80/10 = 8.
        if (unitInfo.wordcount > 0) {
            unitInfo.readscore = (int)((readSum / unitInfo.wordcount) / 10);
            unitInfo.writescore = (int)((writeScore / unitInfo.wordcount) / 10);
        } else {
            unitInfo.readscore = 0;
            unitInfo.writescore = 0;
        }

        // Every word is assumed to contribute two questions (reading and writing), so the rest of
        // m_questionCount are the listening and speaking questions. For example, 24 questions for
        // 8 words leaves 8, and a listen+speak sum of 640 gives 640/8/10 = 8. When nothing is
        // left, usescore is 0 rather than a division by zero.
        if ((unitInfo.m_questionCount - unitInfo.wordcount * 2) > 0) {
            unitInfo.usescore = (int)((readScore / (unitInfo.m_questionCount - unitInfo.wordcount * 2)) / 10);
        } else {
            unitInfo.usescore = 0;
        }

        unitInfo.wordwrongcount = wrongQuestions;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // For example, 18 passed parts out of 24 questions gives 18*100.0/24 = 75.0, stored as
        // "75.0%".
        unitInfo.wordrightrate = decimalFormat.format(correctAnswers * 100.0 / unitInfo.m_questionCount) + "%";

        // A star is on at 3 or more stars and off otherwise; star1 follows reading and star2
        // follows writing.
        if (currentItem.readStars >= 3) {
            this.star1.setImageResource(R.drawable.ic_star_on);
        } else {
            this.star1.setImageResource(R.drawable.ic_star_off);
        }

        if (currentItem.writeStars >= 3) {
            this.star2.setImageResource(R.drawable.ic_star_on);
        } else {
            this.star2.setImageResource(R.drawable.ic_star_off);
        }

        // For a word with no listening or speaking part (both -1), star3 requires both reading and
        // writing to pass.
        if (currentItem.listenStars == -1 && currentItem.speakStars == -1) {
            if (currentItem.readStars < 3 || currentItem.writeStars < 3) {
                this.star3.setImageResource(R.drawable.ic_star_off);
                return;
            }
            this.star3.setImageResource(R.drawable.ic_star_on);
            return;
        }

        // Otherwise star3 goes off as soon as a used listening or speaking part (stars 0 to 2) has
        // not passed; a part with -1 stars does not block it.
        if(currentItem.listenStars >= 0 && currentItem.listenStars < 3 || currentItem.speakStars >= 0 && currentItem.speakStars < 3) {
            this.star3.setImageResource(R.drawable.ic_star_off);
            return;
        }

        this.star3.setImageResource(R.drawable.ic_star_on);
    }

    /**
     * Skipped for units with a negative _id, the same guard as updateStats. Note that the local
     * named wordCount actually holds the unit's m_questionCount and readTries holds the word's id.
     */
    public final void submitStats() {
        if (unitInfo._id < 0) return;

        int wordCount = unitInfo.m_questionCount;
        int readTries = currentItem.wordId;
        // The word's own question count plus two, matching the two-per-word share that updateStats
        // subtracts from m_questionCount.
        int questionCount = currentItem.questions.size() + 2;
        int paramFour = currentItem.readScore;
        int paramFive = currentItem.writeScore;
        int paramSix = currentItem.listenScore;
        int usedScore2 = currentItem.speakScore;

        // All values are sent as strings, with the word's four part scores in the order read,
        // write, listen, speak.
        new ApiRequestTask(mainActivity).submitWord(String.valueOf(111), String.valueOf(wordCount), String.valueOf(readTries), String.valueOf(questionCount), String.valueOf(paramFour), String.valueOf(paramFive), String.valueOf(paramSix), String.valueOf(usedScore2));
    }

    /**
     * Only replies whose code is 72 and whose text equals requestTag are handled; all other
     * results are ignored.
     */
    @Override
    public final void onScoreResult(int score, String text, JSONArray jsonArray, String screenScore) {
        if (score != 72 || !text.equals(requestTag)) return;

        String word = currentItem.word;
        String answer;
        // A reply of exactly "OK" counts as success and sets the shared isLoading flag; any other
        // reply shows the failure message with the word.
        if (screenScore.equals("OK")) {
            MainApp.adConfig.isLoading = true;
            answer = "添加单词“" + word + "”成功。";
        } else {
            answer = "未能正确添加单词“" + word + "，请稍后再试。";
        }

        Toast.makeText(mainActivity, answer, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets imageTag before inflating. The layout is not attached to the container here, because
     * the fragment framework attaches the returned view itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "WordExercise2";
        return inflater.inflate(R.layout.fragment_wordexercise2, container, false);
    }

    /**
     * Stops the player only if it is playing, then releases it. The field is nulled so no later
     * code reuses a released player.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * If StudyingIndex is past the end of the word list, or the word or its question list is null,
     * the method skips the whole UI setup and navigates back to the word main screen.
     */
    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        int totalQuestions;
        String answerContent;
        String options;
        Drawable addWordDrawable;
        TextView infoText, titleText;
        Button addWordButton;

        // Shows the book name first; a valid word replaces it below with the unit name and the
        // word.
        mainActivity.setTitles(MainApp.adConfig.bookName, null);

        if (unitInfo.StudyingIndex < wordList.size()) {
            this.currentItem = wordList.get(unitInfo.StudyingIndex);

            if (this.currentItem != null && this.currentItem.questions != null) {
                mainActivity.setTitles(unitInfo.unitname, currentItem.word);

                // A new player is made for each view and freed in onDestroyView. Its prepared and
                // completion callbacks both go back to this fragment.
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(14, this));
                this.mediaPlayer.setOnCompletionListener(new CompletionDispatcher(18, this));

                titleText = rootView.findViewById(R.id.tvTitle);
                prevButton = rootView.findViewById(R.id.btPre);
                nextButton = rootView.findViewById(R.id.btNxt);
                star1 = rootView.findViewById(R.id.ivStar1);
                star2 = rootView.findViewById(R.id.ivStar2);
                star3 = rootView.findViewById(R.id.ivStar3);

                readScore = 0;
                readStars = 0;
                writeScore = -1;
                imageDirectory = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";

                rootView.findViewById(R.id.ivBack).setOnClickListener(new WordExercise2NavClickListener(this));
                rootView.findViewById(R.id.ivMenu).setVisibility(View.INVISIBLE);
                totalQuestions = wordList.size();
                // Shows the 1-based word position, so StudyingIndex 2 in a 5-word list shows 3/5.
                titleText.setText(String.format(Locale.CHINESE, "运用练习 %d/%d", unitInfo.StudyingIndex + 1, totalQuestions));

                if (unitInfo.StudyingIndex == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }

                // More questions left for this word give "继续" (continue); otherwise the last word
                // gives "结束" (end) and any other word gives "下一个" (next).
                if (currentItem.questionIndex < currentItem.questions.size() - 1) {
                    nextButton.setText("继续");
                } else if (unitInfo.StudyingIndex == totalQuestions - 1) {
                    nextButton.setText("结束");
                } else {
                    nextButton.setText("下一个");
                }

                currentQuestion = (ConfigState) currentItem.questions.get(currentItem.questionIndex);
                answerContent = currentQuestion.fileName;
                WordAudioClickListener wordAudioClickListener = new WordAudioClickListener(this);

                audioButton = rootView.findViewById(R.id.ivAudio);
                options = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + answerContent;
                File optionsFile = new File(options);

                // The audio button becomes clickable, with image level 1, only for an existing,
                // non-empty file, and it carries the file path as its tag. Otherwise it shows
                // level 0 and gets no click listener.
                if (optionsFile.exists() && optionsFile.isFile() && optionsFile.length() > 0) {
                    audioButton.setTag(options);
                    audioButton.setImageLevel(1);
                    audioButton.setOnClickListener(wordAudioClickListener);
                } else {
                    audioButton.setImageLevel(0);
                }

                TextView questionText = rootView.findViewById(R.id.tvQuestion);
                options = currentQuestion.questionText;

                // A null question text is treated as empty. Without a "^" the whole text is shown.
                if (options == null) {
                    options = "";
                }

                // The question text is the part before the "^" separator
                int caretIndex = options.indexOf("^");
                answerContent = caretIndex >= 0 ? options.substring(0, caretIndex) : options;
                questionText.setText(answerContent);
                questionText.setOnClickListener(wordAudioClickListener);
                infoText = rootView.findViewById(R.id.tvExerciseInfo);
                infoText.setText("请根据题干，选出正确的图片。");

                tipsView = rootView.findViewById(R.id.tvTips);
                tipsView.setOnClickListener(new WordExercise2HintListener(this));
                questionsLayout = rootView.findViewById(R.id.llQuestions);
                options = currentQuestion.options;

                if (options == null) {
                    options = "";
                }

                // Each line names one image file under imageDirectory, so three lines give three
                // option images.
                optionLines = options.split("\r\n");
                PlayHolder readTouchListener = new PlayHolder(10, this);
                LinearLayout.LayoutParams linearLayoutParams;
                LinearLayout linearLayout = null;

                // Option images are laid out two per row
                for (int i = 0; i < optionLines.length; i++) {
                    // Even indexes start a new row and odd ones reuse it, so 5 options give rows
                    // of 2, 2 and 1.
                    if (i % 2 == 0) {
                        linearLayout = new LinearLayout(mainActivity);
                        linearLayoutParams = PayUtils.configureLinearLayout(linearLayout, 0, 17, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayoutParams.gravity = Gravity.CENTER;
                        linearLayout.setLayoutParams(linearLayoutParams);
                        questionsLayout.addView(linearLayout);
                    }

                    ImageView optionImage = new ImageView(mainActivity);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp128),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp96));
                    imageViewParams.gravity = Gravity.CENTER;
                    imageViewParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8));

                    optionImage.setLayoutParams(imageViewParams);
                    optionImage.setBackgroundResource(R.drawable.gradual_bluefull);

                    // A missing image file does not drop the option: it shows the load-failure
                    // picture at the same 128x96 dp size.
                    File optionFile = new File(this.imageDirectory + optionLines[i]);

                    if (optionFile.exists()) {
                        optionImage.setImageURI(Uri.fromFile(optionFile));
                    } else {
                        Bitmap bitmap = AppUtils.drawableToBitmap(this.mainActivity, R.drawable.img_load_failure,
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp128),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp96), false);

                        optionImage.setImageBitmap(bitmap);
                    }

                    optionImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    optionImage.setOnTouchListener(readTouchListener);
                    // Every option shares one touch listener, and the option's index is set as its
                    // tag.
                    optionImage.setTag(i);
                    linearLayout.addView(optionImage);
                }

                addWordButton = rootView.findViewById(R.id.btAddword);
                addWordButton.setText("加入单词本");
                addWordDrawable = getResources().getDrawable(R.drawable.ic_add_word);
                addWordDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                addWordButton.setCompoundDrawables(null, addWordDrawable, null, null);
                addWordButton.setOnClickListener(new WordExercise2SubmitListener(this));

                // Runs only after the star views and currentItem are set, because it writes to
                // them.
                updateStats();

                ExerciseClickListener exerciseClickListener = new ExerciseClickListener(this);

                this.prevButton.setOnClickListener(exerciseClickListener);
                this.nextButton.setOnClickListener(exerciseClickListener);
                this.countdownTimer = new ActionTimer(17, this);
                // Calls the audio click handler on the audio button once right away, as if it had
                // been tapped, even when no audio file was found.
                wordAudioClickListener.onClick(this.audioButton);

                return;
            }
        }

        // Reached only when no valid word or question exists at StudyingIndex.
        mainActivity.navController.navigate(R.id.id_wordmain);
    }
}
