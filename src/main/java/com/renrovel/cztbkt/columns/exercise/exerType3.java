/*
 * Runs a sentence-ordering exercise for the item at unitInfo.StudyingIndex. The answer key is
 * split on "^" into pieces. Each piece gets a blank slot in questionWrap, kept in key order, and a
 * shuffled word chip in answerWrap. Each chip is tag-linked to an invisible twin view in
 * dragLayout. ExerciseDragTouchListener is attached in mode 1 to dragLayout and in mode 0 to the
 * OK button. checkAnswer compares slot i with piece i, stores stars and the joined user answer on
 * the shared ExerciseItem, and submits them for units with a positive _id. onScoreResult reports
 * the result of adding to or removing from the mistakes book, and onDestroyView releases the
 * player and the hint timer created in onViewCreated.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.WordWrapView;
import app.alipay.ActionTimer;
import runner.DispatchRunnable;
import app.util.PayUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import exercisedata.ExerciseItem;

public class exerType3 extends ImageFragment {

    /**
     * The unit is read once, when the fragment is created. Later changes to
     * MainApp.adConfig.currentUnit do not reach this instance.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    /**
     * Assigned in onViewCreated from unitInfo.m_exerlist, so it is the same object as the list
     * element, and score and user-answer writes survive leaving this page.
     */
    public ExerciseItem exerciseItem;

    public Button prevButton;
    public Button nextButton;
    /**
     * Image level 2 means not yet scored (score below 0), 1 means three or more stars, and 0 means
     * fewer.
     */
    public ImageView currentQuestion;
    /**
     * Slot children are in answer-key order, and checkAnswer reads child i as position i, so the
     * child count must equal the number of key pieces.
     */
    public WordWrapView questionWrap;
    public RelativeLayout dragLayout;

    public TextView tipsText;
    public ActionTimer hintTimer;
    public int hintCount;
    public int boundsHeight;

    /**
     * Holds the shuffled chips, each tagged with its hidden twin in dragLayout.
     */
    public WordWrapView answerWrap;

    /**
     * Reset to 0 in onViewCreated; checkAnswer divides the bonus by it and skips the bonus
     * entirely while it is 0.
     */
    public int attemptCount;

    public MediaPlayer mediaPlayer;

    public TextView draggedView;

    public int boundsWidth;
    public float lastX;
    public float lastY;

    /**
     * onScoreResult drops any result whose keyID differs from this value; it is not assigned in
     * the code shown here.
     */
    public String expectedKey;

    // 按题型跳转到对应的练习页面
    public static void navigateToExercise(exerType3 fragment, int index) {
        // The exercise type picks the destination; types 11 and 13 share one screen, and 10, 12 or
        // any other value navigates nowhere. The index must be valid for m_exerlist or get throws.
        switch (fragment.unitInfo.m_exerlist.get(index).exerType) {
            case 1:
                fragment.mainActivity.navController.navigate(R.id.id_exertype1);
                return;
            case 2:
                fragment.mainActivity.navController.navigate(R.id.id_exertype2);
                return;
            case 3:
                fragment.mainActivity.navController.navigate(R.id.id_exertype3);
                return;
            case 4:
                fragment.mainActivity.navController.navigate(R.id.id_exertype4);
                return;
            case 5:
                fragment.mainActivity.navController.navigate(R.id.id_exertype5);
                return;
            case 6:
                fragment.mainActivity.navController.navigate(R.id.id_exertype6);
                return;
            case 7:
                fragment.mainActivity.navController.navigate(R.id.id_exertype7);
                return;
            case 8:
                fragment.mainActivity.navController.navigate(R.id.id_exertype8);
                return;
            case 9:
                fragment.mainActivity.navController.navigate(R.id.id_exertype9);
                return;
            case 11:
            case 13:
                fragment.mainActivity.navController.navigate(R.id.id_exertype11);
                return;
            case 14:
                fragment.mainActivity.navController.navigate(R.id.id_exertype14);
                return;
            case 15:
                fragment.mainActivity.navController.navigate(R.id.id_exertype15);
                return;
            case 16:
                fragment.mainActivity.navController.navigate(R.id.id_exertype16);
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        imageTag = "ExerType3";
        return inflater.inflate(R.layout.fragment_exertype3, container, false);
    }

    @Override
    public final void onDestroyView() {
        // mediaPlayer is still null if onViewCreated returned early, hence the check; setting it
        // to null afterwards makes a repeated call do nothing.
        super.onDestroyView();
        if (mediaPlayer != null) {
            // 停止并释放 MediaPlayer 的资源
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // hintTimer stays null when the page had no answer key or returned early.
        if(hintTimer!=null){
            hintTimer.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An _id of -400 marks the mistakes-book unit, which also changes the fallback
        // destination, the add/remove button and the result toast below.
        if(unitInfo._id==-400){mainActivity.setTitles("错题本" ,"排序题");} // 错误练习
        else {mainActivity.setTitles("同步练习" ,"排序题");} // 正常练习

        // 题已做完或没有题目时返回
        if(unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (exerciseItem = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null){
            // The condition short-circuits, so get runs only for an in-range index, and its result
            // is assigned to exerciseItem as part of the test.
            if(unitInfo._id==-400){
                mainActivity.navController.navigate(R.id.id_exerbook);
            }else{
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }

        // Everything from here on relies on exerciseItem being non-null.
        mediaPlayer = new MediaPlayer();

        TextView tvTitle = rootView.findViewById(R.id.tvTitle);

        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button gobackButton =  rootView.findViewById(R.id.btGoback);
        currentQuestion = rootView.findViewById(R.id.ivIfdo);

        questionWrap = rootView.findViewById(R.id.wwQuestion);
        answerWrap = rootView.findViewById(R.id.wwAnswer);
        dragLayout =  rootView.findViewById(R.id.rlDrag);
        // Runs after the drag layout has been laid out and keeps its size as the drag bounds.
        dragLayout.post(new DispatchRunnable(10, exerType3.this));
        // Mode 1 is used for the drag area; the OK button is given mode 0 further down.
        dragLayout.setOnTouchListener(new ExerciseDragTouchListener(exerType3.this,1));
        attemptCount = 0;

        ImageView ivBack =  rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new ExerciseStartActionClickListener(exerType3.this));

        ImageView ivMenu =  rootView.findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new ExerciseListMenuType3Listener(exerType3.this));

        int count = unitInfo.m_exerlist.size();
        // For example, index 2 in a list of 5 shows "3/5".
        tvTitle.setText(String.format(Locale.CHINESE,"同步测验（排序题） %d/%d", unitInfo.StudyingIndex + 1, count));
        prevButton.setText("上一题");
        // The first item hides the previous button and the last item labels next as finish, so
        // both buttons stay consistent with the list bounds.
        if(unitInfo.StudyingIndex == 0){
            prevButton.setVisibility(View.INVISIBLE);
        }else{
            prevButton.setVisibility(View.VISIBLE);
        }
        if(unitInfo.StudyingIndex == count - 1){
            nextButton.setText("结束");
        }else{
            nextButton.setText("继续");
        }
        Space spGoback = rootView.findViewById(R.id.spGoback);
        // An m_Exerstate of 0 hides the go-back button together with its spacer so no gap remains.
        if(unitInfo.m_Exerstate == 0)  {
            gobackButton.setVisibility(View.GONE);
            spGoback.setVisibility(View.GONE);
        }else {
            gobackButton.setVisibility(View.VISIBLE);
            spGoback.setVisibility(View.VISIBLE);
            gobackButton.setOnClickListener(new ExerType3FinishClickListener(exerType3.this));
        }

        TextView tvtips = rootView.findViewById(R.id.tvExerciseInfo);
        tvtips.setText("拖动单词到空格排序，放错重新拖放。");

        String answerKey = exerciseItem.answer;
        // With a blank key no slots or chips are built, and tipsText and hintTimer stay null;
        // checkAnswer also returns early on a blank key.
        if(answerKey != null && answerKey.trim().length()>0){
            // For example, "I^am^fine." gives three pieces, and therefore three slots and three
            // chips.
            String[] ansvec = answerKey.split("\\^");
            for (String s : ansvec) {
                String tmpans = s.trim();
                TextView textView = new TextView(mainActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2), getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                ViewGroup.LayoutParams layoutParamsdt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParamsdt);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Each piece must be non-empty after trimming, because its last character is read
                // here.
                String lastChar = tmpans.substring(tmpans.length() - 1); // 获取最后一个字符
                // The slot keeps trailing punctuation: "fine." becomes "_____.", while "am"
                // becomes "_____".
                if (lastChar.equals(".") || lastChar.equals("?") || lastChar.equals("!") || lastChar.equals(",") ||
                        lastChar.equals("。") || lastChar.equals("？") || lastChar.equals("！") || lastChar.equals("，")) {
                    tmpans = "_____" + lastChar;
                } else {
                    tmpans = "_____";
                }
                textView.setText(tmpans);
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
                textView.setBackgroundResource(R.drawable.shape_wordquestion);
                questionWrap.addView(textView);
            }

            tipsText = rootView.findViewById(R.id.tvTips);
            tipsText.setText("点击提示");
            tipsText.setOnClickListener(new HintCounterClickListener(exerType3.this));
            hintTimer = new ActionTimer(6, exerType3.this);

            // A score of 0 or more means the item was answered before, so stars, slot texts and
            // the correct answer are restored.
            int star = exerciseItem.score;
            if(star>=0){
                if(star >= 3){
                    currentQuestion.setImageLevel(1);
                }else{
                    currentQuestion.setImageLevel(0);
                }

                String userAnswer = exerciseItem.userAnswer;
                if(userAnswer != null && userAnswer.trim().length()>0){
                    // This relies on userAnswer having at least as many "^" pieces as the key,
                    // which holds for strings written by checkAnswer. Each slot is compared
                    // trimmed, just as checkAnswer does.
                    int len = ansvec.length;
                    String[] ansqesvec = userAnswer.split("\\^");
                    for(int i = 0; i < len; i++){
                        String tmpans = ansvec[i].trim();
                        TextView questxtView = (TextView) questionWrap.getChildAt(i);
                        String ansqes = ansqesvec[i];
                        questxtView.setText(ansqes);
                        if(ansqes.trim().equals(tmpans)){
                            questxtView.setBackgroundResource(R.drawable.shape_wordquestionright);
                        }else{
                            questxtView.setBackgroundResource(R.drawable.shape_wordquestionwrong);
                        }
                    }
                }
                answerKey = "正确答案："+answerKey.replace("^", " ");
                tipsText.setText(answerKey);
            }else {
                currentQuestion.setImageLevel(2);
            }

            // Arrays.asList is backed by ansvec, so the shuffle also reorders ansvec; the restore
            // loop above must therefore run before this point.
            List<String> list = Arrays.asList(ansvec);
            Collections.shuffle(list);
            int countoptions = list.size();
            for(int i = 0; i < countoptions; i++){
                String tempword = list.get(i).trim();
                TextView textView = new TextView(mainActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2), getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                ViewGroup.LayoutParams layoutParamsdt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParamsdt);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                String lastChar = tempword.substring(tempword.length() - 1); // 获取最后一个字符
                if (lastChar.equals(".") || lastChar.equals("?") || lastChar.equals("!") || lastChar.equals(",") ||
                        lastChar.equals("。") || lastChar.equals("？") || lastChar.equals("！") || lastChar.equals("，")) {
                    // The chip drops the trailing punctuation that its slot already shows, e.g.
                    // "fine." becomes the chip "fine".
                    tempword = tempword.substring(0, tempword.length() - 1);
                }
                textView.setText(tempword);
                textView.setTextColor(getResources().getColor(R.color.colorWhite));
                textView.setBackgroundResource(R.drawable.shape_clicktext);
                answerWrap.addView(textView);

                // The hidden twin has the same look as its chip, and it reuses the same
                // LayoutParams object.
                TextView textViewDrag = new TextView(mainActivity);
                textViewDrag.setGravity(Gravity.CENTER);
                textViewDrag.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2), getResources().getDimensionPixelSize(R.dimen.App_size_dp12), getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                textViewDrag.setLayoutParams(layoutParamsdt);
                textViewDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textViewDrag.setText(tempword);
                textViewDrag.setTextColor(getResources().getColor(R.color.colorWhite));
                textViewDrag.setBackgroundResource(R.drawable.shape_clicktext);
                textViewDrag.setVisibility(View.INVISIBLE);
                dragLayout.addView(textViewDrag);
                // Tags link the chip and its twin both ways, so either view can be found from the
                // other.
                textView.setTag(textViewDrag);
                textViewDrag.setTag(textView);
            }
        }

        int exerciseID = exerciseItem.exerciseId;
        Button btAddexercise =  rootView.findViewById(R.id.btAddexercise);
        Drawable drawabletemp;
        // On the mistakes-book unit the button removes the item; otherwise it adds it. The label
        // and icon follow that choice.
        if(unitInfo._id==-400){ // 错误练习
            btAddexercise.setText("移出错题本");

            drawabletemp = getResources().getDrawable(R.drawable.ic_remove_word);
        }else{ // 正常练习
            btAddexercise.setText("加入错题本");

            drawabletemp = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so a 24dp square is set
        // first.
        drawabletemp.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        btAddexercise.setCompoundDrawables(null, drawabletemp, null, null);
        btAddexercise.setOnClickListener(new SendRecordClickListener(exerType3.this,exerciseID));

        // A single listener instance serves both previous and next.
        ExerciseUnitNavClickListener exerciseUnitNavClickListener = new ExerciseUnitNavClickListener(exerType3.this);
        prevButton.setOnClickListener(exerciseUnitNavClickListener);
        nextButton.setOnClickListener(exerciseUnitNavClickListener);

        Button btOK =  rootView.findViewById(R.id.btOK);
        // The OK button takes a touch listener in mode 0 rather than a click listener.
        btOK.setOnTouchListener(new ExerciseDragTouchListener(exerType3.this,0));

    }

    /**
     * Slot i is compared with trimmed key piece i and gets the right or wrong background. Slot
     * texts are also joined with "^" into the stored user answer.
     */
    public static void checkAnswer(final exerType3 fragment) {
        String answerKey = fragment.exerciseItem.answer;
        if(answerKey == null || answerKey.trim().length() == 0){return;}

        String[] answerWords = answerKey.split("\\^");
        int len = answerWords.length;
        int score = 0;
        StringBuilder userAns = new StringBuilder();

        for(int i = 0; i < len; i++){
            String anstemp = answerWords[i].trim();
            TextView textView = (TextView) fragment.questionWrap.getChildAt(i);
            String questemp = textView.getText().toString();
            userAns.append(questemp).append("^");
            if(questemp.trim().equals(anstemp)){
                score += 1;
                textView.setBackgroundResource(R.drawable.shape_wordquestionright);
            }else{
                textView.setBackgroundResource(R.drawable.shape_wordquestionwrong);
            }
        }
        // Removes the final "^"; the key is non-blank, so at least one piece was appended.
        userAns = new StringBuilder(userAns.substring(0, userAns.length()-1));

        // The base part is 60 times the share of correct slots, plus a bonus of correct times 40
        // over attemptCount when attempts exist. For example, with 3 of 4 correct and attemptCount
        // 6 this gives 45 + 20 = 65, which AppUtils.getScoreStars then turns into stars.
        double  scoreper = 60.0*score/len;
        if(fragment.attemptCount>0){
            scoreper = scoreper + score * 40.0 / fragment.attemptCount;
        }
        int newscore = AppUtils.getScoreStars(scoreper);

        if(newscore >= 3){
            fragment.currentQuestion.setImageLevel(1);
        }else{
            fragment.currentQuestion.setImageLevel(0);
        }
        // Written to the shared item, so onViewCreated restores these values when the page is
        // shown again.
        fragment.exerciseItem.score = newscore;
        fragment.exerciseItem.userAnswer = userAns.toString();

        answerKey = "正确答案："+answerKey.replace("^", " ");
        fragment.tipsText.setText(answerKey);

        // Only units with a positive _id mark the unit as updated and submit; the -400
        // mistakes-book unit is never sent. The request carries code 130 with pageIndex,
        // exerciseId, score, "0" and the user answer.
        if(fragment.unitInfo._id>0){
            fragment.unitInfo.dataupdated = true;
            String wID =String.valueOf(fragment.exerciseItem.pageIndex);
            String exerciseID = String.valueOf(fragment.exerciseItem.exerciseId);
            String scoreR = String.valueOf(fragment.exerciseItem.score);
            ApiRequestTask task = new ApiRequestTask(fragment.mainActivity);
            task.submitExercise(String.valueOf(130),wID,exerciseID,scoreR,"0",fragment.exerciseItem.userAnswer);
        }

        // Set whether or not anything was submitted.
        fragment.exerciseItem.submitted = true;
    }

    @Override
    public final void onScoreResult(int workType, String keyID, JSONArray scoreArray, String
            errmessage) {
        // Only results of type 132 whose keyID matches expectedKey are handled.
        if(workType!=132){return;}
        if(keyID.equals(expectedKey)==false){ // 非本页提交的
            return;
        }
        String res;
        if(unitInfo._id==-400){ // 错误练习
            res = "移出";
        }else{ // 正常练习
            res = "添加";
        }
        // An errmessage of "OK" gives, for a normal unit, "添加错题本成功。"; any other value builds a
        // failure message through PayUtils.concatThree.
        if (errmessage.equals("OK")) {
            res = res.concat("错题本成功。");
        } else {
            res = PayUtils.concatThree("未能正确",res,"错题本，请稍后再试。");
        }
        Toast.makeText(mainActivity, res, Toast.LENGTH_SHORT).show();
    }
}
