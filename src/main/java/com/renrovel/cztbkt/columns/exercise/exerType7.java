/*
 * Shows one fill-in-the-blank exercise from the current unit's list, builds the sentence and a
 * letter keypad at run time, and scores the typed answer. onViewCreated reads
 * unitInfo.StudyingIndex to pick the item, wraps the sentence's words and one blank into rows,
 * lays out shuffled answer letters plus random decoys, and restores any earlier result. Touch and
 * click listeners built with this fragment drive typing, paging and checking, and checkAnswer
 * grades blankView against the slash-separated answers and reports the score. The media player and
 * countdown timer made in onViewCreated are released in onDestroyView.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.speech.utilitis.ApiRequestTask;
import app.click.PlayerPreparedHandler;
import app.alipay.ActionTimer;
import exercisedata.ExerciseItem;
import app.util.PayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class exerType7 extends ImageFragment {
    /**
     * Captured once when the fragment is created, so every method here works on the unit that was
     * current at that moment.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public ExerciseItem exerciseItem;
    public ImageView audioImage, resultImage;

    public ActionTimer countdownTimer;
    public MediaPlayer mediaPlayer;

    public TextView tipsView, blankView;
    public Button prevButton, nextButton;
    /**
     * Length of the longest slash-separated answer alternative, set in onViewCreated before the
     * keypad is built.
     */
    public int maxLetterLength;
    public String requestTag;

    /**
     * Maps the exercise type of the item at index to its navigation destination; types 11 and 13
     * share one screen, and any type with no case, such as 10 or 12, leaves navigation unchanged.
     */
    public static void navigateToExercise(exerType7 fragment, int index) {
        switch (fragment.unitInfo.m_exerlist.get(index).exerType) {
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
            default:
                break;
        }
    }

    /**
     * Grades the blank: the trimmed input must equal one trimmed "/" alternative, giving score 5,
     * else 0; boolStat only decides whether a sound plays. With answer "go/went", input "went"
     * scores 5; "gone" scores 0.
     */
    public static void checkAnswer(exerType7 fragment, boolean boolStat) {

        // Stays -1 only when the item has no answer, which selects image level 2 below and skips
        // storing a score.
        int nResult = -1;

        String strTmp = fragment.blankView.getText().toString().trim();
        String strAnswer = fragment.exerciseItem.answer;

        if (null != strAnswer) {
            for (String s : strAnswer.split("/")) {
                if (strTmp.equals(s.trim())) {
                    nResult = 5;
                    if (boolStat) fragment.mainActivity.playRightSound();
                    fragment.blankView.setTextColor(fragment.getResources().getColor(R.color.colorRight));
                    break;
                }
            }

            if (nResult < 0) {
                nResult = 0;
                if (boolStat) fragment.mainActivity.playWrongSound();
                fragment.blankView.setTextColor(fragment.getResources().getColor(R.color.colorWrong));
            }

            fragment.exerciseItem.score = nResult;
            fragment.exerciseItem.userAnswer = strTmp;

            // The hint view is reused to show the full answer string after grading, replacing its
            // "点击提示" prompt.
            fragment.tipsView.setText(PayUtils.concatTwo("正确答案：", strAnswer.trim()));
        }

        // Result image levels: 1 for a score of 3 or more, 0 for 0 to 2, 2 when no score was set.
        if (nResult >= 0) {
            if (nResult >= 3) fragment.resultImage.setImageLevel(1);
            else fragment.resultImage.setImageLevel(0);
        } else {
            fragment.resultImage.setImageLevel(2);
        }

        BookInfo.UnitInfo unitInfo = fragment.unitInfo;
        // Only units with a positive id are marked updated and sent to the server; other ids keep
        // the result locally.
        if (unitInfo._id > 0) {
            unitInfo.dataupdated = true;

            String funcId = String.valueOf(130);
            String lsid = String.valueOf(fragment.exerciseItem.pageIndex);
            String syid = String.valueOf(fragment.exerciseItem.exerciseId);
            String option = String.valueOf(fragment.exerciseItem.score);

            ApiRequestTask apiRequestTask = new ApiRequestTask(fragment.mainActivity);
            apiRequestTask.submitExercise(funcId, lsid, syid, option, "0", fragment.exerciseItem.userAnswer);
        }

        // Set even when the answer is null, so the item counts as submitted whatever the grading
        // path.
        fragment.exerciseItem.submitted = true;
    }

    @Override
    public final void onScoreResult(int actionType, String requestTag, JSONArray claims, String message) {
        // Only the add/remove mistake-book reply that carries this fragment's requestTag produces
        // a toast; other replies are ignored.
        if (actionType == 132) {
            if (requestTag.equals(this.requestTag)) {
                // The -400 unit id is the mistake-book mode, so the toast wording says remove
                // instead of add.
                String strMode = (unitInfo._id == (-400)) ? "移出" : "添加";
                Toast.makeText(mainActivity, message.equals("OK") ? (strMode + "错题本成功。") : PayUtils.concatThree("未能正确", strMode, "错题本，请稍后再试。"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ExerType7";

        return inflater.inflate(R.layout.fragment_exertype7, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Stopped only if playing, then released and cleared, so a later onViewCreated starts from
        // a fresh player.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (unitInfo._id == -400) mainActivity.setTitles("错题本", "填空题");
        else mainActivity.setTitles("同步练习", "填空题");

        // If StudyingIndex is past the list or the item is null, the user is sent back to the
        // mistake book or the exercise start screen and nothing else is built.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size() || (exerciseItem = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id == -400) mainActivity.navController.navigate(R.id.id_exerbook);
            else mainActivity.navController.navigate(R.id.id_exerstart);
            return;
        }

        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button btGoback = rootView.findViewById(R.id.btGoback);
        resultImage = rootView.findViewById(R.id.ivIfdo);
        LinearLayout llQuestions = rootView.findViewById(R.id.llQuestions);
        audioImage = rootView.findViewById(R.id.ivAudio);
        tipsView = rootView.findViewById(R.id.tvTips);
        LinearLayout llLetters = rootView.findViewById(R.id.llLetters);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new ExerciseEntryClickListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseListMenuType7Listener(this));

        int max = unitInfo.m_exerlist.size();
        // Shows a 1-based position: StudyingIndex 0 in a list of 10 reads 1/10.
        tvTitle.setText(String.format(Locale.CHINESE, "同步测验（单空格填空） %d/%d", unitInfo.StudyingIndex + 1, max));

        prevButton.setText("上一题");

        // The previous button is hidden on the first item, and the next button reads 结束 on the
        // last one.
        if (unitInfo.StudyingIndex == 0) prevButton.setVisibility(View.INVISIBLE);
        else prevButton.setVisibility(View.VISIBLE);

        if (unitInfo.StudyingIndex == max - 1) nextButton.setText("结束");
        else nextButton.setText("继续");

        final Space spGoback = rootView.findViewById(R.id.spGoback);
        // The go-back button and its spacer are only shown when m_Exerstate is not 0.
        if (unitInfo.m_Exerstate == 0) {
            btGoback.setVisibility(View.GONE);
            spGoback.setVisibility(View.GONE);
        } else {
            btGoback.setVisibility(View.VISIBLE);
            spGoback.setVisibility(View.VISIBLE);
            btGoback.setOnClickListener(new FinishButtonClickListener(this));
        }

        TextView tvExerciseInfo = rootView.findViewById(R.id.tvExerciseInfo);
        tvExerciseInfo.setText("    请在空格处填空。完成后点击确认按钮。");

        OnClickListener onClickListener = new PagerClickListener(this);
        prevButton.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);

        // The same keypad listener, in mode 0, serves clear, delete and OK; the letter keys below
        // use mode 1.
        OnTouchListener otl = new KeypadTouchListener2(this, 0);
        Button btClear = rootView.findViewById(R.id.btClear);
        Button btDel = rootView.findViewById(R.id.btDel);
        Button btOK = rootView.findViewById(R.id.btOK);
        btClear.setText("清空");
        btOK.setText("确定");
        btDel.setText("删除");
        btClear.setOnTouchListener(otl);
        btDel.setOnTouchListener(otl);
        btOK.setOnTouchListener(otl);

        final String answer = exerciseItem.answer;
        if (null != answer) {
            maxLetterLength = 0;
            String longest_answer = "";
            // The longest alternative sets both maxLetterLength and the width of the blank; with
            // "go/went" it is "went", length 4.
            String[] answerArr = answer.split("/");

            for (String ans : answerArr) {
                if (ans.length() > maxLetterLength) {
                    maxLetterLength = ans.length();
                    longest_answer = ans;
                }
            }

            final String hint_java = exerciseItem.hint;

            // With no hint text no sentence is drawn at all, and only the keypad and audio are set
            // up.
            if (hint_java != null && hint_java.trim().length() > 0) {

                String sTemp, strHintTitle = "";

                String str[], sentence = "";

                // The hint holds the sentence and the tip text, separated by "##".
                int nTempIndex = hint_java.indexOf("##");
                // Everything before "##" is the sentence to lay out; everything after it is the
                // tip shown on demand.
                sentence = hint_java.substring(0, nTempIndex);
                strHintTitle = hint_java.substring(nTempIndex + 2);

                if (strHintTitle.length() > 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("点击提示");
                    tipsView.setTag(strHintTitle);
                    tipsView.setOnClickListener(new ExerciseHintClickListener(this));
                } else {
                    tipsView.setVisibility(View.GONE);
                }

                int nTextLength = 0;
                int controls_length = 0;
                // Usable row width is adInterval minus 64 scaled by textScale, rounded to the
                // nearest pixel.
                int line_width = MainApp.adInterval - (int) (MainApp.textScale * 64f + 0.5f);
                int controls_maxwidth;

                LinearLayout tempLine = null;

                // Words are split on single spaces, so each token becomes one view and rows break
                // only between tokens.
                str = sentence.split(" ");

                for (int i = 0; i <= str.length - 1; i++) {
                    sTemp = str[i].trim();   //单词

                    // A token holding "___" is drawn as the editable blank in place of its text;
                    // only its trailing punctuation, if any, is kept as a separate label.
                    if (sTemp.indexOf("___") >= 0) {
                        // Blank input field.
                        LinearLayout.LayoutParams param2 = null;

                        // blankView is created anew for every blank token, so if the sentence
                        // holds more than one, this field ends up on the last one, which
                        // checkAnswer then grades.
                        blankView = new TextView(mainActivity);
                        blankView.setTypeface(Typeface.MONOSPACE);
                        blankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                        blankView.setPadding(
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                        blankView.setGravity(Gravity.CENTER);

                        // The blank is sized to the longest answer plus four extra "X" widths in
                        // the monospace paint, so any alternative fits.
                        controls_maxwidth = (int) blankView.getPaint().measureText(longest_answer + "XXXX");

                        param2 = new LinearLayout.LayoutParams(controls_maxwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param2.setMargins(
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0,
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0);
                        param2.gravity = Gravity.CENTER;
                        blankView.setLayoutParams(param2);
                        blankView.setTextColor(getResources().getColor(R.color.colorBlack));
                        blankView.setBackgroundResource(R.drawable.layer_edit);

                        // The row budget counts the blank's width plus its left and right margins.
                        controls_length = controls_maxwidth + getResources().getDimensionPixelSize(R.dimen.App_size_dp4) * 2;
                        nTextLength += controls_length;

                        // Wrapping rule: add the new width to the running row total and start a
                        // fresh row when it exceeds line_width, resetting the total to this
                        // control. For line_width 1000 and three tokens of 400, the third brings
                        // the total to 1200, so it opens row two with a total of 400.
                        if (tempLine == null || nTextLength > line_width) {
                            tempLine = new LinearLayout(mainActivity);

                            LinearLayout.LayoutParams lineParams = PayUtils.configureLinearLayout(tempLine, LinearLayout.HORIZONTAL, Gravity.LEFT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lineParams.gravity = Gravity.LEFT;
                            tempLine.setLayoutParams(lineParams);

                            llQuestions.addView(tempLine);
                            nTextLength = controls_length;
                        }

                        tempLine.addView(blankView);

                        // Only the last character is checked, so "___." gives a "." label right
                        // after the blank, while "___" gives none.
                        final String punctuation = sTemp.substring(sTemp.length() - 1);
                        if (punctuation.equals(".") || punctuation.equals("?") || punctuation.equals("!") || punctuation.equals(",") ||
                                punctuation.equals("。") || punctuation.equals("？") || punctuation.equals("！") || punctuation.equals("，")) {

                            TextView tvLabel1 = new TextView(mainActivity);
                            tvLabel1.setTypeface(Typeface.MONOSPACE);

                            tvLabel1.setGravity(Gravity.CENTER);
                            tvLabel1.setPadding(0, 0, 0, 0);
                            tvLabel1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            tvLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            tvLabel1.setText(punctuation);

                            tvLabel1.setTextColor(getResources().getColor(R.color.colorAndroidText));

                            // Punctuation has no padding or margins, so its width is just the
                            // measured glyph and can push it onto a new row by itself.
                            controls_length = (int) (tvLabel1.getPaint().measureText(punctuation) + tvLabel1.getPaddingLeft() + tvLabel1.getPaddingRight());
                            nTextLength += controls_length;

                            if (nTextLength > line_width) {
                                tempLine = new LinearLayout(mainActivity);

                                LinearLayout.LayoutParams lineParams = PayUtils.configureLinearLayout(tempLine, LinearLayout.HORIZONTAL, Gravity.LEFT,
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lineParams.gravity = Gravity.LEFT;
                                tempLine.setLayoutParams(lineParams);

                                llQuestions.addView(tempLine);
                                nTextLength = controls_length;
                            }

                            tempLine.addView(tvLabel1);
                        }
                    } else {
                        TextView tvLabel1 = new TextView(mainActivity);

                        tvLabel1.setGravity(Gravity.CENTER);
                        tvLabel1.setPadding(0, 0, 0, 0);

                        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param2.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0);
                        tvLabel1.setLayoutParams(param2);

                        tvLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tvLabel1.setText(sTemp);

                        tvLabel1.setTextColor(getResources().getColor(R.color.colorAndroidText));

                        // Word width is measured text plus padding plus both margins, matching the
                        // margins set on its layout params.
                        controls_length = (int) (tvLabel1.getPaint().measureText(sTemp) +  //字长
                                tvLabel1.getPaddingLeft() + tvLabel1.getPaddingRight() +
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp4) * 2);

                        nTextLength += controls_length;

                        if (tempLine == null || nTextLength > line_width) {
                            tempLine = new LinearLayout(mainActivity);

                            LinearLayout.LayoutParams lineParams = PayUtils.configureLinearLayout(tempLine, LinearLayout.HORIZONTAL, Gravity.LEFT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lineParams.gravity = Gravity.LEFT;
                            tempLine.setLayoutParams(lineParams);

                            llQuestions.addView(tempLine);
                            nTextLength = controls_length;
                        }

                        tempLine.addView(tvLabel1);
                    }
                }
            }

            // Load letters.
            String answer_placeholder = answer.trim().replace("/", "");

            int letters_length = answer_placeholder.length();
            if (letters_length > 0) {
                ArrayList<String> listLetters = new ArrayList<>();
                String sLetter;

                // Letters in the list must be unique.
                for (int i = 0; i < letters_length; i++) {
                    sLetter = answer_placeholder.substring(i, i + 1);
                    if (!listLetters.contains(sLetter)) {
                        listLetters.add(sLetter);
                    }
                }

                // MainApp.adConfig.extraLetters sets how many decoy letters are added beyond
                // the answer's own.
                int nExtra = MainApp.adConfig.extraLetters;  // Extra letters in the list.

                // Target size is the answer's distinct characters plus nExtra decoys. With 6
                // distinct and nExtra 4, target is 10, and 10 < 22 so random letters are drawn.
                int letters_ex = listLetters.size() + nExtra;
                // The guard keeps the target low enough that enough unused lowercase letters
                // remain for the random loop to finish; otherwise all missing lowercase letters
                // are added instead.
                if (letters_ex < 26 - nExtra) {
                    while (listLetters.size() < letters_ex) {
                        // Generate random lower-case letters.
                        int nTmp = (int) ((Math.random() * 26) + 97);
                        sLetter = String.valueOf(((char) nTmp));

                        // Letters in the list must be unique.
                        if (!listLetters.contains(sLetter)) {
                            listLetters.add(sLetter);
                        }
                    }
                } else {
                    for (int i = 0; i < 26; i++) {
                        // Add every lower-case letter.
                        sLetter = String.valueOf((char) (i + 97));

                        // Letters in the list must be unique.
                        if (!listLetters.contains(sLetter)) {
                            listLetters.add(sLetter);
                        }
                    }
                }

                // Shuffling hides the answer's order among the decoys.
                Collections.shuffle(listLetters);

                // Each key takes its 44dp size plus 1dp margin on each side.
                int letter_width = getResources().getDimensionPixelSize(R.dimen.App_size_dp44) +
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2;

                // Initialize letters count per line.
                int nTextLength = (MainApp.adInterval -
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp12) * 2) / letter_width;

                // Calculate required line count for the whole letters.
                int line_no = (int) Math.ceil((double) listLetters.size() / nTextLength);
                // Then keys are spread evenly over those rows: 10 letters over 2 rows gives 5 per
                // row in place of 8 and 2.
                nTextLength = (int) Math.ceil((double) listLetters.size() / line_no);

                OnTouchListener otl2 = new KeypadTouchListener2(this, 1);
                LinearLayout llLetterLine = null;

                for (int i = 0; i < listLetters.size(); i++) {
                    // A new centred row starts every nTextLength keys, so llLetterLine is always
                    // set before the first addView.
                    if (i % nTextLength == 0) {
                        llLetterLine = new LinearLayout(mainActivity);

                        LinearLayout.LayoutParams lineParams = PayUtils.configureLinearLayout(llLetterLine, LinearLayout.HORIZONTAL, Gravity.CENTER,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lineParams.gravity = Gravity.CENTER;
                        llLetterLine.setLayoutParams(lineParams);

                        llLetters.addView(llLetterLine);
                    }

                    TextView tvLabel1 = new TextView(this.mainActivity);
                    tvLabel1.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.App_size_dp44), getResources().getDimensionPixelSize(R.dimen.App_size_dp44));
                    param1.gravity = Gravity.CENTER;
                    param1.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                    tvLabel1.setLayoutParams(param1);

                    tvLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    tvLabel1.setTypeface(Typeface.MONOSPACE);
                    tvLabel1.setText(listLetters.get(i));
                    tvLabel1.setTextColor(getResources().getColor(R.color.colorWhite));

                    tvLabel1.setBackgroundResource(R.drawable.gradual_accent);

                    tvLabel1.setOnTouchListener(otl2);

                    llLetterLine.addView(tvLabel1);
                }
            }

            // A score of 0 or more means the item was already graded, so the earlier result, input
            // and its colour are restored without sound or resubmission.
            if (exerciseItem.score >= 0) {
                if (exerciseItem.score >= 3) resultImage.setImageLevel(1);
                else resultImage.setImageLevel(0);

                if(null != blankView) {
                    String sLetter = exerciseItem.userAnswer;
                    if (sLetter != null) { //显示之前输入的文字
                        blankView.setText(sLetter);

                        int nResult = -1;
                        // Repeats the matching used by checkAnswer against the stored input, which
                        // was saved trimmed.
                        for (String s : answerArr) {
                            if (sLetter.equals(s.trim())) {
                                nResult = 5;
                                blankView.setTextColor(getResources().getColor(R.color.colorRight));
                                break;
                            }
                        }

                        if (nResult < 0) {
                            blankView.setTextColor(getResources().getColor(R.color.colorWrong));
                        }

                        tipsView.setText(PayUtils.concatTwo("正确答案：", answer.trim()));
                    }
                }
            } else resultImage.setImageLevel(2);
        }

        // The countdown timer is created for every item and cancelled in onDestroyView.
        countdownTimer = new ActionTimer(8, this);

        String sLetter = exerciseItem.audioName;
        // Audio path is filesDirPath + "/book" + bookId + "/audio/" + audioName; the icon and
        // player are only set up when that file exists and is not empty.
        String filename = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audio/", sLetter);
        File file = new File(filename);
        if (file.exists() && file.isFile() && file.length() > 0) {
            audioImage.setVisibility(View.VISIBLE);
            // The file path rides on the icon's tag for the click listener to read.
            audioImage.setTag(filename);
            audioImage.setImageLevel(1);

            OnClickListener ocl2 = new AudioTagPlayListener(this);
            audioImage.setOnClickListener(ocl2);

            // The player and its prepared and completion listeners are set up before the click
            // below is fired, so the audio starts playing as soon as the page opens.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(6, this));
            mediaPlayer.setOnCompletionListener(new CompletionDispatcher(7, this));

            ocl2.onClick(audioImage);
        } else {
            audioImage.setImageLevel(0);
            audioImage.setVisibility(View.GONE);
        }

        int nStatId = exerciseItem.exerciseId;
        Button btAddexercise = rootView.findViewById(R.id.btAddexercise);
        Drawable resIcon;

        if(unitInfo._id == (-400)) {
            btAddexercise.setText("移出错题本");
            resIcon = getResources().getDrawable(R.drawable.ic_remove_word);
        }
        else {
            btAddexercise.setText("加入错题本");
            resIcon = getResources().getDrawable(R.drawable.ic_add_word);
        }

        // Bounds must be set by hand because setCompoundDrawables draws the icon at its current
        // bounds; here 24dp square above the text.
        resIcon.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        btAddexercise.setCompoundDrawables(null, resIcon, null, null);
        // The click listener gets the item's exerciseId, so the add or remove request is tied to
        // this exercise.
        btAddexercise.setOnClickListener(new SendStatClickListener(this, nStatId));
    }
}
