/*
 * Shows one usage-exercise question for the word at the captured unit's StudyingIndex, and keeps
 * that unit's summary statistics up to date. onViewCreated picks the word from wordList and its
 * question at questionIndex, then builds the header, the optional picture, the question stem and
 * one tagged option row per option line. It wires the views to listener classes that get this
 * fragment. updateUnitStats recalculates the unit totals over every word and sets the three star
 * icons. submitCurrentWord sends the current word's scores through ApiRequestTask, and
 * onScoreResult turns a matching reply into a toast.
 */
package com.renrovel.cztbkt.columns.word;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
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
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import androidx.core.content.ContextCompat;
import app.model.BookSummary;
import app.model.ConfigState;
import app.alipay.ActionTimer;
import app.util.PayUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class WordExercise1 extends ImageFragment {
    /**
     * Reset to 0 on each view creation together with selectedOption; selectedAnswer starts at -1.
     */
    public int currentStep;
    public ConfigState currentQuestion;
    public LinearLayout itemsLayout;
    public int selectedOption;
    public Button prevButton;
    public Button nextButton;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ActionTimer tipTimer;
    public TextView tipsView;
    /**
     * Holds the same list object as unitInfo.m_wordlist, not a copy, so changes to either are seen
     * by both.
     */
    public final ArrayList wordList;
    /**
     * onScoreResult ignores any reply whose id differs from this value.
     */
    public String requestId;
    /**
     * Read once when the fragment is built, so a later change to adConfig.currentUnit does not
     * reach this instance.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public BookSummary currentWord;
    public int selectedAnswer;

    /**
     * The unitInfo field initializer runs before this body, so unitInfo is already set here; a
     * null currentUnit throws at this point.
     */
    public WordExercise1() {
        this.wordList = this.unitInfo.m_wordlist;
    }

    @Override
    public final void onScoreResult(int i, String str, JSONArray jSONArray, String str2) {
        // Only reply code 72 for this fragment's own request id is handled; every other reply is
        // dropped without a message.
        if (i == 72 && str.equals(this.requestId)) {
            String w = this.currentWord.word;
            String message;
            if (str2.equals("OK")) {
                // The flag is set only on an "OK" reply; a failure leaves it unchanged.
                MainApp.adConfig.isLoading = true;
                message = PayUtils.concatThree("添加单词“", w,
                        "”成功。");
            } else {
                message = PayUtils.concatThree("未能正确添加单词“", w,
                        "，请稍后再试。");
            }
            Toast.makeText(this.mainActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.imageTag = "WordExercise1";
        return inflater.inflate(R.layout.fragment_wordexercise1, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        CountDownTimer actionTimer = this.tipTimer;
        if (actionTimer != null) {
            actionTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A first title is set before the word is checked, then replaced below once a valid word
        // is found.
        this.mainActivity.setTitles(MainApp.adConfig.bookName, null);
        BookInfo.UnitInfo info = unitInfo;
        // The assignment to currentWord happens inside the condition and runs only if the index is
        // in range. An index past the end, a null word or a word with no questions sends the user
        // back to the word main screen before any view field or the timer is set.
        if (info.StudyingIndex >= this.wordList.size() || (this.currentWord = (BookSummary) this.wordList.get(info.StudyingIndex)) == null || this.currentWord.questions == null) {
            this.mainActivity.navController.navigate(R.id.id_wordmain);
            return;
        }
        this.mainActivity.setTitles(info.unitname, this.currentWord.word);

        TextView textView = this.rootView.findViewById(R.id.tvTitle);
        this.prevButton = this.rootView.findViewById(R.id.btPre);
        this.nextButton = this.rootView.findViewById(R.id.btNxt);
        this.star1 = this.rootView.findViewById(R.id.ivStar1);
        this.star2 = this.rootView.findViewById(R.id.ivStar2);
        this.star3 = this.rootView.findViewById(R.id.ivStar3);
        this.currentStep = 0;
        this.selectedOption = 0;
        this.selectedAnswer = -1;
        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new WordExercise1WriteListener(this));
        // INVISIBLE keeps the icon's space in the layout.
        this.rootView.findViewById(R.id.ivMenu).setVisibility(View.INVISIBLE);
        int size = this.wordList.size();
        // For example, StudyingIndex 2 in a 10-word unit gives "运用练习 3/10".
        textView.setText(String.format(Locale.CHINESE, "运用练习 %d/%d", new Object[]{Integer.valueOf(unitInfo.StudyingIndex + 1), Integer.valueOf(size)}));
        if (unitInfo.StudyingIndex == 0) {
            this.prevButton.setVisibility(View.INVISIBLE);
        } else {
            this.prevButton.setVisibility(View.VISIBLE);
        }
        // With 3 questions, questionIndex 0 or 1 shows "继续". At questionIndex 2 the label is "结束"
        // on the last word and "下一个" on any other word.
        if (this.currentWord.questionIndex < this.currentWord.questions.size() - 1) {
            this.nextButton.setText("继续");
        } else if (unitInfo.StudyingIndex == size - 1) {
            this.nextButton.setText("结束");
        } else {
            this.nextButton.setText("下一个");
        }
        // questionIndex must be a valid index into questions, or get throws.
        this.currentQuestion = (ConfigState) this.currentWord.questions.get(this.currentWord.questionIndex);
        String imageName = this.currentQuestion.fileName;
        if (imageName == null) {
            imageName = "";
        }
        ImageView imageView = this.rootView.findViewById(R.id.ivExercise);
        TextView textView2 = this.rootView.findViewById(R.id.tvExerciseInfo);
        // A null file name was replaced by "" above, so only names longer than two characters show
        // a picture.
        if (imageName.length() > 2) {
            textView2.setText("请根据题干和图片，选出正确的选项。");
            // The width is adInterval minus 152 scaled by textScale and rounded, and the height is
            // three quarters of it. With adInterval 1080 and textScale 3.0 that is 1080 - 456 =
            // 624 wide and 468 high.
            int intrinsicWidth = (MainApp.adInterval - ((int) ((MainApp.textScale * 152.0f) + 0.5f)));
            int i = (int) (intrinsicWidth * 0.75d);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = i;
            imageView.setLayoutParams(layoutParams);
            // The path is built from filesDirPath, "/book", the book id, "/img/" and the file
            // name. A missing file shows the load-failure drawable at the computed size.
            File file = new File(PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                    MainApp.adConfig.bookId, "/img/", imageName));
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
            } else {
                imageView.setImageBitmap(AppUtils.drawableToBitmap(this.mainActivity, R.drawable.img_load_failure, intrinsicWidth, i, false));
            }
        } else {
            textView2.setText("请根据题干，选出正确的选项。");
            // GONE, so the hidden image takes no space.
            imageView.setVisibility(View.GONE);
        }
        TextView textView3 = this.rootView.findViewById(R.id.tvQuestion);
        String str = this.currentQuestion.questionText;
        if (!TextUtils.isEmpty(str)) {
            // The stem must contain a '^': only the text before the first one is shown, and each
            // "___" becomes a highlighted blank.
            textView3.setText(Html.fromHtml(str.substring(0, str.indexOf("^")).replace("___", "<span style=\"background-color: #BDFD60;\">_____</span>")));
        } else {
            textView3.setText("");
        }
        Button button = this.rootView.findViewById(R.id.btAddword);
        button.setText("加入单词本");
        // setCompoundDrawables uses the drawable's own bounds, so they are set first; without them
        // the icon has zero size.
        Drawable drawableResource = getResources().getDrawable(R.drawable.ic_add_word);
        drawableResource.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        button.setCompoundDrawables(null, drawableResource, null, null);
        button.setOnClickListener(new WordExercise1SubmitListener(this));
        PlayHolder readTouchListener = new PlayHolder(9, this);
        this.itemsLayout = this.rootView.findViewById(R.id.llItems);
        String str2 = this.currentQuestion.options;
        // Options are split on CRLF. Null options become "", which still gives one row labelled
        // "A. " with no text.
        String[] split = (str2 != null ? str2 : "").split("\r\n");
        for (int i2 = 0; i2 < split.length; i2++) {
            // Options are labelled A., B., C., ...
            String str3 = ((char) (i2 + 65)) + ". " + split[i2];
            TextView textView4 = new TextView(this.mainActivity);
            // 8388611 is Gravity.START.
            textView4.setGravity(8388611);
            textView4.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.gravity = 8388611;
            layoutParams2.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp4), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
            textView4.setLayoutParams(layoutParams2);
            // Unit 2 is scaled pixels, so the size is 20sp.
            textView4.setTextSize(2, 20.0f);
            // This call replaces the padding set above, leaving only 4dp top and bottom and no
            // horizontal padding.
            textView4.setPadding(0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
            textView4.setText(str3);
            textView4.setTextColor(getResources().getColor(R.color.colorWhite));
            textView4.setBackgroundResource(R.drawable.gradual_blue);
            Drawable drawable = ContextCompat.getDrawable(this.mainActivity, R.drawable.shape_none);
            if (drawable != null) {
                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
            }
            textView4.setCompoundDrawablePadding(0);
            textView4.setCompoundDrawables(drawable, null, null, null);
            // All rows share one touch listener; the tag holds each row's zero-based index for it
            // to read.
            textView4.setOnTouchListener(readTouchListener);
            textView4.setTag(Integer.valueOf(i2));
            this.itemsLayout.addView(textView4);
        }
        // Must run after the star views are looked up, because it sets their icons.
        updateUnitStats();
        WordExercise1SubmitListener2 submitListener2 = new WordExercise1SubmitListener2(this);
        // The previous and next buttons share one listener instance.
        this.prevButton.setOnClickListener(submitListener2);
        this.nextButton.setOnClickListener(submitListener2);
        TextView textView5 = this.rootView.findViewById(R.id.tvTips);
        this.tipsView = textView5;
        textView5.setOnClickListener(new WordExercise1HintListener(this));
        this.tipTimer = new ActionTimer(16, this);
    }

    // Recomputes the unit's scores and counters and refreshes the current word's star icons.
    public final void updateUnitStats() {
        // A negative unit id skips all work, including the star icons.
        int i = unitInfo._id;
        if (i < 0) {
            return;
        }
        // counter3 sums read scores, counter2 sums write scores and counter1 sums listen and speak
        // scores together. counter4 counts finished words, counter5 counts unfinished skills, and
        // re counts skills above 2 stars.
        double counter3 = 0.0d;
        double counter2 = 0.0d;
        double counter1 = 0.0d;
        int counter4 = 0;
        int counter5 = 0;
        int re = 0;
        int i2 = 0;
        while (true) {
            if (i2 < unitInfo.m_wordlist.size()) {
                BookSummary word = (BookSummary) unitInfo.m_wordlist.get(i2);
                // A word counts as done when read and write both have above 2 stars, and listen and
                // speak each either score -1 (not used) or have above 2 stars.
                if (word.readStars > 2 && word.writeStars > 2 && ((word.listenScore == -1 || word.listenStars > 2) && (word.speakScore == -1 || word.speakStars > 2))) {
                    counter4++;
                }
                // Only positive scores are added, so -1 (unused) and 0 add nothing.
                if (word.readScore > 0) {
                    counter3 += word.readScore;
                }
                if (word.writeScore > 0) {
                    counter2 += word.writeScore;
                }
                if (word.listenScore > 0) {
                    counter1 += word.listenScore;
                }
                if (word.speakScore > 0) {
                    counter1 += word.speakScore;
                }
                if (word.readStars > 2) {
                    re++;
                }
                if (word.writeStars > 2) {
                    re++;
                }
                if (word.listenStars > 2) {
                    re++;
                }
                if (word.speakStars > 2) {
                    re++;
                }
                // A skill counts as wrong when it has a score of 0 or more but fewer than 3 stars;
                // a score of -1 is never counted.
                if (word.readScore >= 0 && word.readStars < 3) {
                    counter5++;
                }
                if (word.writeScore >= 0 && word.writeStars < 3) {
                    counter5++;
                }
                if (word.listenScore >= 0 && word.listenStars < 3) {
                    counter5++;
                }
                if (word.speakScore >= 0 && word.speakStars < 3) {
                    counter5++;
                }
                i2++;
            } else {
                unitInfo.donecount = counter4;
                if (unitInfo.wordcount > 0) {
                    BookInfo.UnitInfo readUnit = unitInfo;
                    // The sum is divided by wordcount, not by the list size, then by 10 and
                    // truncated. For example, read scores 80, 90 and 100 with wordcount 3 give 270
                    // / 3 / 10 = 9.
                    readUnit.readscore = (int) ((counter3 / readUnit.wordcount) / 10);
                    BookInfo.UnitInfo writeUnit = unitInfo;
                    writeUnit.writescore = (int) ((counter2 / writeUnit.wordcount) / 10);
                } else {
                    BookInfo.UnitInfo resetUnit = unitInfo;
                    resetUnit.readscore = 0;
                    unitInfo.writescore = 0;
                }
                // The use score is divided by m_questionCount minus two per word, and is 0 when
                // that is not positive. For example, 26 questions, 10 words and a summed score of
                // 480 give 480 / 6 / 10 = 8.
                if (unitInfo.m_questionCount - (unitInfo.wordcount * 2) > 0) {
                    BookInfo.UnitInfo useUnit = unitInfo;
                    useUnit.usescore = (int) ((counter1 / (useUnit.m_questionCount - (unitInfo.wordcount * 2))) / 10);
                } else {
                    unitInfo.usescore = 0;
                }
                unitInfo.wordwrongcount = counter5;
                // For example, re 17 out of 26 questions gives 65.38..., shown as "65.4%".
                unitInfo.wordrightrate = new DecimalFormat("0.0").format((re * 100.0d) / unitInfo.m_questionCount) + "%";
                if (currentWord.readStars >= 3) {
                    star1.setImageResource(R.drawable.ic_star_on);
                } else {
                    star1.setImageResource(R.drawable.ic_star_off);
                }
                if (currentWord.writeStars >= 3) {
                    star2.setImageResource(R.drawable.ic_star_on);
                } else {
                    star2.setImageResource(R.drawable.ic_star_off);
                }
                // If listen or speak stars are set, star3 is off when either has 0 to 2 stars;
                // listenStars -1 with speakStars 2 gives off. When both are -1, star3 is on only
                // if read and write both have 3 or more stars.
                if (currentWord.listenStars != -1 || currentWord.speakStars != -1) {
                    if (currentWord.listenStars >= 0 && currentWord.listenStars < 3) {
                        star3.setImageResource(R.drawable.ic_star_off);
                    } else if (currentWord.speakStars >= 0 && currentWord.speakStars < 3) {
                        star3.setImageResource(R.drawable.ic_star_off);
                    } else {
                        star3.setImageResource(R.drawable.ic_star_on);
                    }
                } else if (currentWord.readStars >= 3 && currentWord.writeStars >= 3) {
                    star3.setImageResource(R.drawable.ic_star_on);
                } else {
                    star3.setImageResource(R.drawable.ic_star_off);
                }
                return;
            }
        }
    }

    /**
     * Sends the fixed value 111, the unit question count, the word id, the question count plus 2
     * and the four scores, all as strings; a unit with a negative id sends nothing.
     */
    public final void submitCurrentWord() {
        if (unitInfo._id < 0) {
            return;
        }
        new ApiRequestTask(this.mainActivity).submitWord(String.valueOf(111),
                String.valueOf(unitInfo.m_questionCount), String.valueOf(currentWord.wordId),
                String.valueOf(currentWord.questions.size() + 2), String.valueOf(currentWord.readScore),
                String.valueOf(currentWord.writeScore), String.valueOf(currentWord.listenScore),
                String.valueOf(currentWord.speakScore));
    }
}
