/*
 * Shows a fill-in-the-blank exercise taken from the shared current unit and grades it.
 * onViewCreated picks the exercise at the unit's StudyingIndex, splits its question into
 * paragraphs on "^" and words on spaces, and lays them into rows wrapped by measured width, with
 * each "___" word becoming a tappable ExerciseSlot. selectBlank highlights one slot and rebuilds a
 * shuffled letter keypad from that slot's expected answer plus distractor letters. checkAnswers
 * compares each slot's text with its accepted options, stores the joined answer and score on the
 * exercise, and submits them for positive unit ids. onScoreResult reports the mistake-book
 * request, and navigateToExercise routes to the screen for a given exercise type.
 */
package com.renrovel.cztbkt.columns.exercise;

import app.util.PayUtils;
import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import exercisedata.ExerciseItem;
import app.alipay.ActionTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class exerType9 extends ImageFragment {
    /**
     * Captured once from MainApp.adConfig.currentUnit when the fragment is constructed; its
     * m_exerlist and StudyingIndex decide which exercise this screen shows.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public ExerciseItem currentExercise;

    public ImageView statusIcon;
    public TextView tipsView;

    public Button prevButton;
    public Button nextButton;

    public LinearLayout letterContainer;
    /**
     * onScoreResult shows its toast only for a response whose tag equals this value; other
     * responses are ignored.
     */
    public String pendingRequestTag;

    /**
     * Attached to every keypad key built by selectBlank; it is created in onViewCreated before the
     * first selectBlank(0), so no key is built with a null listener.
     */
    public KeypadTouchListener dragListener;
    /**
     * Slots in the order their "___" appears in the question; a slot's position here is also its
     * index into the "^"-split answers and the stored userAnswer.
     */
    public ArrayList<ExerciseSlot> blankViews;

    public ActionTimer tipTimer;
    /**
     * Holds the last index passed to selectBlank, even one that matches no slot.
     */
    public int selectedBlank;

    /**
     * Returns at once if onViewCreated left the views unbound. Otherwise every slot gets the plain
     * background except the one at index, which gets the editing background. An index that matches
     * no slot leaves all slots plain and keeps the old keypad, because the keypad is cleared only
     * after a slot is found.
     */
    public final void selectBlank(int index) {
        if (blankViews == null || letterContainer == null) {
            return;
        }
        selectedBlank = index;
        ExerciseSlot activeSlot = null;
        for (int i = 0; i < blankViews.size(); i++) {
            ExerciseSlot slot = blankViews.get(i);
            if (i == index) {
                activeSlot = slot;
                slot.display.setBackgroundResource(R.drawable.layer_editing);
            } else {
                slot.display.setBackgroundResource(R.drawable.layer_edit);
            }
        }
        if (activeSlot == null) {
            return;
        }
        letterContainer.removeAllViews();
        String targetWord = activeSlot.answer;
        // The answer is the longest accepted option, so the keypad is built from that option only;
        // end spaces and any slash are dropped before the letters are counted.
        targetWord = targetWord.trim().replace("/", "");
        int length = targetWord.length();
        if (length <= 0) {
            return;
        }
        // Collects the distinct characters in order of first use, for example "apple" gives a, p,
        // l, e. The comparison is exact, so uppercase letters and symbols are kept as they are.
        ArrayList<String> letters = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            String letter = targetWord.substring(i, i + 1);
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        // pad the keypad with extra distractor letters, or the whole alphabet if too many are needed
        int q = letters.size() + MainApp.adConfig.extraLetters;
        // Worked example: with extraLetters 4 and "apple", q is 4 + 4 = 8, and 8 is below 26 - 4 =
        // 22, so random letters are added until there are 8 distinct keys. The bound keeps q under
        // 26, so enough unused lowercase letters remain for the loop to finish.
        if (q < 26 - MainApp.adConfig.extraLetters ) {
            while ( letters.size() < q) {
                // 97 + floor(random * 26) lands on 'a' through 'z'; a letter that is already
                // present is simply drawn again.
                int rand = (int)(97 + (Math.random() * 26));
                String letter = String.valueOf((char) rand);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        else {
            // Adds every missing lowercase letter, giving the full alphabet plus any other
            // characters from the answer.
            for (int i = 0; i < 26; i++) {
                int rand = 97 + i;
                String letter = String.valueOf((char) rand);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        // Shuffled so that the answer's letters do not appear in spelling order.
        Collections.shuffle(letters);
        LinearLayout bar = null;
        int keyWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp44);
        // One key cell is the key width plus a 1dp margin on each side; MainApp.adInterval minus
        // 12dp on each side is treated as the width available to a row.
        int encoderWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2 + keyWidth;
        // Integer division. If not even one cell fits, the later double division by zero gives
        // infinity, rowCount becomes Integer.MAX_VALUE, and itemsPerRow then falls to 1.
        int itemsPerRow = ( MainApp.adInterval - getResources().getDimensionPixelSize(R.dimen.App_size_dp12) * 2) / encoderWidth;
        int rowCount = (int) Math.ceil((double)letters.size() / itemsPerRow);
        // spread the keys evenly over the rows
        itemsPerRow = (int) Math.ceil((double)letters.size() / rowCount);
        for (int i = 0; i < letters.size(); i++) {
            // A new row starts at each multiple of itemsPerRow; i = 0 always starts one, so bar is
            // never null when a key is added.
            if(i % itemsPerRow == 0){
                bar = new LinearLayout(mainActivity);
                LinearLayout.LayoutParams barParam = PayUtils.configureLinearLayout(
                        bar, LinearLayout.HORIZONTAL,
                        Gravity.CENTER,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                barParam.gravity = Gravity.CENTER;
                bar.setLayoutParams(barParam);
                letterContainer.addView(bar);
            }
            TextView keyView = new TextView(mainActivity);
            keyView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams keyParam = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp44),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp44));
            keyParam.gravity = Gravity.CENTER;
            keyParam.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
            keyView.setLayoutParams(keyParam);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            keyView.setTypeface(Typeface.MONOSPACE);
            keyView.setText(letters.get(i));
            keyView.setTextColor(getResources().getColor(R.color.colorWhite));
            keyView.setBackgroundResource(R.drawable.gradual_accent);
            keyView.setOnTouchListener(dragListener);
            bar.addView(keyView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A unit id of -400 selects the 错题本 wording here, and the same test picks the navigation
        // target, the mark button's text and its icon below.
        if (unitInfo._id == -400) {
            mainActivity.setTitles("错题本","提示填空题");
        }
        else {
            mainActivity.setTitles("同步练习","提示填空题");
        }

        // Assigns currentExercise as part of the test. When the index is past the list end or the
        // entry is null, the method navigates away and returns before any view field is bound,
        // which is why selectBlank and checkAnswers check for null or empty.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size() || (currentExercise = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id == -400) {
                mainActivity.navController.navigate(R.id.id_exerbook);
            }
            else {
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }
        final TextView headerView = rootView.findViewById(R.id.tvTitle);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        final Button goBack = rootView.findViewById(R.id.btGoback);
        statusIcon = rootView.findViewById(R.id.ivIfdo);
        final LinearLayout content = rootView.findViewById(R.id.llQuestions);
        tipsView = rootView.findViewById(R.id.tvTips);
        letterContainer = rootView.findViewById(R.id.llLetters);

        rootView.findViewById(R.id.ivBack).setOnClickListener(new PagerNavigationClickListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseQuestionMenuListener(this));

        int total = unitInfo.m_exerlist.size();
        // The position is shown 1-based: StudyingIndex 2 of 10 exercises reads "3/10".
        headerView.setText(String.format(Locale.CHINESE, "同步测验（提示填空） %d/%d", unitInfo.StudyingIndex+1, total));
        prevButton.setText("上一题");
        // The previous button is hidden on the first exercise, and the next button reads 结束
        // instead of 继续 on the last one.
        if (unitInfo.StudyingIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        }
        else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (unitInfo.StudyingIndex == total - 1) {
            nextButton.setText("结束");
        }
        else {
            nextButton.setText("继续");
        }
        final Space goBackPlace = rootView.findViewById(R.id.spGoback);
        // When m_Exerstate is 0, both the go-back button and its spacer are removed from the
        // layout, so no gap is left.
        if (unitInfo.m_Exerstate == 0) {
            goBack.setVisibility(View.GONE);
            goBackPlace.setVisibility(View.GONE);
        }
        else {
            goBack.setVisibility(View.VISIBLE);
            goBackPlace.setVisibility(View.VISIBLE);
            goBack.setOnClickListener(new FinishNavigationClickListener(this));
        }

        TextView descView = rootView.findViewById(R.id.tvExerciseInfo);
        // The exercise's extra text comes first, followed by a fixed instruction to tap a blank,
        // fill it and confirm.
        String exercisePrompt = currentExercise.extra + "点击对应空格后填写，完成后点击确认按钮。";
        descView.setText(exercisePrompt);

        ExerciseNavClickListener navListener = new ExerciseNavClickListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);
        // Two listener instances are created with modes 0 and 1: mode 0 serves the clear, delete
        // and OK buttons, and mode 1 (dragListener) serves the keypad keys.
        KeypadTouchListener keypadTouchListener = new KeypadTouchListener(this, 0);
        dragListener = new KeypadTouchListener(this, 1);
        Button clearButton = rootView.findViewById(R.id.btClear);
        Button delButton = rootView.findViewById(R.id.btDel);
        Button okButton = rootView.findViewById(R.id.btOK);
        clearButton.setText("清空");
        okButton.setText("确定");
        delButton.setText("删除");

        clearButton.setOnTouchListener(keypadTouchListener);
        delButton.setOnTouchListener(keypadTouchListener);
        okButton.setOnTouchListener(keypadTouchListener);

        int questionId = currentExercise.exerciseId;

        Button markErrorBtn = rootView.findViewById(R.id.btAddexercise);
        Drawable icon;
        if (unitInfo._id == -400) {
            markErrorBtn.setText("移出错题本");
            icon = getResources().getDrawable(R.drawable.ic_remove_word);
        }
        else {
            markErrorBtn.setText("加入错题本");
            icon = getResources().getDrawable(R.drawable.ic_add_word);
        }
        icon.setBounds(0,0,
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        markErrorBtn.setCompoundDrawables(null,icon,null,null);
        // The click listener receives the exercise id; the matching response arrives later in
        // onScoreResult.
        markErrorBtn.setOnClickListener(new PagerRequestClickListener(this,questionId));

        String tip = currentExercise.hint;
        // With a hint, "^" becomes "/" and the hint is kept in the view's tag while the view only
        // reads 点击提示 until tapped. The timer exists only in this case, and onDestroyView cancels
        // it only when it is non-null.
        if (!TextUtils.isEmpty(tip)) {
            tip = tip.replace("^","/");
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("点击提示");
            tipsView.setTag(tip);
            tipsView.setOnClickListener(new HintTagClickListener(this));
            tipTimer = new ActionTimer(9, this);
        }
        else {
            tipsView.setVisibility(View.GONE);
        }
        // Rebuilt on each view creation, so slots from an earlier view never carry over.
        blankViews = new ArrayList<>();

        String answerDefinition = currentExercise.answer;
        String sentenceText = currentExercise.question;
        // Slots are built only when both the answer and the question are non-empty. Otherwise
        // blankViews stays empty, no keypad is built, and checkAnswers returns without grading.
        if (!(TextUtils.isEmpty(answerDefinition) || TextUtils.isEmpty(sentenceText))) {
            // One "^"-separated group per blank, in order; inside a group, "/" separates accepted
            // alternatives. For example, "is/are^go" lets blank 0 accept "is" or "are" and blank 1
            // accept "go".
            String[] allAnswers = answerDefinition.split("\\^");

            String[] paragraphTexts = sentenceText.split("\\^");
            for (String paragraph : paragraphTexts) {
                // widest a row of words and blanks may grow before wrapping
                int maxWidth = MainApp.adInterval - (int) (MainApp.textScale * 64f + 0.5f);
                // Words are split on single spaces and only an exact "___" becomes a blank; double
                // spaces yield empty words that render as empty text views.
                String[] paragraphWords =paragraph.split(" ");
                int usedWidth = 0;
                LinearLayout paragraphRow = null;
                int spaceWidth;
                LinearLayout.LayoutParams nItem;
                TextView wordStr;
                for (String word : paragraphWords) {
                    if (word.equals("___")) {
                        int blankIndex = blankViews.size();
                        // A "___" beyond the number of answer groups is skipped entirely, so it
                        // gets no slot and no text.
                        if (blankIndex >= allAnswers.length) {
                            continue;
                        }
                        ExerciseSlot blankItem = new ExerciseSlot();
                        // The answer briefly holds the raw group, then is reset and replaced by
                        // the longest option. The strict > keeps the first of equal-length
                        // options: "is/are" gives "are", while "am/is" gives "am". The longest
                        // option sizes the slot and feeds the keypad.
                        blankItem.answer = allAnswers[blankIndex];
                        blankItem.maxLength = 0;
                        blankItem.answer = "";
                        blankItem.options = allAnswers[blankIndex].split("/");
                        for (String option : blankItem.options) {
                            if (option.length() > blankItem.maxLength) {
                                blankItem.maxLength = option.length();
                                blankItem.answer = option;
                            }
                        }
                        blankItem.index = blankViews.size();
                        blankViews.add(blankItem);
                        blankItem.display = new TextView(mainActivity);
                        blankItem.display.setTypeface(Typeface.MONOSPACE);
                        blankItem.display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        blankItem.display.setTextColor(getResources().getColor(R.color.colorBlack));
                        blankItem.display.setPadding(
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                        blankItem.display.setGravity(Gravity.CENTER);
                        // The width is measured on the longest option plus four X characters, so
                        // the slot leaves room beyond the exact answer.
                        int answerWidth = (int) blankItem.display.getPaint().measureText(blankItem.answer + "XXXX");
                        nItem = new LinearLayout.LayoutParams(answerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        nItem.setMargins(
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                                0,
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                        nItem.gravity = Gravity.CENTER;
                        blankItem.display.setLayoutParams(nItem);
                        // Unlike a word, a slot's width is added before the wrap test, and a new
                        // row restarts the count at the slot's own width. A slot wider than
                        // maxWidth still gets a row of its own.
                        spaceWidth = answerWidth + getResources().getDimensionPixelSize(R.dimen.App_size_dp4)*2;
                        usedWidth += spaceWidth;
                        if (paragraphRow == null || usedWidth > maxWidth) {
                            paragraphRow = new LinearLayout(mainActivity);
                            nItem = PayUtils.configureLinearLayout(paragraphRow, LinearLayout.HORIZONTAL,
                                    Gravity.LEFT,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            nItem.gravity = Gravity.LEFT;
                            paragraphRow.setLayoutParams(nItem);
                            content.addView(paragraphRow);
                            usedWidth = spaceWidth;
                        }
                        paragraphRow.addView(blankItem.display);
                        blankItem.display.setOnClickListener(new ExerType9IndexClickListener(this,blankItem));
                    } else {
                        wordStr = new TextView(mainActivity);
                        wordStr.setGravity(Gravity.CENTER);
                        wordStr.setPadding(0, 0, 0, 0);
                        nItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        nItem.setMargins(
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                                0,
                                getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                                0
                        );
                        nItem.gravity = Gravity.BOTTOM;
                        wordStr.setLayoutParams(nItem);
                        wordStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        wordStr.setText(word);
                        wordStr.setGravity(Gravity.BOTTOM);
                        wordStr.setTextColor(getResources().getColor(R.color.colorAndroidText));
                        spaceWidth = (int) (wordStr.getPaint().measureText(word) + wordStr.getPaddingLeft() + wordStr.getPaddingRight() + getResources().getDimensionPixelSize(R.dimen.App_size_dp4)*2);
                        // A word joins the current row only if the row exists and the word still
                        // fits; otherwise it opens a new row whose count starts at its width.
                        if (paragraphRow != null && usedWidth + spaceWidth <= maxWidth) {
                            usedWidth += spaceWidth;
                        } else {
                            paragraphRow = new LinearLayout(mainActivity);
                            nItem = PayUtils.configureLinearLayout(paragraphRow, LinearLayout.HORIZONTAL,
                                    Gravity.LEFT,
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            nItem.gravity = Gravity.LEFT;
                            paragraphRow.setLayoutParams(nItem);
                            content.addView(paragraphRow);
                            usedWidth = spaceWidth;
                        }
                        paragraphRow.addView(wordStr);
                    }
                }
                // A 1px grey line closes every paragraph, including one that produced no visible
                // words.
                View separator = new View(mainActivity);
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                separatorParams.setMargins(
                        0,
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                separator.setLayoutParams(separatorParams);
                separator.setBackgroundColor(getResources().getColor(R.color.colorSplitGray));
                content.addView(separator);
            }
            // Builds the keypad for the first slot; with no slots, selectBlank finds nothing and
            // leaves the keypad empty.
            selectBlank(0);
            // A score of 3 or more shows image level 1, a score from 0 to 2 shows level 0, and a
            // negative score shows level 2 without restoring any answers.
            if (currentExercise.score >= 0) {
                if (currentExercise.score >= 3) {
                    statusIcon.setImageLevel(1);
                } else {
                    statusIcon.setImageLevel(0);
                }
                if (blankViews != null) {
                    // restore the previously submitted answers
                    if (currentExercise.userAnswer != null) {
                        // Saved answers are restored only when their count equals the slot count;
                        // otherwise the slots stay empty, but the correct answers are still shown.
                        String[] userAnswers = currentExercise.userAnswer.split("\\^");
                        if (blankViews.size() == userAnswers.length) {
                            for (int i = 0; i < blankViews.size(); i++) {
                                ExerciseSlot slot = blankViews.get(i);
                                String userAnswer = userAnswers[i];

                                // The saved text is shown in bold through Html; checkAnswers later
                                // reads it back with toString, which drops the styling.
                                slot.display.setText(Html.fromHtml("<b>" + userAnswer + "</b>"));
                                boolean matched = false;

                                for (String option : slot.options) {
                                    if (option.equals(userAnswer)) {
                                        matched = true;
                                        break;
                                    }
                                }
                                if (matched) {
                                    slot.display.setTextColor(getResources().getColor(R.color.colorRight));
                                } else {
                                    slot.display.setTextColor(getResources().getColor(R.color.colorWrong));
                                }
                            }
                        }
                    }
                    // Each "^" group is wrapped in brackets: "is/are^go" becomes "【is/are】【go】",
                    // after the 正确答案 label.
                    String correctDesc = "【" + answerDefinition.replace("^","】【") + "】";
                    correctDesc = PayUtils.concatTwo("正确答案：", correctDesc);
                    tipsView.setText(correctDesc);
                }
            }
            else {
                statusIcon.setImageLevel(2);
            }
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // imageTag is set before the layout is inflated.
        imageTag = "ExerType9";
        return inflater.inflate(R.layout.fragment_exertype9, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Stops the hint timer made in onViewCreated; the timer is null when the exercise had no
        // hint.
        super.onDestroyView();
        if(tipTimer != null){
            tipTimer.cancel();
        }
    }

    /**
     * Picks the destination from the exerType of the entry at position. Types 11 and 13 share one
     * screen, and a type with no case does nothing. The position is not range-checked, so a bad
     * position throws from ArrayList.get.
     */
    public static void navigateToExercise(exerType9 fragment,int position) {
        switch (fragment.unitInfo.m_exerlist.get(position).exerType) {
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
            case 14:
                fragment.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                fragment.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                fragment.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
            case 11:
            case 13:
                fragment.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            default:
                break;
        }
    }

    public static void checkAnswers(exerType9 fragment, boolean showFeedback) {
        // Returns without grading when there are no slots, so an exercise without a question or
        // answer is never scored or submitted.
        if (fragment.blankViews == null || fragment.blankViews.size() <= 0) {
            return;
        }
        StringBuilder userAnsBuilder = new StringBuilder();
        int correctCount = 0;
        // Each slot's displayed text must equal one option exactly, including case, to count as
        // correct; the slot's text turns the right or wrong colour accordingly.
        for (ExerciseSlot item : fragment.blankViews) {
            String answer = item.display.getText().toString();
            userAnsBuilder.append(answer);
            userAnsBuilder.append("^");
            boolean isCorrect = false;

            for (String option : item.options) {
                if (option.equals(answer)) {
                    isCorrect = true;
                    correctCount++;
                    item.display.setTextColor(fragment.getResources().getColor(R.color.colorRight));
                    break;
                }
            }
            if (!isCorrect) {
                item.display.setTextColor(fragment.getResources().getColor(R.color.colorWrong));
            }
        }
        // Every answer is followed by "^" and the last one is cut off, so "is" and "go" become
        // "is^go", and an empty second slot gives "is^".
        fragment.currentExercise.userAnswer = userAnsBuilder.substring(0, userAnsBuilder.length() - 1);

        // The product is divided as ints before rounding, so grading by 200 gives a score of 0 to
        // 5. With 3 slots: 3 right gives 1001 and 5, 2 right gives 667 and 3, and 1 right gives
        // 333 and 1. With 2 slots, 1 right gives 500 and 2, which is below the pass mark of 3.
        fragment.currentExercise.rawScore = Math.round(correctCount * 1001 / fragment.blankViews.size());
        fragment.currentExercise.score = fragment.currentExercise.rawScore / 200;

        // The same bracketed answer text as in onViewCreated replaces the hint once the exercise
        // is graded.
        String correctDesc = "【" + fragment.currentExercise.answer.replace("^","】【") + "】";
        correctDesc = PayUtils.concatTwo("正确答案：", correctDesc);
        fragment.tipsView.setText(correctDesc);

        // The pass mark of 3 matches the restore logic in onViewCreated; the sounds play only when
        // showFeedback is true.
        if (fragment.currentExercise.score >= 0) {
            if (fragment.currentExercise.score >= 3) {
                fragment.statusIcon.setImageLevel(1);
                if (showFeedback) {
                    fragment.mainActivity.playRightSound();
                }
            }
            else {
                fragment.statusIcon.setImageLevel(0);
                if (showFeedback) {
                    fragment.mainActivity.playWrongSound();
                }
            }
        }
        else {
            fragment.statusIcon.setImageLevel(2);
        }

        // Only units with a positive id mark their data as updated and send the result; for the
        // -400 unit the result stays local.
        if (fragment.unitInfo._id > 0){
            fragment.unitInfo.dataupdated = true;
            String qid = String.valueOf(fragment.currentExercise.pageIndex);
            String uid = String.valueOf(fragment.currentExercise.exerciseId);
            String grade = String.valueOf(fragment.currentExercise.score);
            String score = String.valueOf(fragment.currentExercise.rawScore);
            ApiRequestTask apiRequestTask = new ApiRequestTask(fragment.mainActivity);
            // The request carries 130, the page index, the exercise id, the score, the raw score
            // and the "^"-joined answers, in that order.
            apiRequestTask.submitExercise(String.valueOf(130),qid,uid,grade,score,fragment.currentExercise.userAnswer);
        }
        // Marked as submitted even when no request was sent.
        fragment.currentExercise.submitted = true;
    }

    @Override
    public final void onScoreResult(int code, String tag, JSONArray tips, String message) {
        // Only code 132 with a tag equal to pendingRequestTag is handled; a null tag or message
        // here would throw.
        if (code == 132 && tag.equals(pendingRequestTag)){
            String operationPrompt;
            if (unitInfo._id == -400) {
                operationPrompt = "移出";
            }
            else {
                operationPrompt = "添加";
            }
            // Only the exact message "OK" counts as success; the text says 移出 or 添加 depending on
            // whether the unit id is -400.
            if (message.equals("OK")){
                operationPrompt = operationPrompt.concat("错题本成功。");
            }
            else {
                operationPrompt = PayUtils.concatThree("未能正确", operationPrompt, "错题本，请稍后再试。");
            }
            Toast.makeText(mainActivity, operationPrompt, Toast.LENGTH_SHORT).show();
        }
    }
}
