/*
 * Fragment for a single fill-in-the-blank word exercise, taken from the current unit at
 * StudyingIndex. onViewCreated draws the question pattern through an AnswerHighlighter and builds
 * a shuffled keypad of the missing letters plus random distractor letters. It also wires the
 * navigation, keypad, peek-hint and mistake-book listener objects, each of which is handed this
 * fragment. showAnswer scores currentQuestion.answer against the pattern and the reference answer,
 * shows the verdict, stores it in progressState and submits it for units with a positive id.
 * navigateToExercise routes to the screen for another exercise's type, and onScoreResult reports
 * the reply to a mistake-book add or remove request.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import exercisedata.ExerciseItem;

public class exerType14 extends ImageFragment{
    public Button prevButton,nextButton;

    /**
     * Captured once, when the fragment is constructed, so the whole screen works on the unit that
     * was current at that moment.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    /**
     * Set in onViewCreated to the unit's exercise at StudyingIndex; showAnswer writes the score,
     * raw score, user answer and submitted flag back into it.
     */
    public ExerciseItem progressState;
    public TextView questionText,tipsText;
    public LinearLayout lettersLayout;
    /**
     * Stays null when the exercise has no pattern or no answer; showAnswer checks for that and
     * returns early.
     */
    public AnswerHighlighter currentQuestion;
    public app.alipay.ActionTimer hintTimer; // 定义为类成员以便在退出时可中断
    public ExerciseKeypadTouchListener letterTouchListener;
    public ImageView statusImage;
    /**
     * Picks the destination from the exerType of the exercise at index; index must be within
     * m_exerlist. Types 11 and 13 share the type-11 screen, and any type not listed (for example
     * 10 or 12) leads to no navigation at all.
     */
    public static void navigateToExercise(exerType14 fragment,int index) {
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
     * Tag of the pending mistake-book request; a reply whose cmdTag differs from it is ignored.
     */
    public String requestTag;
    @Override
    public final void onScoreResult(int taskType, String cmdTag, JSONArray favList, String status){
        // Only task type 132 with the matching tag is handled here; any other reply falls through
        // silently.
        if (taskType != 132 || !cmdTag.equals(requestTag)) { return; }
        // In the mistake-book unit (_id -400) the button removes the exercise, so the message
        // speaks of removal; everywhere else it speaks of adding.
        String tipstr = unitInfo._id==-400?"移出":"添加";
        if (status.equals("OK")) {
            tipstr += "错题本成功。";
        } else {
            tipstr = "未能正确"  + tipstr + "错题本，请稍后再试。";
        }

         Toast.makeText(mainActivity,tipstr,Toast.LENGTH_SHORT).show();


    }
    /**
     * Reveals the reference answer, grades the current input and records the result; playsound
     * decides whether the right or wrong sound is played alongside the status icon.
     */
    public static void showAnswer(exerType14 fragment,boolean playsound) {
        if (fragment.currentQuestion==null){ return;}
        fragment.questionText.setText(Html.fromHtml(
                fragment.currentQuestion.highlight(1)
        ));
        String correctAnswer = String.format(Locale.CHINESE,"正确答案：%s",
                fragment.currentQuestion.reference);
        // 更新提示信息
        fragment.tipsText.setText(correctAnswer);
        // 未作答为-1，完全正确为5，否则为0
        int score;
        // The answer starts out equal to the pattern (see onViewCreated), so an unchanged answer
        // counts as not attempted. This check runs first, which means a pattern with no blanks
        // also scores -1.
        if (fragment.currentQuestion.answer.equals(fragment.currentQuestion.expected)) {
            score = -1;
        } else if (fragment.currentQuestion.answer.equals(fragment.currentQuestion.reference)) {
            score = 5;
        } else {
            score = 0;
        }
        // 根据答案是否匹配显示结果
        if (score >= 0){
            if (score >= 3){
                fragment.statusImage.setImageLevel(1);
                if (playsound) { fragment.mainActivity.playRightSound(); }
            } else{
                fragment.statusImage.setImageLevel(0);
                if (playsound) { fragment.mainActivity.playWrongSound(); }
            } // 不完全正确
        } else {
            fragment.statusImage.setImageLevel(2);
        }
        // With score 5 the raw score is 1000, with 0 it is 0, and an unattempted item stores -200.
        fragment.progressState.score = score;
        fragment.progressState.rawScore = 200 * score;
        fragment.progressState.userAnswer = fragment.currentQuestion.answer;
        // Only units with a positive id submit to the server and mark their data as changed; the
        // mistake-book unit (-400) records the result locally only.
        if (fragment.unitInfo._id > 0) {
            fragment.unitInfo.dataupdated = true;
            new ApiRequestTask(fragment.mainActivity).submitExercise(String.valueOf(130),
                    String.valueOf(fragment.progressState.pageIndex),
                    String.valueOf(fragment.progressState.exerciseId),
                    String.valueOf(fragment.progressState.score),
                    String.valueOf(fragment.progressState.rawScore),
                    fragment.progressState.userAnswer);
        }
        // Set even when nothing was submitted, so the item counts as answered for this session.
        fragment.progressState.submitted=true;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ExerType14"; // 设置图片标签
        return inflater.inflate(R.layout.fragment_exertype14, container, false);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (hintTimer != null) {
            hintTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (unitInfo._id==-400) {mainActivity.setTitles("错题本", "单词填空题");}
        else {mainActivity.setTitles("同步练习", "单词填空题");}
        // If the index is past the list or the slot is null, the user is sent back to the mistake
        // book or to the exercise start page, and no views are bound.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (progressState = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id==-400) {mainActivity.navController.navigate(R.id.id_exerbook);}
            else {mainActivity.navController.navigate(R.id.id_exerstart);}
            return;
        }
        // 初始化视图
        TextView titleView = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button goback = rootView.findViewById(R.id.btGoback);
        statusImage = rootView.findViewById(R.id.ivIfdo);

        tipsText = rootView.findViewById(R.id.tvTips);
        lettersLayout = rootView.findViewById(R.id.llLetters);
        questionText = rootView.findViewById(R.id.tvQuestion);

        // 设置标题区域事件
        rootView.findViewById(R.id.ivBack).setOnClickListener(new UnitEntryClickListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerType14MenuClickListener(this));

        // 初始化标题和按钮状态
        int size = unitInfo.m_exerlist.size();
        // The counter is 1-based, so index 0 of 10 items reads 1/10.
        titleView.setText(String.format(Locale.CHINESE,
                "同步测验（单词填空）"+" %d/%d",
                unitInfo.StudyingIndex + 1, size));

        prevButton.setText("上一题");
        // There is no previous item on the first question, and on the last one the next button
        // finishes instead of continuing.
        if (unitInfo.StudyingIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (unitInfo.StudyingIndex == size - 1) {
            nextButton.setText("结束");
        } else {
            nextButton.setText("继续");
        }
        Space sgb = rootView.findViewById(R.id.spGoback);
        // The go-back button and its spacer are hidden together while m_Exerstate is 0, and only
        // get a listener otherwise.
        if (unitInfo.m_Exerstate == 0) {
            goback.setVisibility(View.GONE);
            sgb.setVisibility(View.GONE);
        } else {
            goback.setVisibility(View.VISIBLE);
            sgb.setVisibility(View.VISIBLE);
            goback.setOnClickListener(new NavFinishType14Listener(this));
        }

        // 设置练习说明
        TextView exerInfo = rootView.findViewById(R.id.tvExerciseInfo);
        exerInfo.setText("    请将单词或句子补充完整，完成后点击确认按钮。");

        // 设置按钮事件
        NavigationClickListener navListener = new NavigationClickListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);

        // 初始化键盘触摸监听器
        letterTouchListener = new ExerciseKeypadTouchListener(this,1);//字母
        ExerciseKeypadTouchListener actionListener = new
                ExerciseKeypadTouchListener(this,0);//功能
        // 设置按钮文本和触摸监听
        Button btClear = rootView.findViewById(R.id.btClear);
        Button btDelete = rootView.findViewById(R.id.btDel);
        Button btOK = rootView.findViewById(R.id.btOK);
        btClear.setText("清空");
        btOK.setText("确定");
        btDelete.setText("删除");
        btClear.setOnTouchListener(actionListener);
        btDelete.setOnTouchListener(actionListener);
        btOK.setOnTouchListener(actionListener);

        // 添加到错题本
        int itemId = progressState.exerciseId ;
        Button addExer = rootView.findViewById(R.id.btAddexercise);
        Drawable ico;
        // The button label and icon depend on the same -400 check that onScoreResult uses for its
        // message.
        if (unitInfo._id==-400) {
            addExer.setText("移出错题本");
            ico = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            addExer.setText("加入错题本");
            ico = getResources().getDrawable(R.drawable.ic_add_word);
        }
        ico.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24)
        );
        addExer.setCompoundDrawables(null, ico, null, null);
        addExer.setOnClickListener(new RecordRequestClickListenerTwo(this,itemId));

        // The answer is stored as the tips view's tag for the peek listener, and the hint timer is
        // created only on this path.
        String correctAnswer = progressState.answer;
        if (!TextUtils.isEmpty(correctAnswer)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("点击偷看");
            tipsText.setTag(correctAnswer);
            tipsText.setOnClickListener(new PeekHintClickListener(this));
            hintTimer = new app.alipay.ActionTimer(4,this);
        } else {tipsText.setVisibility(View.GONE);}

        // 取出当前题的填空模式
        String pattern = progressState.question;
        // Without both an answer and a pattern, the method stops here: no highlighter and no
        // keypad are built, and the status icon keeps its layout default.
        if (TextUtils.isEmpty(correctAnswer) || TextUtils.isEmpty(pattern)) { return; }

        // 创建答案高亮管理器
        currentQuestion = new AnswerHighlighter();
        // expected keeps the untouched pattern while answer holds the working copy; showAnswer
        // compares them to detect an item that was never attempted.
        currentQuestion.expected = pattern;
        currentQuestion.reference = correctAnswer;
        currentQuestion.answer = pattern;
        currentQuestion.matchCount = -1;//无需限制填充的字母数量。

        String initialDisplay = currentQuestion.highlight(0);
        questionText.setText(Html.fromHtml(initialDisplay));

        // 添加非正确答案的选项
        if (currentQuestion != null && lettersLayout != null) {
            String pattern1 = currentQuestion.expected;
            int patternLength = pattern1.length();
            String strAnswer = currentQuestion.reference;
            // Letters are taken by position, so the pattern and the reference must line up
            // character for character; if their lengths differ, no keypad is built.
            if (patternLength == strAnswer.length()) {
                lettersLayout.removeAllViews(); //先清除原有所有view
                // 创建待显示的字母
                ArrayList<String> letters1 = new ArrayList<>();
                // 从answer中添加下划线对应的字母
                for (int i = 0; i < pattern1.length(); i++) {
                    String patternChar = pattern1.substring(i, i + 1);
                    String answerChar = strAnswer.substring(i, i + 1);
                    if (patternChar.equals("_")) {
                        letters1.add(answerChar);
                    }
                }
                // 从a-z中随机添加干扰字母
                if (letters1.size() > 0) {
                    // The distractor count is MainApp.adConfig.extraLetters. For example, 3
                    // blanks and a value of 4 give in_size 7, and 7 < 22 takes the random branch.
                    // The guard keeps in_size below 26 whenever the loop runs, so unused letters
                    // a–z always remain and the while loop ends.
                    int in_size = letters1.size() + MainApp.adConfig.extraLetters;
                    String additionalLetter;
                    // The distractor count is added on top of the blank letters. If the total
                    // would be too large, the else branch adds every letter from a to z that is
                    // not yet present, instead of sampling at random.
                    if (in_size < 26 - MainApp.adConfig.extraLetters) {
                        while (letters1.size() < in_size) {
                            // Math.random() * 26 lies in the range 0 to just under 26, so the cast
                            // yields a through z. Repeats are rejected below, so the loop keeps
                            // drawing until enough distinct letters are present.
                            char randomLetter = (char) ('a' + Math.random() * 26);
                            additionalLetter = String.valueOf(randomLetter);
                            // 检查字母是否已存在于列表中
                            if (!letters1.contains(additionalLetter)) {
                                letters1.add(additionalLetter);
                            }
                        }
                    } else {for (int i = 0; i < 26; i++) {
                            // 0-25 映射到 a-z
                            additionalLetter = String.valueOf((char)('a' + i));
                            // 检查字母是否已存在于列表中
                            if (!letters1.contains(additionalLetter)) {letters1.add(additionalLetter);}
                        }
                    }
                    // 随机打乱顺序
                    Collections.shuffle(letters1);

                    // Each key is 44dp wide plus its 1dp margin on each side; the per-row count
                    // comes from MainApp.adInterval minus two 12dp paddings, divided by this
                    // width.
                    int btn_width = getResources().getDimensionPixelSize(R.dimen.App_size_dp44)
                            + (getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2);
                    //防止屏幕太窄容纳不下所有的按钮。
                    int line_btn_count = (MainApp.adInterval - getResources()
                            .getDimensionPixelSize(R.dimen.App_size_dp12) * 2) / btn_width;
                    //最好将按钮数调整为按钮总数的因数，如不整除用ceil取整。
                    int line_count = (int)Math.ceil((double)
                            letters1.size() / line_btn_count);
                    // Rows are rebalanced to even lengths. For example, 7 letters with room for 6
                    // per row give 2 rows, then ceil(7/2) = 4 per row, so the rows hold 4 and 3.
                    line_btn_count = (int)Math.ceil((double)letters1.size() / line_count);

                    // 创建字母按钮
                    LinearLayout line = null;
                    for (int i = 0; i < letters1.size(); i++) {
                        String letter = letters1.get(i);
                        // A new centred row starts every line_btn_count keys, so line is never
                        // null when a key is added to it.
                        if (i%line_btn_count == 0) {
                            line = new LinearLayout(mainActivity);
                            line.setOrientation(LinearLayout.HORIZONTAL);
                            line.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.CENTER;
                            line.setLayoutParams(lp);
                            lettersLayout.addView(line);//添加到lettersLayout
                        }
                        // Each key is a 44dp square text view, not a Button, and reacts through
                        // the shared letter touch listener rather than a click listener.
                        TextView btn = new TextView(mainActivity);
                        btn.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams presetLayoutParams =
                                new LinearLayout.LayoutParams(
                                        getResources().getDimensionPixelSize(R.dimen.App_size_dp44),
                                        getResources().getDimensionPixelSize(R.dimen.App_size_dp44)
                                );
                        presetLayoutParams.gravity= Gravity.CENTER;
                        presetLayoutParams.setMargins(
                                (int) getResources()
                                        .getDimensionPixelSize(R.dimen.App_size_dp1), //left
                                (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp1), //top
                                (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp1), //right
                                (int) getResources().getDimensionPixelSize(R.dimen.App_size_dp1) //bottom
                        );
                        btn.setLayoutParams(presetLayoutParams);
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        //使用系统粗体
                        btn.setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        btn.setText(letter);
                        btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        btn.setBackgroundResource(R.drawable.gradual_accent);
                        btn.setOnTouchListener(letterTouchListener);
                        line.addView(btn);
                    }
                }
            }
        }
        // This restores an earlier result: a negative score (unattempted) shows the neutral icon
        // and leaves the pattern as it is, while 3 or more counts as correct, the same threshold
        // showAnswer uses.
        int selectedOption = progressState.score;
        if (selectedOption < 0) {
            statusImage.setImageLevel(2);
        } else {
            // 设置状态图标
            if (selectedOption >= 3) {
                statusImage.setImageLevel(1);
            } else {
                statusImage.setImageLevel(0);
            }
            // A saved answer replaces the working copy and is redrawn in revealed mode; either
            // way, the tips line switches from the peek prompt to the correct answer.
            String userInput = progressState.userAnswer;
            if (userInput != null) {
                // 恢复已记录的答案
                currentQuestion.answer = userInput;
                questionText.setText(Html.fromHtml(
                        currentQuestion.highlight(1)
                ));
            }
            String correctAnswer2 = String.format(Locale.CHINESE,
                    "正确答案：%s", correctAnswer);
            tipsText.setText(correctAnswer2);
        }
    }
}
