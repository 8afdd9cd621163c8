/*
 * Shows one cloze exercise from the current unit and grades it. onViewCreated takes the question
 * at the unit's StudyingIndex and highlights each blank in the passage. It then builds one choice
 * row per blank from the caret-separated options, key and explanation strings, and restores the
 * marks when the question already has a score. Each row is a LinearLayout tagged with an
 * ExerciseChoiceState that holds its option views, its key index and its explanation view.
 * commitResult later reads the chosen index from each row's state, marks the rows, scores the
 * question and stores the answer. navigateToType opens the screen for another exercise's type, and
 * onScoreResult reports the outcome of a wrong-answer-book request whose tag matches requestTag.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import exercisedata.ExerciseItem;
import app.util.PayUtils;

import java.util.Locale;

import org.json.JSONArray;

/**
 * The fields are public so the static helpers below, which receive the fragment as a parameter,
 * can read and update them.
 */
public class exerType16 extends ImageFragment
{
    /**
     * Read once, when the fragment is constructed, so the fragment keeps using the unit that was
     * current at that moment even if the global value changes later.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * Assigned inside the guard in onViewCreated. It stays unset when StudyingIndex is past the
     * end of the list, and in that case the fragment navigates away before anything reads it.
     */
    public ExerciseItem currentQuestion;
    public Button prevButton;
    public Button nextButton;
    public ImageView resultIcon;
    public LinearLayout questionsLayout;

    /**
     * onScoreResult compares this with the tag of a finished request, and only a matching response
     * produces a toast.
     */
    public String requestTag;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // imageTag is inherited from ImageFragment and is set here, before the layout is returned.
        imageTag = "ExerType16";
        return inflater.inflate(R.layout.fragment_exertype16, container, false);
    }
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // unit id -400 is the wrong-answer book
        if (unitInfo._id == -400)
            mainActivity.setTitles("错题本","完形填空题");
        else
            mainActivity.setTitles("同步练习","完形填空题");


        // The assignment sits inside the condition, so the short-circuit `||` calls get only when
        // the index is in range. An index past the end or a null entry sends the user back to the
        // wrong-answer book or the exercise start, and the return keeps the rest of the method
        // from running without a question.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (currentQuestion = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null)
        {
            if (unitInfo._id == -400)
                mainActivity.navController.navigate(R.id.id_exerbook);
            else
                mainActivity.navController.navigate(R.id.id_exerstart);
            return;
        }
        TextView id_title = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button goBackButton = rootView.findViewById(R.id.btGoback);
        resultIcon = rootView.findViewById(R.id.ivIfdo);
        questionsLayout = rootView.findViewById(R.id.llQuestions);

        View id_back = rootView.findViewById(R.id.ivBack);
        id_back.setOnClickListener(new UnitStateClickListener(this));
        View menuImage = rootView.findViewById(R.id.ivMenu);
        menuImage.setOnClickListener(new ExerciseListMenuClickListener(this));

        int size = unitInfo.m_exerlist.size();
        // The counter is 1-based. For example, StudyingIndex 2 in a list of 5 gives " 3/5".
        id_title.setText(String.format(Locale.CHINESE,"同步测验（完形填空）"+" %d/%d",unitInfo.StudyingIndex+1,size));
        prevButton.setText("上一题");
        // The first question has no predecessor, so the previous button is hidden but still takes
        // its space. The last question relabels the next button as the finishing action.
        if (unitInfo.StudyingIndex == 0)
            prevButton.setVisibility(View.INVISIBLE);
        else
            prevButton.setVisibility(View.VISIBLE);
        if (unitInfo.StudyingIndex == size-1)
            nextButton.setText("结束");
        else
            nextButton.setText("继续");
        Space space = rootView.findViewById(R.id.spGoback);
        // An m_Exerstate of 0 removes both the go-back button and its spacer from the layout. Any
        // other value shows them and attaches the go-back listener.
        if (unitInfo.m_Exerstate == 0)
        {
            goBackButton.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }
        else
        {
            goBackButton.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
            goBackButton.setOnClickListener(new NavFinishType16Listener(this));
        }

        TextView tips = rootView.findViewById(R.id.tvExerciseInfo);
        String text = "    请为空格处选择最恰当的选项完成文章。";
        tips.setText(text);

        // One listener instance serves both buttons, so it has to tell them apart by the clicked
        // view.
        ExerciseBottomNavListener cl = new ExerciseBottomNavListener(this);
        prevButton.setOnClickListener(cl);
        nextButton.setOnClickListener(cl);

        // The second argument is 0 here for the confirm button and 1 at the option listener below,
        // so that argument is what separates the two uses of the same listener class.
        ExerciseChoiceTouchListener ctl = new ExerciseChoiceTouchListener(this,0);
        Button btOK = rootView.findViewById(R.id.btOK);
        btOK.setText("确认");
        btOK.setOnTouchListener(ctl);

        int exerid = currentQuestion.exerciseId;
        Button btAddexercise = rootView.findViewById(R.id.btAddexercise);
        Drawable drawable;
        // A unit id of -400 means the user is already inside the wrong-answer book, so the same
        // button offers removal instead of adding.
        if (unitInfo._id == -400)
        {
            btAddexercise.setText("移出错题本");
            drawable = getResources().getDrawable(R.drawable.ic_remove_word);
        }
        else
        {
            btAddexercise.setText("加入错题本");
            drawable = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so without this 24dp by
        // 24dp box the icon would not appear.
        drawable.setBounds(0,0,getResources().getDimensionPixelSize(R.dimen.App_size_dp24),getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        btAddexercise.setCompoundDrawables(null,  drawable,null,null);
        btAddexercise.setOnClickListener(new ExerciseSubmitType16Listener(this,exerid));

        TextView tvPrompt = rootView.findViewById(R.id.tvPrompt);
        String tipsstr = currentQuestion.question;
        if (!TextUtils.isEmpty(tipsstr))
        {
            // Every run of five underscores is wrapped in a span with a background color, so the
            // blanks stand out once Html.fromHtml parses the text.
            tipsstr  = tipsstr.replace("_____", "<span style=\"background-color: #BDFD60;\">_____</span>");
            tvPrompt.setText(Html.fromHtml(tipsstr));

            // The listener is registered on the tree observer so it runs after layout, when the
            // prompt's measured height is known.
            ViewTreeObserver vto = tvPrompt.getViewTreeObserver();
            HeightLimitLayoutListener globalLayoutListener = new HeightLimitLayoutListener(tvPrompt,0);
            vto.addOnGlobalLayoutListener(globalLayoutListener);
        }

        String question = currentQuestion.options;
        String keyanswer =  currentQuestion.answer;
        String prompt = currentQuestion.extra;
        // options and answer must be non-empty, while extra only has to be non-null. When the
        // check fails, the prompt stays visible but no choice rows are built.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(keyanswer) || prompt == null)
            return;
        String[] ss;
        int hasAnswer;
        // A negative score means the question has not been graded: the result icon goes to level 2
        // and no answers are restored. A graded score is on the 0–5 scale written by commitResult,
        // and 3 or more shows level 1.
        if (currentQuestion.score >= 0)
        {
            if (currentQuestion.score >= 3)
                resultIcon.setImageLevel(1);
            else
                resultIcon.setImageLevel(0);
            String answered = currentQuestion.userAnswer;
            if (answered != null)
            {
                // This is the caret-joined list of chosen indexes that commitResult stores, for
                // example "2^0^-1", giving one entry per row.
                ss = answered.split("\\^");
                hasAnswer = 1;
            }
            else
            {
                ss = null;
                hasAnswer = 0;
            }
        }
        else
        {
            ss = null;
            resultIcon.setImageLevel(2);
            hasAnswer = 0;
        }
        final int paddingthree = (int)getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        ExerciseChoiceTouchListener got = new ExerciseChoiceTouchListener(this,1);
        // Each blank takes one caret-separated entry in options, answer and extra, and a blank's
        // options are separated by CRLF. Java's split drops trailing empty entries, so "a^b^"
        // gives two blanks, not three.
        String[] qs = question.split("\\^");
        String[] ka = keyanswer.split("\\^");
        String[] pt = prompt.split("\\^");
        for (int i = 0;i<qs.length;i++)
        {
            // commitResult treats every LinearLayout child of questionsLayout as a row and casts
            // its tag to ExerciseChoiceState. The number label, the explanation and the divider
            // are therefore plain TextViews or Views, and only this container is a LinearLayout.
            ExerciseChoiceState rowTag = new ExerciseChoiceState();
            TextView textView = new TextView(mainActivity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddinghalf = (int)getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
            layoutParams.setMargins(paddinghalf, 0, paddinghalf, 0);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(getResources().getColor(R.color.colorAndroidText));
            String index = "("+(i+1)+").";
            textView.setText(index);
            questionsLayout.addView(textView);



            LinearLayout linearLayout = new LinearLayout(mainActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setTag(rowTag);
            // The 72dp right padding keeps the option boxes from running to the right edge.
            linearLayout.setPadding(0,0,(int)getResources().getDimensionPixelSize(R.dimen.App_size_dp72),0);
            questionsLayout.addView(linearLayout);




            // A blank with no key entry, or with an empty options entry, still gets its empty row
            // container, so commitResult counts it in totalRows even though it has no options.
            if (i < ka.length)
            {
                String s = qs[i];
                if (!TextUtils.isEmpty(s))
                {
                    int correctindex = -1;
                    try
                    {
                        // An unreadable key leaves the index at -1, so no option is ever marked as
                        // the key for that row.
                        correctindex = Integer.parseInt(ka[i]);
                    }
                    catch (NumberFormatException e)
                    {
                        // an unreadable key leaves the index at -1
                    }
                    // Despite its name, selectedIndex holds the correct option index from the key,
                    // not the user's choice.
                    rowTag.selectedIndex = correctindex;
                    // The answer stays -1 when nothing was saved, when the saved list is too
                    // short, or when the entry is unreadable. An answer of -1 matches no option,
                    // so no option is drawn as chosen.
                    int answer = -1;
                    if (hasAnswer != 0)
                    {
                        if (i < ss.length)
                        {
                            String selected = ss[i];
                            try
                            {
                                answer = Integer.parseInt(selected);
                            }
                            catch (NumberFormatException e)
                            {
                                answer = -1;
                            }
                        }
                    }

                    // One shared drawable with 20dp by 32dp bounds fills the right-hand slot of
                    // every option, and the left-hand slot whenever an option gets no mark, so all
                    // options keep the same height and spacing.
                    Drawable none = ContextCompat.getDrawable(mainActivity,R.drawable.shape_none);
                    if (none != null)
                        none.setBounds(0,0,getResources().getDimensionPixelSize(R.dimen.App_size_dp20),getResources().getDimensionPixelSize(R.dimen.App_size_dp32));

                    String optionstr;
                    String [] options = s.split("\r\n");
                    for (int j=0;j<options.length;j++)
                    {
                        // Options are lettered from 'A' by position. For example, j = 2 gives "C.
                        // " followed by the option text.
                        optionstr = (char)('A'+j) + ". " + options[j];
                        TextView tvOption = new TextView(mainActivity);
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, paddingthree, 0, paddingthree);
                        tvOption.setLayoutParams(layoutParams);
                        tvOption.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                        tvOption.setText(optionstr);
                        tvOption.setTextColor(Color.BLACK);
                        tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvOption.setPadding(0, paddingthree, paddingthree, paddingthree);
                        tvOption.setOnTouchListener(got);
                        // The tag holds the option's position, so a touch handler can tell which
                        // option of the row was pressed.
                        tvOption.setTag(j);
                        rowTag.items.add(tvOption);
                        linearLayout.addView(tvOption);

                        // With a saved answer, the chosen option gets the light background and a
                        // right or wrong icon, and the other options get the blue background, with
                        // the key icon on the correct one. Without a saved answer, every option is
                        // blue and unmarked.
                        Drawable dL = none;
                        if (hasAnswer != 0)
                        {
                            if (answer == j)
                            {
                                tvOption.setTextColor(getResources().getColor(R.color.colorBlack));
                                tvOption.setBackgroundResource(R.drawable.gradual_lblue);
                                if (answer == rowTag.selectedIndex)
                                {
                                    dL = ContextCompat.getDrawable(mainActivity, R.drawable.ic_right);
                                }
                                else
                                    dL = ContextCompat.getDrawable(mainActivity, R.drawable.ic_wrong);
                                if (dL != null)
                                    dL.setBounds(getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4) + getResources().getDimensionPixelSize(R.dimen.App_size_dp16), getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                                tvOption.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                            }
                            else
                            {
                                tvOption.setTextColor(getResources().getColor(R.color.colorWhite));
                                tvOption.setBackgroundResource(R.drawable.gradual_blue);
                                if (j == rowTag.selectedIndex) {
                                    dL = ContextCompat.getDrawable(mainActivity, R.drawable.ic_key_answer);
                                    if (dL != null)
                                        dL.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp20), getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
                                }
                                tvOption.setCompoundDrawablePadding(0);
                            }
                        }
                        else
                        {
                            tvOption.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvOption.setBackgroundResource(R.drawable.gradual_blue);
                            tvOption.setCompoundDrawablePadding(0);
                        }
                        tvOption.setCompoundDrawables(dL, null, none, null);
                    }

                    if (i < pt.length)
                    {
                        String promptText = pt[i];
                        // An explanation is added only when it is longer than 3 characters. It
                        // stays GONE until the question has an answer, and commitResult makes it
                        // visible.
                        if (promptText.length() > 3)
                        {
                            TextView textViewpt = new TextView(mainActivity);
                            if (hasAnswer != 0)
                                textViewpt.setVisibility(View.VISIBLE);
                            else
                                textViewpt.setVisibility(View.GONE);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, paddingthree, 0, paddingthree);
                            textViewpt.setLayoutParams(layoutParams);
                            textViewpt.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                            textViewpt.setText(Html.fromHtml(promptText));
                            textViewpt.setPadding(0, paddingthree, paddingthree, paddingthree);
                            // selectedView holds the explanation view, not the selected option.
                            // commitResult reveals it after grading.
                            rowTag.selectedView = textViewpt;
                            questionsLayout.addView(textViewpt);
                        }
                    }
                }
            }

            // A divider follows each blank except the last.
            if (i!= qs.length - 1)
            {
                View divider = new View(mainActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                params.setMargins((int)getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        (int)getResources().getDimensionPixelSize(R.dimen.App_size_dp8),
                        (int)getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        (int)getResources().getDimensionPixelSize(R.dimen.App_size_dp12));
                divider.setLayoutParams(params);
                divider.setBackgroundColor(getResources().getColor(R.color.colorLightText));
                questionsLayout.addView(divider);
            }
        }
    }

    /**
     * The second parameter is used as a position in m_exerlist, not as a type. The method looks up
     * that exercise's exerType and navigates to its screen. Types 11 and 13 share one destination,
     * and any type without a case, such as 10 or 12, leaves the screen unchanged.
     */
    public static void navigateToType(exerType16 fragment,int exertype)
    {
        switch (fragment.unitInfo.m_exerlist.get(exertype).exerType)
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
    /**
     * Grades the current question from each row's lastIndex, redraws every option's marks, and
     * stores the answer string and scores on currentQuestion. submitToServer only decides whether
     * a sound plays; the request below depends on unitInfo._id alone.
     */
    public static void commitResult(exerType16 fragment, boolean submitToServer)
    {
        int rightCount = 0;
        int totalRows = 0;
        StringBuilder answerStr = new StringBuilder();
        for (int i = 0; i < fragment.questionsLayout.getChildCount(); i++)
        {
            View childAt = fragment.questionsLayout.getChildAt(i);
            if (childAt instanceof LinearLayout)
            {
                totalRows++;
                ExerciseChoiceState rowTag = (ExerciseChoiceState) childAt.getTag();
                Drawable none = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.shape_none);
                if (none != null)
                    none.setBounds(0, 0, fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp32));

                for (int j = 0; j < rowTag.items.size(); j++)
                {
                    Drawable d;
                    TextView textView = (TextView) rowTag.items.get(j);
                    // lastIndex is the user's chosen option for the row, and it is compared with
                    // the key held in selectedIndex.
                    int n = rowTag.lastIndex;
                    if (n == j)
                    {
                        if (n == rowTag.selectedIndex)
                        {
                            d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_right);
                            rightCount++;
                        }
                        else
                            d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_wrong);
                        if (d != null)
                        {
                            int paddingFour = fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
                            d.setBounds(paddingFour, 0, paddingFour + fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                        }
                        textView.setCompoundDrawablePadding(fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                    }
                    else
                    {
                        if (rowTag.selectedIndex == j)
                        {
                            d = ContextCompat.getDrawable(fragment.mainActivity, R.drawable.ic_key_answer);
                            if (d != null)
                                d.setBounds(0, 0, fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20), fragment.getResources().getDimensionPixelSize(R.dimen.App_size_dp20));
                        }
                        else
                            d = none;
                        textView.setCompoundDrawablePadding(0);
                    }
                    textView.setCompoundDrawables(d,null,none,null);
                }

                View tvExplain = rowTag.selectedView;
                if (tvExplain != null)
                    tvExplain.setVisibility(View.VISIBLE);
                // One entry is appended per row, whatever lastIndex holds, so the stored string
                // keeps row positions aligned with the split done in onViewCreated.
                answerStr.append(rowTag.lastIndex).append("^");
            }
        }

        int selectedOption = 0;

        // The score is rounded onto a 0–5 scale, and rawScore onto a 0–1000 scale. For example, 3
        // right out of 4 gives round(3.75) = 4 and 750. With no rows, both stay 0.
        if (totalRows > 0)
            selectedOption = (int) Math.round(rightCount * 5.0 / totalRows);
        int scoreOfHundred = 0;
        if (totalRows > 0)
            scoreOfHundred = (int) Math.round(rightCount * 1000.0 / totalRows);
        if (selectedOption>=0)
        {
            // Three or more out of 5 counts as a pass. Math.round rounds halves up, so 2 right out
            // of 4 gives round(2.5) = 3 and passes.
            if (selectedOption >= 3)
            {
                fragment.resultIcon.setImageLevel(1);
                if (submitToServer)
                    fragment.mainActivity.playRightSound();
            }
            else
            {
                fragment.resultIcon.setImageLevel(0);
                if (submitToServer)
                    fragment.mainActivity.playWrongSound();
            }
        }
        else
        {
            fragment.resultIcon.setImageLevel(2);
        }

        // Drops the trailing '^'. For example, "2^0^-1^" becomes "2^0^-1". With no row appended,
        // the string stays empty.
        if (answerStr.length() > 0)
            answerStr = new StringBuilder(answerStr.substring(0, answerStr.length() - 1));
        fragment.currentQuestion.userAnswer = answerStr.toString();
        fragment.currentQuestion.score = selectedOption;
        fragment.currentQuestion.rawScore = scoreOfHundred;

        // Only positive unit ids are sent to the server. The wrong-answer book, with id -400,
        // skips the request and the dataupdated flag.
        if (fragment.unitInfo._id > 0)
        {
            fragment.unitInfo.dataupdated = true;
            // The arguments are sent in this order: the fixed request code, the page index, the
            // exercise id, the 0–5 score, the 0–1000 raw score and the caret-joined answer.
            new ApiRequestTask(fragment.mainActivity).submitExercise(String.valueOf(130), String.valueOf(fragment.currentQuestion.pageIndex),
                    String.valueOf(fragment.currentQuestion.exerciseId),
                    String.valueOf(fragment.currentQuestion.score),
                    String.valueOf(fragment.currentQuestion.rawScore),
                    fragment.currentQuestion.userAnswer);
        }

        // The question is flagged as submitted whether or not a request was sent.
        fragment.currentQuestion.submitted = true;
    }
    @Override
    public final void onScoreResult(int flag, @NonNull String tag, @Nullable JSONArray scorearr, @Nullable String result)
    {
        // Only responses with flag 132 and this fragment's requestTag are shown. A result of "OK"
        // gives the success message, and anything else, including null, gives the retry message.
        // The verb in either message is "remove" or "add", depending on whether the user is inside
        // the wrong-answer book.
        if (flag == 132) {
            if (tag.equals(requestTag)) {

                String exerInfo = unitInfo._id == -400 ? "移出" : "添加";
                String response = "OK".equals(result) ? exerInfo.concat("错题本成功。") : PayUtils.concatThree("未能正确",exerInfo,"错题本，请稍后再试。");
                Toast.makeText(mainActivity, response,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
