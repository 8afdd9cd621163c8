/*
 * onViewCreated takes the item at StudyingIndex in the shared unit, sets the titles and
 * navigation, and builds one label, option row, explanation and divider per question in
 * questionsLayout. When the item has a stored answer, it restores the marks from that answer. Each
 * option row carries an ExerciseOptionState as its tag, holding the key and the pick; checkAnswers
 * reads these states back from the layout, scores the page, stores the result on currentQuestion
 * and submits it. navigateToExercise maps an item's type to its screen, and onScoreResult reports
 * the outcome of the wrong-answer book request.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import exercisedata.ExerciseItem;
import app.util.PayUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 阅读理解题: a passage (question) with an optional picture (audioName, under book&lt;id&gt;/img/),
 * then one block of options per question. options, answer and extra are parallel
 * "^"-separated lists: a block's first CRLF line is the question and the other lines are its
 * options; the answer is the 0-based index of the right option; extra is the explanation shown
 * once the question is answered.
 */
public class exerType15 extends ImageFragment {
    /**
     * Read once, when the fragment is constructed. _id -400 is the wrong-answer book (错题本).
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * The item at StudyingIndex, set in onViewCreated; it stays null when the page navigates away
     * early.
     */
    public ExerciseItem currentQuestion;
    public Button prevButton;
    public Button nextButton;
    /**
     * Image levels: 0 below pass, 1 pass, 2 not scored yet.
     */
    public ImageView resultIcon;
    /**
     * Holds every per-question view in order; checkAnswers walks its children, so this order
     * becomes the order of the stored answer.
     */
    public LinearLayout questionsLayout;
    /**
     * onScoreResult shows a 132 reply only when its tag equals this value.
     */
    public String pendingTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageTag = "ExerType15";
        return inflater.inflate(R.layout.fragment_exertype15, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An _id of -400 gets the wrong-answer book titles; any other id is treated as a normal
        // unit.
        if (unitInfo._id == -400)
            mainActivity.setTitles("错题本", "阅读理解题");
        else
            mainActivity.setTitles("同步练习", "阅读理解题");

        // Past the end of the list or on a null entry, the page goes back to the book or the
        // start page.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (currentQuestion = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id == -400)
                mainActivity.navController.navigate(R.id.id_exerbook);
            else
                mainActivity.navController.navigate(R.id.id_exerstart);
            // Returning here skips all view setup, so questionsLayout stays null and a later
            // checkAnswers returns at once.
            return;
        }
        TextView titleView = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button goBackButton = rootView.findViewById(R.id.btGoback);
        resultIcon = rootView.findViewById(R.id.ivIfdo);
        questionsLayout = rootView.findViewById(R.id.llQuestions);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new UnitNavigationClickListenerTwo(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerType15MenuClickListener(this));

        int size = unitInfo.m_exerlist.size();
        // Example: StudyingIndex 0 in a list of 4 shows 1/4.
        titleView.setText(String.format(Locale.CHINESE, "同步测验（阅读理解） %d/%d", unitInfo.StudyingIndex + 1, size));
        prevButton.setText("上一题");
        // INVISIBLE rather than GONE keeps the button's space, so the next button does not move on
        // the first item.
        if (unitInfo.StudyingIndex == 0)
            prevButton.setVisibility(View.INVISIBLE);
        else
            prevButton.setVisibility(View.VISIBLE);
        // Example: index 3 in a list of 4 is the last item, so the next button reads 结束.
        if (unitInfo.StudyingIndex == size - 1)
            nextButton.setText("结束");
        else
            nextButton.setText("继续");
        Space space = rootView.findViewById(R.id.spGoback);
        // m_Exerstate 0 hides both the go-back button and its spacer; any other value shows both.
        if (unitInfo.m_Exerstate == 0) {
            goBackButton.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            goBackButton.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
            goBackButton.setOnClickListener(new NavFinishType15Listener(this));
        }

        TextView tips = rootView.findViewById(R.id.tvExerciseInfo);
        tips.setText("    请阅读短文，为每个问题选择最恰当的答案。");

        ExercisePrevNextListener navListener = new ExercisePrevNextListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);

        Button btOK = rootView.findViewById(R.id.btOK);
        btOK.setText("确认");
        // The confirm button uses kind 0 of the same touch listener class whose kind 1 serves the
        // options.
        btOK.setOnTouchListener(new ExerciseOptionTouchListener(this, 0));

        // The id is captured here for the add/remove button.
        int exerid = currentQuestion.exerciseId;
        Button btAddexercise = rootView.findViewById(R.id.btAddexercise);
        Drawable drawable;
        if (unitInfo._id == -400) {
            btAddexercise.setText("移出错题本");
            drawable = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            btAddexercise.setText("加入错题本");
            drawable = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws the drawable using its bounds, so the bounds must be set
        // first or it has no size.
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        btAddexercise.setCompoundDrawables(null, drawable, null, null);
        btAddexercise.setOnClickListener(new ExerciseSubmitAnswerListener(this, exerid));

        // The picture is shown only when the item names one; a missing file shows the failure
        // placeholder.
        ImageView ivExercise = rootView.findViewById(R.id.ivExercise);
        String imageName = currentQuestion.audioName;
        // A null name, or one of at most two characters, hides the picture.
        if (imageName == null || imageName.length() <= 2) {
            ivExercise.setVisibility(View.GONE);
        } else {
            File file = new File(MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/" + imageName);
            if (file.exists()) {
                ivExercise.setImageURI(Uri.fromFile(file));
            } else {
                ivExercise.setImageResource(R.drawable.img_load_failure);
            }
        }

        TextView tvPrompt = rootView.findViewById(R.id.tvPrompt);
        String passage = currentQuestion.question;
        if (!TextUtils.isEmpty(passage)) {
            tvPrompt.setText(Html.fromHtml(passage));
            ViewTreeObserver vto = tvPrompt.getViewTreeObserver();
            // A global layout listener runs after layout, when the text's measured height is
            // known.
            vto.addOnGlobalLayoutListener(new HeightLimitLayoutListener(tvPrompt, 0));
        }

        String questions = currentQuestion.options;
        String keyanswer = currentQuestion.answer;
        // A missing explanation list becomes "", which splits into one empty entry, so the length
        // test below skips every explanation.
        String explanations = currentQuestion.extra == null ? "" : currentQuestion.extra;
        // With no questions or keys the passage still shows, but no option rows are built.
        if (TextUtils.isEmpty(questions) || TextUtils.isEmpty(keyanswer))
            return;
        String[] ss = null;
        boolean hasAnswer = false;
        // A negative score means never scored (level 2). 3 or more shows the pass icon.
        if (currentQuestion.score >= 0) {
            if (currentQuestion.score >= 3)
                resultIcon.setImageLevel(1);
            else
                resultIcon.setImageLevel(0);
            if (currentQuestion.userAnswer != null) {
                // Stored answers are the picked option indexes per question, joined by '^'.
                ss = currentQuestion.userAnswer.split("\\^");
                hasAnswer = true;
            }
        } else {
            resultIcon.setImageLevel(2);
        }
        final int padding = getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        ExerciseOptionTouchListener optionListener = new ExerciseOptionTouchListener(this, 1);
        String[] qs = questions.split("\\^");
        String[] ka = keyanswer.split("\\^");
        // Question i uses ka[i], ss[i] and pt[i]; a question past the end of ka gets a label and
        // an empty row but no options.
        String[] pt = explanations.split("\\^");
        // Each question adds a "(n). question" label, a vertical LinearLayout holding its options,
        // an optional explanation and a divider. checkAnswers treats only LinearLayout children as
        // option rows, so none of the other views may be a LinearLayout.
        for (int i = 0; i < qs.length; i++) {
            // Lines split on CRLF only; "What is it?\r\nA cat\r\nA dog" gives the question and the
            // options A and B.
            String[] lines = qs[i].split("\r\n");
            ExerciseOptionState optionState = new ExerciseOptionState();
            TextView label = new TextView(mainActivity);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(padding, 0, padding, 0);
            label.setLayoutParams(layoutParams);
            label.setTextColor(getResources().getColor(R.color.colorAndroidText));
            label.setText("(" + (i + 1) + "). " + lines[0].trim());
            questionsLayout.addView(label);

            LinearLayout row = new LinearLayout(mainActivity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // checkAnswers casts this tag back, so every LinearLayout child of questionsLayout
            // must carry an ExerciseOptionState.
            row.setTag(optionState);
            row.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp72), 0);
            questionsLayout.addView(row);

            if (i < ka.length) {
                int correctIndex = -1;
                try {
                    correctIndex = Integer.parseInt(ka[i].trim());
                } catch (NumberFormatException e) {
                    // an unreadable key leaves the index at -1
                }
                // selectedIndex holds the key, not the user's choice; checkAnswers compares
                // lastIndex against it.
                optionState.selectedIndex = correctIndex;
                int answer = -1;
                // A stored answer with fewer entries leaves answer at -1, so no option of that
                // question is marked as picked.
                if (hasAnswer && i < ss.length) {
                    try {
                        answer = Integer.parseInt(ss[i].trim());
                    } catch (NumberFormatException e) {
                        answer = -1;
                    }
                }
                // The blank drawable on the right reserves the same space on every option.
                Drawable none = ContextCompat.getDrawable(mainActivity, R.drawable.shape_none);
                if (none != null)
                    none.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp20), getResources().getDimensionPixelSize(R.dimen.App_size_dp32));
                for (int j = 1; j < lines.length; j++) {
                    int option = j - 1;
                    TextView tvOption = new TextView(mainActivity);
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, padding, 0, padding);
                    tvOption.setLayoutParams(layoutParams);
                    tvOption.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    // Letters follow position: option 0 is A and option 2 is C.
                    tvOption.setText((char) ('A' + option) + ". " + lines[j]);
                    tvOption.setTextColor(Color.BLACK);
                    tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvOption.setPadding(0, padding, padding, padding);
                    tvOption.setOnTouchListener(optionListener);
                    // The tag is the option's 0-based position, as in the key and the answer.
                    tvOption.setTag(option);
                    optionState.items.add(tvOption);
                    row.addView(tvOption);

                    Drawable left = none;
                    // Example: with key 1 and pick 2, option 2 gets the light background and
                    // ic_wrong, option 1 gets ic_key_answer, and the rest get the blank drawable.
                    if (hasAnswer && answer == option) {
                        tvOption.setTextColor(getResources().getColor(R.color.colorBlack));
                        tvOption.setBackgroundResource(R.drawable.gradual_lblue);
                        left = ContextCompat.getDrawable(mainActivity, answer == optionState.selectedIndex ? R.drawable.ic_right : R.drawable.ic_wrong);
                        if (left != null)
                            left.setBounds(padding, 0, padding + getResources().getDimensionPixelSize(R.dimen.App_size_dp16), getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                        tvOption.setCompoundDrawablePadding(padding);
                    } else {
                        tvOption.setTextColor(getResources().getColor(R.color.colorWhite));
                        tvOption.setBackgroundResource(R.drawable.gradual_blue);
                        // The key is marked only when there is a stored answer, so a fresh page
                        // does not give it away.
                        if (hasAnswer && option == optionState.selectedIndex) {
                            left = ContextCompat.getDrawable(mainActivity, R.drawable.ic_key_answer);
                            if (left != null)
                                left.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp20), getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
                        }
                        tvOption.setCompoundDrawablePadding(0);
                    }
                    tvOption.setCompoundDrawables(left, null, none, null);
                }

                // Explanations of three characters or fewer get no view. Shown ones stay hidden
                // until the question has an answer.
                if (i < pt.length && pt[i].length() > 3) {
                    TextView explain = new TextView(mainActivity);
                    explain.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, padding, 0, padding);
                    explain.setLayoutParams(layoutParams);
                    explain.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    explain.setText(Html.fromHtml(pt[i]));
                    explain.setPadding(0, padding, padding, padding);
                    // This is the explanation that checkAnswers makes visible.
                    optionState.selectedView = explain;
                    // The explanation goes into questionsLayout beside the row rather than inside
                    // it.
                    questionsLayout.addView(explain);
                }
            }

            // There is no divider after the last question.
            if (i != qs.length - 1) {
                View divider = new View(mainActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                params.setMargins(padding, getResources().getDimensionPixelSize(R.dimen.App_size_dp8), padding, getResources().getDimensionPixelSize(R.dimen.App_size_dp12));
                divider.setLayoutParams(params);
                divider.setBackgroundColor(getResources().getColor(R.color.colorLightText));
                questionsLayout.addView(divider);
            }
        }
    }

    /**
     * index is a position in m_exerlist; the item's type picks the screen. 11 and 13 share one
     * screen, and a type without a case navigates nowhere.
     */
    public static void navigateToExercise(exerType15 fragment, int index) {
        // get throws IndexOutOfBoundsException for an index outside the list, so callers must pass
        // a valid position.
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
        }
    }

    /**
     * Compares each question's pick (lastIndex) with its key (selectedIndex), redraws the
     * right/wrong/key marks, shows the explanations and stores the result on currentQuestion.
     * withFeedback only decides whether the pass/fail sound plays; the submission (130) depends on
     * the unit id alone.
     */
    public static void checkAnswers(exerType15 fragment, boolean withFeedback) {
        // Returns when the views were never built, for example after the early navigation in
        // onViewCreated.
        if (fragment.questionsLayout == null)
            return;
        int rightCount = 0;
        int totalRows = 0;
        StringBuilder answerStr = new StringBuilder();
        int dp4 = fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        for (int i = 0; i < fragment.questionsLayout.getChildCount(); i++) {
            View child = fragment.questionsLayout.getChildAt(i);
            if (!(child instanceof LinearLayout))
                continue;
            totalRows++;
            ExerciseOptionState optionState = (ExerciseOptionState) child.getTag();
            Drawable none = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.shape_none);
            if (none != null)
                none.setBounds(0, 0, fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp32));
            for (int j = 0; j < optionState.items.size(); j++) {
                Drawable d;
                TextView textView = (TextView) optionState.items.get(j);
                // Example: pick 2 with key 2 gives ic_right and one right answer; pick 2 with key
                // 0 puts ic_wrong on option 2 and ic_key_answer on option 0.
                if (optionState.lastIndex == j) {
                    if (j == optionState.selectedIndex) {
                        d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_right);
                        rightCount++;
                    } else {
                        d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_wrong);
                    }
                    if (d != null)
                        d.setBounds(dp4, 0, dp4 + fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    textView.setCompoundDrawablePadding(dp4);
                } else {
                    if (optionState.selectedIndex == j) {
                        d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_key_answer);
                        if (d != null)
                            d.setBounds(0, 0, fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
                    } else {
                        d = none;
                    }
                    textView.setCompoundDrawablePadding(0);
                }
                textView.setCompoundDrawables(d, null, none, null);
            }
            if (optionState.selectedView != null)
                optionState.selectedView.setVisibility(View.VISIBLE);
            // -1 stands for a question without a pick, keeping the positions aligned.
            answerStr.append(optionState.lastIndex).append("^");
        }
        // With no option rows there is nothing to score, which also avoids dividing by zero; the
        // icon and the stored result stay as they were.
        if (totalRows == 0)
            return;

        // Example: 3 right out of 4 gives round(3.75) = 4 stars and rawScore 750; 1 out of 3 gives
        // round(1.667) = 2 stars and rawScore 333.
        int stars = (int) Math.round(rightCount * 5.0 / totalRows);
        int rawScore = (int) Math.round(rightCount * 1000.0 / totalRows);
        // Three or more stars counts as a pass, the same threshold onViewCreated uses for the
        // icon.
        if (stars >= 3) {
            fragment.resultIcon.setImageLevel(1);
            if (withFeedback)
                fragment.mainActivity.playRightSound();
        } else {
            fragment.resultIcon.setImageLevel(0);
            if (withFeedback)
                fragment.mainActivity.playWrongSound();
        }

        ExerciseItem item = fragment.currentQuestion;
        // Drops the trailing '^'. totalRows is at least 1 here, so the builder is never empty; for
        // example, picks 1 and -1 give "1^-1".
        item.userAnswer = answerStr.substring(0, answerStr.length() - 1);
        item.score = stars;
        item.rawScore = rawScore;
        // Only units with a positive id are submitted; the wrong-answer book (-400) keeps the
        // result locally.
        if (fragment.unitInfo._id > 0) {
            fragment.unitInfo.dataupdated = true;
            // Request 130 carries the page index, exercise id, stars, raw score and answer string.
            new ApiRequestTask(fragment.mainActivity).submitExercise(String.valueOf(130), String.valueOf(item.pageIndex),
                    String.valueOf(item.exerciseId), String.valueOf(item.score),
                    String.valueOf(item.rawScore), item.userAnswer);
        }
        // submitted is set even when nothing was sent, as happens for the wrong-answer book.
        item.submitted = true;
    }

    @Override
    public final void onScoreResult(int flag, @NonNull String tag, @Nullable JSONArray scorearr, @Nullable String result) {
        // Only the reply to this page's add/remove request (132) is shown.
        if (flag == 132 && tag.equals(pendingTask)) {
            String exerInfo = unitInfo._id == -400 ? "移出" : "添加";
            // Only the reply text "OK" counts as success; any other text, or null, gives the
            // failure message, and "OK".equals needs no null check.
            String response = "OK".equals(result) ? exerInfo.concat("错题本成功。") : PayUtils.concatThree("未能正确", exerInfo, "错题本，请稍后再试。");
            Toast.makeText(mainActivity, response, Toast.LENGTH_SHORT).show();
        }
    }
}
