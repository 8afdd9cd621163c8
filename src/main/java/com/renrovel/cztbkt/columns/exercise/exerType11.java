/*
 * Shows one hinted fill-in-the-blank exercise from the current unit. onViewCreated reads the
 * exercise at the unit's studying index and lays its question out as wrapped rows of word labels
 * and tappable blanks. selectBlank then builds a shuffled letter keyboard for the highlighted
 * blank. checkAnswers compares each blank's text with its accepted parts, colours the blanks,
 * stores the answer and score on the exercise and, for units with a positive id, submits them.
 * Blanks, the selected index and the listeners built here share state through fields, and
 * navigateToExercise picks the screen for another exercise by its type.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import app.util.PayUtils;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import exercisedata.ExerciseItem;
import app.click.PlayerPreparedHandler;
import app.alipay.ActionTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class exerType11 extends ImageFragment {
    /**
     * Static, so one value is shared by every instance of this fragment; onViewCreated resets it
     * to -1 each time a view is built.
     */
    public static int letterSlotIndex;
    public Button prevButton;
    public LinearLayout lettersLayout;
    /**
     * One listener instance is attached to every letter tile made in selectBlank. It is built in
     * onViewCreated with mode 1, while the clear, delete and OK buttons share a separate mode 0
     * listener.
     */
    public ExerciseFillTouchListener letterTouchListener;
    public Button nextButton;
    public ExerciseItem exercise;
    /**
     * Compared with the tag of an incoming score result, so only a matching request produces a
     * toast here.
     */
    public String requestTag;
    /**
     * Created only when the exercise's audio file exists and is non-empty; onDestroyView stops,
     * releases and nulls it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Index into blankViews of the blank currently highlighted; set on every selectBlank call,
     * even when the index matches no blank.
     */
    public int selectedBlank;
    public TextView tipsText;
    public ImageView audioButton;
    /**
     * Holds one AnswerChecker per "___" token, in question order. A checker's position is also the
     * part index it reads from each answer alternative and the slot it fills in the "^"-joined
     * user answer.
     */
    public ArrayList<AnswerChecker> blankViews;
    public ActionTimer hintTimer;
    public ImageView resultIcon;
    /**
     * Read once when the fragment is constructed; every lookup of the exercise list, studying
     * index and unit id goes through this reference.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    /**
     * Does nothing when there are no blanks. goNext only decides whether a right or wrong sound
     * plays; colouring, scoring, storing and submitting happen either way.
     */
    public static void checkAnswers(exerType11 exer, boolean goNext) {
        if (exer.blankViews != null && exer.blankViews.size() > 0) {
            int correctCount = 0;
            StringBuilder tip = new StringBuilder();
            for (Object obj : exer.blankViews) {
                AnswerChecker checker = (AnswerChecker) obj;
                // Blank texts are joined with "^", the same separator the answer key uses between
                // blanks, so the stored answer can later be split back per blank.
                String txt = checker.blankView.getText().toString();
                tip.append(txt);
                tip.append("^");
                if (checker.isCorrect(txt)) {
                    checker.blankView.setTextColor(exer.getResources().getColor(R.color.colorRight));
                    correctCount++;
                } else {
                    checker.blankView.setTextColor(exer.getResources().getColor(R.color.colorWrong));
                }
            }
            // Drops the trailing "^": blanks holding "cat" and "dog" give "cat^dog^" and store
            // "cat^dog". The list is non-empty here, so at least one "^" was appended.
            tip.delete(tip.length() - 1, tip.length());
            exer.exercise.userAnswer = tip.toString();

            // 得分按答对比例计算，每200分一颗星
            exer.exercise.rawScore = Math.round(1001 * correctCount / exer.blankViews.size());
            exer.exercise.score = exer.exercise.rawScore / 200;
            // Each accepted part is wrapped in 【】 with alternatives still split by "/": the key
            // "a^b/c^d" shows as 【a】【b】/【c】【d】.
            String answerstring = "【".concat(exer.exercise.answer.replace("/", "】/【").replace("^", "】【")).concat("】");
            String ansTips = PayUtils.concatTwo("正确答案：", answerstring);
            exer.tipsText.setText(ansTips);
            // A score of 3 or more shows icon level 1 and, with goNext, the right sound. Scores 0
            // to 2 show level 0 and the wrong sound, and a negative score shows level 2.
            if (exer.exercise.score >= 0) {
                if (exer.exercise.score >= 3) {
                    exer.resultIcon.setImageLevel(1);
                    if (goNext) {
                        exer.mainActivity.playRightSound();
                    }
                } else {
                    exer.resultIcon.setImageLevel(0);
                    if (goNext) {
                        exer.mainActivity.playWrongSound();
                    }
                }
            } else
                exer.resultIcon.setImageLevel(2);
            // Only units with a positive id are submitted, and the unit is flagged as updated
            // first. The exercise is marked submitted afterwards whether or not a request was
            // sent.
            if (exer.unitInfo._id > 0) {
                exer.unitInfo.dataupdated = true;
                ApiRequestTask task = new ApiRequestTask(exer.mainActivity);
                task.submitExercise("130", String.valueOf(exer.exercise.pageIndex), String.valueOf(exer.exercise.exerciseId), String.valueOf(exer.exercise.score),
                        String.valueOf(exer.exercise.rawScore), exer.exercise.userAnswer);
            }
            exer.exercise.submitted = true;
        }
    }

    /**
     * Highlights the blank at checkerIndex and rebuilds the letter keyboard from its answer. It
     * needs blankViews and lettersLayout to be found first, so it does nothing before
     * onViewCreated. An index outside the list leaves every blank unhighlighted and the keyboard
     * as it was.
     */
    public final void selectBlank(int checkerIndex) {
        if (blankViews != null && lettersLayout != null) {
            selectedBlank = checkerIndex;
            AnswerChecker checker = null;
            for (int i = 0; i < blankViews.size(); i++) {
                AnswerChecker current = (AnswerChecker) blankViews.get(i);
                if (i == checkerIndex) {
                    current.blankView.setBackgroundResource(R.drawable.layer_editing);
                    checker = current;
                } else {
                    current.blankView.setBackgroundResource(R.drawable.layer_edit);
                }
            }
            if (checker != null) {
                lettersLayout.removeAllViews();
                // answerText is built as "/go/went"; removing the slashes merges the letters of
                // every kept alternative, here into "gowent".
                String answer = checker.answerText.trim().replace("/", "");
                int len = answer.length();
                if (len > 0) {
                    //计算字母布局中字母的布局按钮个数
                    ArrayList letters = new ArrayList<>();
                    // Collects distinct single characters in first-seen order, so "gowent" yields
                    // g, o, w, e, n, t.
                    for (int i = 0, j = 1; i < len; i++, j++) {
                        String dd = answer.substring(i, j);
                        if (!letters.contains(dd))
                            letters.add(dd);
                    }
                    // Adds extraLetters distractors to the distinct answer letters. For example, 6
                    // letters plus 4 extra gives 10, and 10 < 22, so random unused lowercase
                    // letters are added until 10 tiles exist. When the target is too large, every
                    // lowercase letter is added instead, so the pool covers a to z.
                    int randomletcnt = letters.size() + MainApp.adConfig.extraLetters;
                    if (randomletcnt < 26 - MainApp.adConfig.extraLetters) {
                        while (letters.size() < randomletcnt) {
                            // 97 plus a value in [0, 26), cast to char, gives 'a' through 'z'.
                            String ss = String.valueOf((char) (97 + Math.random() * 26));
                            if (!letters.contains(ss)) {
                                letters.add(ss);
                            }
                        }
                    } else {
                        for (int i = 0; i < 26; i++) {
                            String asds = String.valueOf((char) (97 + i));
                            if (!letters.contains(asds))
                                letters.add(asds);
                        }
                    }
                    // Shuffled so the answer letters do not appear in their spelling order.
                    Collections.shuffle(letters);
                    // Tile width is the 44dp tile plus a 1dp margin on each side. The available
                    // row width is adInterval less 12dp on each side.
                    int w = getResources().getDimensionPixelSize(R.dimen.App_size_dp44) + 2 * getResources().getDimensionPixelSize(R.dimen.App_size_dp1);
                    int llw = MainApp.adInterval - 2 * getResources().getDimensionPixelSize(R.dimen.App_size_dp12);
                    // Rows are balanced rather than filled greedily. If 7 tiles fit per row and
                    // there are 10 letters, rows = 2 and itemcnt = 5, giving two rows of 5 instead
                    // of 7 and 3.
                    int rows = (int) Math.ceil(letters.size() / (float) (llw / w));
                    int itemcnt = (int) Math.ceil(letters.size() / (float) rows);
                    LinearLayout linearLayout = null;
                    for (int i = 0; i < letters.size(); i++) {
                        // A new row starts every itemcnt tiles; i = 0 always starts one, so
                        // linearLayout is set before the first addView.
                        if (i % itemcnt == 0) {
                            linearLayout = new LinearLayout(mainActivity);
                            LinearLayout.LayoutParams layoutParams = PayUtils.configureLinearLayout(linearLayout, 0, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER;
                            linearLayout.setLayoutParams(layoutParams);
                            lettersLayout.addView(linearLayout);
                        }
                        TextView textView = new TextView(mainActivity);
                        textView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.App_size_dp44), getResources().getDimensionPixelSize(R.dimen.App_size_dp44));
                        marginLayoutParams.gravity = Gravity.CENTER;
                        marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                        textView.setLayoutParams(marginLayoutParams);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        textView.setTypeface(Typeface.MONOSPACE);
                        textView.setText(letters.get(i).toString());
                        textView.setTextColor(getResources().getColor(R.color.colorWhite));
                        textView.setBackgroundResource(R.drawable.gradual_accent);
                        textView.setOnTouchListener(letterTouchListener);
                        linearLayout.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * Handles only result code 132 whose tag matches requestTag. A message of "OK" shows a success
     * toast, and anything else shows a try-later toast. The verb is remove in the mistake-book
     * unit (id -400) and add otherwise.
     */
    @Override
    public final void onScoreResult(int reqCode, String reqTag, JSONArray jsonData, String message) {
        if (reqCode == 132 && reqTag.equals(requestTag)) {
            String content = unitInfo._id == -400 ? "移出" : "添加";
            if (message.equals("OK"))
                content = content.concat("错题本成功。");
            else
                content = PayUtils.concatThree("未能正确", content, "错题本，请稍后再试。");
            Toast.makeText(mainActivity, content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ExerType11";
        return inflater.inflate(R.layout.fragment_exertype11, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (hintTimer != null)
            hintTimer.cancel();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A unit id of -400 labels the screen, and the add/remove button below, as the mistake
        // book.
        if (unitInfo._id == -400) {
            this.mainActivity.setTitles("错题本", "提示填空题");
        } else {
            this.mainActivity.setTitles("同步练习", "提示填空题");
        }
        // An out-of-range studying index, or a null exercise at that index, sends the user back to
        // the mistake book or the exercise start screen instead of building the view.
        if (unitInfo.StudyingIndex < unitInfo.m_exerlist.size()) {
            exercise = unitInfo.m_exerlist.get(unitInfo.StudyingIndex);
            if (exercise == null) {
                if (unitInfo._id == -400) {
                    this.mainActivity.navController.navigate(R.id.id_exerbook);
                } else {
                    this.mainActivity.navController.navigate(R.id.id_exerstart);
                }
                return;
            }
            TextView title = rootView.findViewById(R.id.tvTitle);
            prevButton = rootView.findViewById(R.id.btPre);
            nextButton = rootView.findViewById(R.id.btNxt);
            TextView See = rootView.findViewById(R.id.btGoback);
            Space spaBack = rootView.findViewById(R.id.spGoback);
            resultIcon = rootView.findViewById(R.id.ivIfdo);
            LinearLayout llQuestions = rootView.findViewById(R.id.llQuestions);
            tipsText = rootView.findViewById(R.id.tvTips);
            lettersLayout = rootView.findViewById(R.id.llLetters);
            audioButton = rootView.findViewById(R.id.ivAudio);
            // Cleared on every view build because the field is static and may still hold a value
            // from an earlier exercise.
            letterSlotIndex = -1;

            View view1 = rootView.findViewById(R.id.ivBack);
            view1.setOnClickListener(new ExerciseStartClickListener2(this));

            view1 = rootView.findViewById(R.id.ivMenu);
            view1.setOnClickListener(new UnitExerciseMenuClickListener(this));

            int cnt = unitInfo.m_exerlist.size();
            // The counter is 1-based: index 0 of 12 exercises shows "1/12".
            title.setText(String.format(Locale.CHINESE, "同步测验（提示填空） %d/%d", unitInfo.StudyingIndex + 1, cnt));

            prevButton.setText("上一题");
            // Previous is hidden on the first exercise, and next reads "结束" instead of "继续" on the
            // last one.
            if (unitInfo.StudyingIndex == 0)
                prevButton.setVisibility(View.INVISIBLE);
            else
                prevButton.setVisibility(View.VISIBLE);

            if (unitInfo.StudyingIndex == cnt - 1)
                nextButton.setText("结束");
            else
                nextButton.setText("继续");

            // When m_Exerstate is 0, the go-back control and its spacer are removed from the
            // layout. Any other state shows them with a FinishClickListener.
            if (unitInfo.m_Exerstate == 0) {
                See.setVisibility(View.GONE);
                spaBack.setVisibility(View.GONE);
            } else {
                See.setVisibility(View.VISIBLE);
                spaBack.setVisibility(View.VISIBLE);
                See.setOnClickListener(new FinishClickListener(this));
            }

            TextView textView = rootView.findViewById(R.id.tvExerciseInfo);
            textView.setText(exercise.extra);

            ExerciseNavClickListener2 switchListener = new ExerciseNavClickListener2(this);
            prevButton.setOnClickListener(switchListener);
            nextButton.setOnClickListener(switchListener);

            // Two modes of the same listener class: mode 0 serves the clear, delete and OK
            // buttons, and mode 1 serves the letter tiles.
            ExerciseFillTouchListener touchListener = new ExerciseFillTouchListener(this, 0);
            letterTouchListener = new ExerciseFillTouchListener(this, 1);

            Button button = rootView.findViewById(R.id.btClear);
            Button button1 = rootView.findViewById(R.id.btDel);
            Button button2 = rootView.findViewById(R.id.btOK);

            button.setText("清空");
            button2.setText("确定");
            button1.setText("删除");

            button.setOnTouchListener(touchListener);
            button1.setOnTouchListener(touchListener);
            button2.setOnTouchListener(touchListener);

            String audioFile = exercise.audioName;

            ExerciseAudioClickListener audioClick = new ExerciseAudioClickListener(this);
            // The audio path is built from the app files directory, "/book", the current book id,
            // "/audio/" and the exercise's audio name.
            String audioPath = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audio/", audioFile);
            File file = new File(audioPath);
            // Audio is offered only for an existing, non-empty regular file; otherwise the button
            // is hidden and no player is created. The click handler is called directly once, so it
            // runs without a tap as soon as the view is built.
            if (file.exists() && file.isFile() && file.length() > 0) {
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setTag(audioPath);
                audioButton.setImageLevel(1);
                audioButton.setImageResource(R.drawable.ic_playdd);
                audioButton.setOnClickListener(audioClick);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(4, this));
                mediaPlayer.setOnCompletionListener(new CompletionDispatcher(5, this));
                audioClick.onClick(audioButton);
            } else {
                audioButton.setImageResource(R.drawable.ic_playdd);
                audioButton.setVisibility(View.GONE);
            }

            // The exercise id is handed to the add/remove button's listener so it acts on this
            // exercise.
            int wordId = exercise.exerciseId;
            button2 = rootView.findViewById(R.id.btAddexercise);
            Drawable drawable;
            if (unitInfo._id == -400) {
                button2.setText("移出错题本");
                drawable = getResources().getDrawable(R.drawable.ic_remove_word);
            } else {
                button2.setText("加入错题本");
                drawable = getResources().getDrawable(R.drawable.ic_add_word);
            }
            // setCompoundDrawables draws the drawable with its current bounds, so they are set to
            // 24dp square first.
            drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
            button2.setCompoundDrawables(null, drawable, null, null);
            button2.setOnClickListener(new PlayButtonListener(this, wordId));

            String answers = exercise.answer;
            // The tip starts as "点击偷看" and keeps the formatted answer key in its tag for
            // PeekClickListener. The hint timer is only created here, so without an answer key it
            // stays null and onDestroyView skips it.
            if (!TextUtils.isEmpty(answers)) {
                String peekText = "【".concat(answers.replace("/", "】/【").replace("^", "】【")).concat("】");
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("点击偷看");
                tipsText.setTag(peekText);
                tipsText.setOnClickListener(new PeekClickListener(this));
                hintTimer = new ActionTimer(3, this);
            } else tipsText.setVisibility(View.GONE);

            // A fresh list is made on each view build, so it never holds checkers from an earlier
            // layout.
            blankViews = new ArrayList();
            String hintText = exercise.question;
            // Blanks are built only when both the answer key and the question are non-empty;
            // otherwise blankViews stays empty and checkAnswers does nothing.
            if (!TextUtils.isEmpty(answers) && !TextUtils.isEmpty(hintText)) {
                ArrayList phrases = new ArrayList<>();
                // Produces one String[] per "/" alternative: "go^up/went^down" gives [go, up] and
                // [went, down].
                for (int i = 0; i < answers.split("/").length; i++)
                    phrases.add(answers.split("/")[i].split("\\^"));

                // "^" splits the question into rows and single spaces split each row into tokens;
                // only a token exactly equal to "___" becomes a blank.
                for (String rowTxt : hintText.split("\\^")) {
                    LinearLayout linearLayout = null;
                    int rowLength = 0;
                    // Rows wrap at adInterval less a left allowance of 64 scaled by textScale,
                    // rounded to the nearest pixel.
                    int paddingLeft = (int) (64 * MainApp.textScale + 0.5f);
                    int rowWidth = MainApp.adInterval - paddingLeft;
                    String[] lineTxts = rowTxt.split(" ");
                    for (String lstxt : lineTxts) {
                        if (lstxt.equals("___")) {
                            // The number of blanks made so far equals this blank's part index
                            // within each alternative.
                            int cctxt  = blankViews.size();
                            AnswerChecker answerChecker = new AnswerChecker();
                            answerChecker.index = -1;
                            answerChecker.answerText = "";
                            answerChecker.longestPart = "";
                            answerChecker.longestLength = 0;
                            if (answerChecker.parts == null)
                                answerChecker.parts = new String[0];
                            // parts gets one entry per alternative, using "" where an alternative
                            // has too few parts. answerText and longestPart change only on a
                            // strictly longer part. So parts "go" then "went" give answerText
                            // "/go/went" and longestPart "went". A later "up" would stay in parts
                            // but be left out of answerText and its keyboard letters.
                            for (Object phrase : phrases) {
                                String[] pharr = (String[]) phrase;
                                answerChecker.parts = Arrays.copyOf(answerChecker.parts, answerChecker.parts.length + 1);
                                if (cctxt < pharr.length) {
                                    answerChecker.parts[answerChecker.parts.length - 1] = pharr[cctxt];
                                    if (pharr[cctxt].length() > answerChecker.longestLength) {
                                        answerChecker.longestLength = pharr[cctxt].length();
                                        answerChecker.longestPart = pharr[cctxt];
                                        answerChecker.answerText = answerChecker.answerText + "/" + pharr[cctxt];
                                    }
                                } else {
                                    answerChecker.parts[answerChecker.parts.length - 1] = "";
                                }
                            }
                            // Each checker's index always equals its position in blankViews.
                            answerChecker.index = blankViews.size();
                            blankViews.add(answerChecker);
                            answerChecker.blankView = new TextView(mainActivity);
                            answerChecker.blankView.setTypeface(Typeface.MONOSPACE);
                            answerChecker.blankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                            answerChecker.blankView.setTextColor(getResources().getColor(R.color.colorBlack));
                            answerChecker.blankView.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                            answerChecker.blankView.setGravity(Gravity.CENTER);
                            // Sizes the blank to fit its longest accepted part plus the width of
                            // four 'X' characters in the same paint.
                            float ewidth = answerChecker.blankView.getPaint().measureText(answerChecker.longestPart + "XXXX");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ewidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp2), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp2), getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                            params.gravity = Gravity.CENTER;
                            answerChecker.blankView.setLayoutParams(params);
                            // The wrapping estimate adds 4dp on each side to the blank's width.
                            int blankWidth = (int) (ewidth + getResources().getDimensionPixelSize(R.dimen.App_size_dp4) * 2);
                            rowLength += blankWidth;
                            // 超出行宽时换到新的一行
                            if (linearLayout == null || rowLength > rowWidth) {
                                rowLength = blankWidth;
                                linearLayout = new LinearLayout(mainActivity);
                                LinearLayout.LayoutParams linelayoutparams = PayUtils.configureLinearLayout(linearLayout, 0, Gravity.LEFT, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linelayoutparams.gravity = Gravity.LEFT;
                                linearLayout.setLayoutParams(linelayoutparams);
                                llQuestions.addView(linearLayout);
                            }
                            linearLayout.addView(answerChecker.blankView);
                            answerChecker.blankView.setOnClickListener(new ExerType11IndexClickListener(this, answerChecker));
                        } else {
                            // Non-blank tokens become bottom-aligned labels measured the same way,
                            // so words and blanks wrap together.
                            TextView textView1 = new TextView(mainActivity);
                            textView1.setGravity(Gravity.CENTER);
                            textView1.setPadding(0, 0, 0, 0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp2), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp2), 0);
                            params.gravity = Gravity.BOTTOM;
                            textView1.setLayoutParams(params);
                            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                            textView1.setText(lstxt);
                            textView1.setGravity(Gravity.BOTTOM);
                            textView1.setTextColor(getResources().getColor(R.color.colorAndroidText));
                            float ewidth = textView1.getPaint().measureText(lstxt);
                            int wordWidth = (int) (ewidth + textView1.getPaddingLeft() + textView1.getPaddingRight() + getResources().getDimensionPixelSize(R.dimen.App_size_dp4) * 2);
                            rowLength += wordWidth;
                            if (linearLayout == null || rowLength > rowWidth) {
                                rowLength = wordWidth;
                                linearLayout = new LinearLayout(mainActivity);
                                LinearLayout.LayoutParams linearlayoutparams = PayUtils.configureLinearLayout(linearLayout, 0, Gravity.LEFT, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearlayoutparams.gravity = Gravity.LEFT;
                                linearLayout.setLayoutParams(linearlayoutparams);
                                llQuestions.addView(linearLayout);
                            }
                            linearLayout.addView(textView1);
                        }
                    }
                    // A 1px grey divider closes each question row.
                    View view2 = new View(mainActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.App_size_dp1), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                    view2.setLayoutParams(params);
                    view2.setBackgroundColor(getResources().getColor(R.color.colorSplitGray));
                    llQuestions.addView(view2);
                }
                // Highlights the first blank and builds its keyboard; with no blanks, selectBlank
                // finds no checker and leaves the keyboard empty.
                selectBlank(0);

                // A non-negative score means the exercise was scored before. Its stored answer is
                // restored only when it splits into exactly as many parts as there are blanks, for
                // example "cat^dog" for 2 blanks.
                if (exercise.score >= 0) {
                    if (exercise.score >= 3)
                        resultIcon.setImageLevel(1);
                    else
                        resultIcon.setImageLevel(0);

                    if (blankViews != null) {
                        String[] selectedOpts = exercise.userAnswer != null ? exercise.userAnswer.split("\\^") : null;
                        if (selectedOpts != null && blankViews.size() == selectedOpts.length) {
                            for (int i = 0; i < blankViews.size(); i++) {
                                AnswerChecker checker = (AnswerChecker) blankViews.get(i);
                                String lstxt = selectedOpts[i];
                                checker.blankView.setText(Html.fromHtml("<b>" + lstxt + "</b>"));

                                if (checker.isCorrect(lstxt)) {
                                    checker.blankView.setTextColor(getResources().getColor(R.color.colorRight));
                                } else
                                    checker.blankView.setTextColor(getResources().getColor(R.color.colorWrong));
                            }
                        }

                        // Replaces the peek prompt with the full formatted answer key.
                        answers = "【".concat(exercise.answer.replace("/", "】/【").replace("^", "】【")).concat("】");
                        String ansTips = PayUtils.concatTwo("正确答案：", answers);
                        tipsText.setText(ansTips);
                    }
                } else {
                    // A negative score marks the exercise as not yet scored, using icon level 2.
                    resultIcon.setImageLevel(2);
                }
            }
        } else if (unitInfo._id == -400) {
            this.mainActivity.navController.navigate(R.id.id_exerbook);
        } else {
            this.mainActivity.navController.navigate(R.id.id_exerstart);
        }
    }

    /**
     * Opens the screen matching the exercise type at index. Types 11 and 13 both use this screen,
     * and any type not listed, such as 10 or 12, navigates nowhere.
     */
    public static void navigateToExercise(exerType11 fragment, int index) {
        switch (fragment.unitInfo.m_exerlist.get(index).exerType)
        {
            case 1:
                fragment.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                fragment.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                fragment.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                fragment.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                fragment.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                fragment.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                fragment.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                fragment.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                fragment.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                fragment.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                fragment.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                fragment.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                fragment.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
        }
    }
}
