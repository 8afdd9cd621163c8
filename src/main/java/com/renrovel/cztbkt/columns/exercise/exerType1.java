/*
 * Shows one multiple-choice exercise from the current unit and lets the learner answer, move
 * between questions, open a hint and add the question to or remove it from the wrong-question
 * book. onViewCreated reads the unit's list at StudyingIndex and builds every view from that item:
 * title and counter, optional picture, stem, hint marker, one row per option, and any earlier
 * answer. Touches, clicks and the hint timer go to helper listeners that get this fragment. The
 * wrong-question book mode (unit _id -400) changes titles, exit targets and the book button.
 * onScoreResult shows the book's result as a toast.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import androidx.core.content.ContextCompat;
import exercisedata.ExerciseItem;
import app.alipay.ActionTimer;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 选择题
 */
public class exerType1 extends ImageFragment {

    /**
     * Holds one TextView per option, added in order so that child index k is option k.
     */
    public LinearLayout itemsLayout;
    public TextView tipsView;
    /**
     * Hint timer. It is created only when the stem carries a non-empty hint, so it stays null
     * otherwise and onDestroyView checks it before cancelling.
     */
    public ActionTimer selectedOption;
    public ImageView star1;
    public Button prevButton;
    public Button nextButton;
    /**
     * Takes the unit reference from the global config once, when the fragment is constructed. A
     * later change to MainApp.adConfig.currentUnit does not reach this instance.
     */
    public final BookInfo.UnitInfo currentQuestion = MainApp.adConfig.currentUnit;
    public ExerciseItem currentStep;
    /**
     * pressCount, star3 and currentWord are reset in onViewCreated before any listener is
     * attached. currentWord then holds the previously chosen option index, or -1 when there is
     * none.
     */
    public int pressCount;
    public int star3;
    public int currentWord;
    public String selectedAnswer;

    /**
     * Opens the screen for the type of the exercise at index p. Types 11 and 13 share one
     * destination. Any type not listed, such as 10 or 12, leaves navigation unchanged. List.get
     * throws when p is outside the list.
     */
    public static void navigateToExercise(exerType1 exerTypel, int p) {
        switch (exerTypel.currentQuestion.m_exerlist.get(p).exerType) {
            case 1:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                exerTypel.mainActivity.navController.navigate(R.id.id_exertype16);
                break;

        }
    }

    @Override
    public final void onScoreResult(int codeType, String reqTime, JSONArray results, String msgOK) {
        // Reacts only to result code 132 whose request key matches selectedAnswer. Any other
        // callback is ignored here.
        if (codeType == 132 && reqTime.equals(selectedAnswer)) {
            // In book mode (_id -400) the action was a removal, otherwise an addition. Only the
            // exact reply "OK" counts as success.
            String action = (currentQuestion._id == -400) ? "移出" : "添加";
            String msg = (msgOK.equals("OK")) ? String.format("%s错题本成功。", action) : String.format("未能正确%s错题本，请稍后再试。", action);
            Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is set before the layout is inflated, so it is already in place when the base
        // class handles the view.
        imageTag = "ExerType1";
        return inflater.inflate(R.layout.fragment_exertype1, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (selectedOption != null) {
            selectedOption.cancel();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (currentQuestion._id == -400) {
            mainActivity.setTitles("错题本", "选择题");
        } else {
            mainActivity.setTitles("同步练习", "选择题");
        }
        //题号越界或题目为空时返回
        if (currentQuestion.StudyingIndex >= currentQuestion.m_exerlist.size()) {
            if (currentQuestion._id == -400) {
                mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }
        currentStep = currentQuestion.m_exerlist.get(currentQuestion.StudyingIndex);
        if (currentStep == null) {
            if (currentQuestion._id == -400) {
                mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }
        TextView title = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button btGoback = rootView.findViewById(R.id.btGoback);
        star1 = rootView.findViewById(R.id.ivIfdo);
        //重置
        pressCount = 0;
        star3 = 0;
        currentWord = -1;
        //导航栏
        rootView.findViewById(R.id.ivBack).setOnClickListener(new ExerciseNavClickListener3(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseListMenuType1Listener(this));

        final int qCount = currentQuestion.m_exerlist.size();
        // The counter is 1-based. For example, StudyingIndex 0 in a list of 5 shows "1/5". On the
        // last item (index 4) the next button reads "结束".
        title.setText(String.format(Locale.CHINESE, "同步测验（选择题） %d/%d", currentQuestion.StudyingIndex + 1, qCount));
        prevButton.setText("上一题");
        if (currentQuestion.StudyingIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (currentQuestion.StudyingIndex == qCount - 1) {
            nextButton.setText("结束");
        } else {
            nextButton.setText("继续");
        }
        //离开测验出口
        Space spGoback = rootView.findViewById(R.id.spGoback);
        // When m_Exerstate is 0, the exit button and its spacer are removed from the layout with
        // GONE, so they take no room.
        if (currentQuestion.m_Exerstate == 0) {
            btGoback.setVisibility(View.GONE);
            spGoback.setVisibility(View.GONE);
        } else {
            btGoback.setVisibility(View.VISIBLE);
            spGoback.setVisibility(View.VISIBLE);
            btGoback.setOnClickListener(new ExerciseFinishClickListener(this));
        }
        final String imgUrl = currentStep.audioName;

        ImageView ivExercise = rootView.findViewById(R.id.ivExercise);
        TextView tvExerciseInfo = rootView.findViewById(R.id.tvExerciseInfo);
        // A name of two characters or fewer counts as "no picture": the prompt text asks only
        // about the stem and the image view is hidden.
        if (imgUrl == null || imgUrl.length() <= 2) {
            tvExerciseInfo.setText("请根据题干，选出正确的选项。");
            ivExercise.setVisibility(View.GONE);
        } else {
            tvExerciseInfo.setText("    请根据题干和图片，选出正确的选项。");
            //图片
            final int iWidth = MainApp.adInterval - (int) (MainApp.textScale * 152.0f + 0.5f);
            final int iHeight = (int) (iWidth * 0.75);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivExercise.getLayoutParams();
            params.height = iHeight;
            ivExercise.setLayoutParams(params);
            // Pictures are read from filesDirPath/book<bookId>/img/<name>. When that file is
            // absent, a failure image is drawn at the same computed size.
            final File file = new File(MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/" + imgUrl);
            if (file.exists()) {
                ivExercise.setImageURI(Uri.fromFile(file));
            } else {
                Bitmap bm = AppUtils.drawableToBitmap(mainActivity, R.drawable.img_load_failure, iWidth, iHeight, false);
                ivExercise.setImageBitmap(bm);
            }
        }
        //题干
        TextView tvQuestion = rootView.findViewById(R.id.tvQuestion);
        final String rawQuestion = currentStep.question;
        boolean hasTips = false;
        if (!TextUtils.isEmpty(rawQuestion)) {
            // The text before the first "^" is the stem and the text after it is the hint. Without
            // a "^" the whole text is the stem and there is no hint.
            int caret = rawQuestion.indexOf("^");
            String question = caret < 0 ? rawQuestion : rawQuestion.substring(0, caret);
            // Each "___" in the stem becomes a five-underscore blank with a green background,
            // rendered through Html.fromHtml. For example, "I ___ a boy.^be" shows "I _____ a
            // boy." and has the hint "be".
            tvQuestion.setText(Html.fromHtml(question.replace("___", "<span style=\"background-color: #BDFD60;\">_____</span>")));
            String tips = caret < 0 ? "" : rawQuestion.substring(caret + 1).trim();
            // A hint made only of spaces is dropped by trim, so it leaves hasTips false.
            hasTips = !TextUtils.isEmpty(tips);
        } else {
            tvQuestion.setText("");
        }
        //提示
        tipsView = rootView.findViewById(R.id.tvTips);
        if (hasTips) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new ExerType1HintClickListener(this));
            selectedOption = new ActionTimer(2, this);
        } else {//恢复原始状态
            // INVISIBLE rather than GONE keeps the hint's space in the layout, so the rows below
            // do not shift between questions.
            tipsView.setVisibility(View.INVISIBLE);
        }
        //选项

        PlayHolder readTouchListener = new PlayHolder(1, this);
        itemsLayout = rootView.findViewById(R.id.llItems);
        String optionLines = currentStep.options;

        if (optionLines != null && optionLines.trim().length() > 0) {
            // Options are separated by "\r\n" and labelled by position, so the second line becomes
            // "B. …". A list separated by "\n" alone would appear as a single option.
            String[] words = optionLines.split("\r\n");
            for (int j = 0; j < words.length; j++) {
                String wordItem = (char) ('A' + j) + ". " + words[j];
                TextView wd = new TextView(mainActivity);
                wd.setGravity(Gravity.START);
                int wdp4 = getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
                wd.setPadding(wdp4, 0, wdp4, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.START;
                lp.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1), getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                wd.setLayoutParams(lp);
                wd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // This call replaces the padding set just after the row was created. The row ends
                // up with 4dp at top and bottom and zero at left and right.
                wd.setPadding(0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                wd.setText(wordItem);
                wd.setTextColor(getResources().getColor(R.color.colorWhite));
                wd.setBackgroundResource(R.drawable.gradual_blue);
                // A blank 24dp left drawable is the same size as the key-answer icon, so the text
                // keeps its place when an icon is shown there later.
                Drawable draw1 = ContextCompat.getDrawable(mainActivity, R.drawable.shape_none);
                if (draw1 != null)
                    draw1.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                wd.setCompoundDrawablePadding(0);
                wd.setCompoundDrawables(draw1, null, null, null);
                wd.setOnTouchListener(readTouchListener);
                // The tag is the option's zero-based index, which is the same number userAnswer
                // and answer store as text.
                wd.setTag(j);
                itemsLayout.addView(wd);
            }
        }
        //完成状态
        int level = currentStep.score;
        // A negative score means the question is unanswered (star level 2). A score of 3 or more
        // gives level 1, and any other score gives level 0.
        if (level >= 0) {
            if (level >= 3) {
                star1.setImageLevel(1);
            } else {
                star1.setImageLevel(0);
            }
            // userAnswer must hold an integer index. currentWord records it, so the state of the
            // earlier answer is known on entry.
            currentWord = Integer.parseInt(currentStep.userAnswer);
            // A missing answer key becomes "-1", which matches no row, so no row is marked right
            // and no key icon appears.
            String rightAnswer = (currentStep.answer != null) ? currentStep.answer.trim() : "-1";
            for (int k = 0; k < itemsLayout.getChildCount(); k++) {
                // The chosen row gets a right or wrong icon, black text and a light background.
                // For example, with userAnswer "1" and answer "2", row B shows the wrong icon and
                // row C gets the key icon.
                if (k == currentWord) {
                    TextView wd = (TextView) itemsLayout.getChildAt(k);
                    //按题目所选
                    Drawable draw1 = rightAnswer.equals(String.valueOf(currentWord)) ? ContextCompat.getDrawable(mainActivity, R.drawable.ic_right) : ContextCompat.getDrawable(mainActivity, R.drawable.ic_wrong);
                    if (draw1 != null) {
                        int wdp4 = getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
                        int wdp12 = getResources().getDimensionPixelSize(R.dimen.App_size_dp16);
                        // The right and wrong icons are 16dp square and moved 4dp in from the
                        // left. With 8dp of padding after them, their text sits further right than
                        // on the unmarked rows.
                        draw1.setBounds(wdp4 * 1, 0, wdp4 * 1 + wdp12, getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    }
                    wd.setCompoundDrawables(draw1, null, null, null);
                    wd.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    wd.setTextColor(getResources().getColor(R.color.colorBlack));
                    wd.setBackgroundResource(R.drawable.gradual_lblue);
                } else {
                    if(rightAnswer.equals(String.valueOf(k))){
                        TextView wd = (TextView) itemsLayout.getChildAt(k);
                        Drawable draw1 = ContextCompat.getDrawable(mainActivity, R.drawable.ic_key_answer);
                        if (draw1 != null) {
                            draw1.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                        }
                        wd.setCompoundDrawablePadding(0);
                        wd.setCompoundDrawables(draw1, null, null, null);
                    }
                }
            }
        } else {
            star1.setImageLevel(2);
        }

        // The submit listener gets the exercise id instead of the list index, so the book action
        // is tied to the exercise itself.
        final int pageIndex = currentStep.exerciseId;
        Button btnAdd = rootView.findViewById(R.id.btAddexercise);
        Drawable topDrawale;
        // In book mode the button removes the question and shows a remove icon, otherwise it adds
        // it. The icon is sized to 24dp and placed above the label.
        if (currentQuestion._id == -400) {
            btnAdd.setText("移出错题本");
            topDrawale = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            btnAdd.setText("加入错题本");
            topDrawale = getResources().getDrawable(R.drawable.ic_add_word);
        }
        topDrawale.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        btnAdd.setCompoundDrawables(null, topDrawale, null, null);
        btnAdd.setOnClickListener(new ExerciseSubmitListener(this, pageIndex));

        // Both buttons share one listener instance, which has to tell the previous and next
        // buttons apart from the clicked view.
        ExerciseNextButtonListener exerciseNextButtonListener = new ExerciseNextButtonListener(this);
        prevButton.setOnClickListener(exerciseNextButtonListener);
        nextButton.setOnClickListener(exerciseNextButtonListener);
    }
}
