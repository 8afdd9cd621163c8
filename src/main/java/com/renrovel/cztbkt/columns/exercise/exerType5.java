/*
 * Shows one matching exercise from the current unit: each question segment gets a numbered line
 * with one blank, and the answer options are shuffled into a wrap layout, each paired with a
 * hidden copy in a drag area. onViewCreated builds these views, replays an earlier scored answer
 * if one is stored, and hands this fragment to the touch, click and layout-measure helpers whose
 * bodies live in other classes. checkAnswers compares the text in each blank with the
 * caret-separated answer list, marks blanks right or wrong, adds an answer hint under wrong boxes,
 * turns the result into a star count and stores it with the user's answer on the exercise. It
 * submits the result only for units with a positive id. navigateToExercise opens the screen
 * matching another exercise's type, and shrinkTextToFit shrinks a row of text views until they fit
 * their container's width.
 */
package com.renrovel.cztbkt.columns.exercise;

import static com.renrovel.cztbkt.R.dimen.App_size_dp1;
import static com.renrovel.cztbkt.R.dimen.App_size_dp12;
import static com.renrovel.cztbkt.R.dimen.App_size_dp2;
import static com.renrovel.cztbkt.R.dimen.App_size_dp4;
import static com.renrovel.cztbkt.R.dimen.App_size_dp8;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.WordWrapView;

import exercisedata.ExerciseItem;
import app.util.PayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Each listener and runnable built in onViewCreated receives this fragment instance in its
 * constructor; all of the fragment's fields are public.
 */
public class exerType5 extends ImageFragment {

    /**
     * Blank TextViews in question order, exactly one per "##" segment; checkAnswers and the replay
     * in onViewCreated pair index i with answer i of the caret-split answer string, so the order
     * of question segments must match the order of answers.
     */
    public ArrayList blankViews;

    public TextView titleView;
    public LinearLayout questionContainer;
    /**
     * Holds the visible, shuffled option views; each option's tag is its invisible twin in
     * dragArea, and the twin's tag points back to it.
     */
    public WordWrapView answerWrap;
    /**
     * Holds the invisible draggable copies of the options and receives the drag touches through
     * ExerType5TouchListener with argument 1.
     */
    public RelativeLayout dragArea;
    public Button preButton;
    public Button nextButton;
    /**
     * Image level 0 means fewer than three stars, 1 means three or more, and 2 means the exercise
     * has no score yet (score below 0).
     */
    public ImageView resultImage;

    public int questionIndex;
    public int lastPosition;

    public float textScale;
    public float score;
    /**
     * Reset to 0 every time the view is created; checkAnswers adds its bonus only when this is
     * positive and divides by it.
     */
    public int attemptCount;

    /**
     * Taken from the unit's exercise list at StudyingIndex in onViewCreated; every later step,
     * including checkAnswers, reads answer, score and userAnswer from this object.
     */
    public ExerciseItem currentExercise;

    /**
     * Read from MainApp.adConfig.currentUnit when the fragment object is constructed, not when its
     * view is created; an _id of -400 switches titles, button text, toasts and fallback navigation
     * to the "错题本" (mistake book) variant.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public String requestTag;

    /**
     * Only request code 132 with a tag equal to requestTag shows a toast; the verb is "移出"
     * (remove) for unit id -400 and "添加" (add) otherwise, and any result message other than "OK"
     * produces the failure wording with the same verb.
     */
    @Override
    public final void onScoreResult(int requestCode, String tag, JSONArray responseArray, String resultMessage) {
        if (requestCode == 132 && tag.equals(this.requestTag)) {
            String actionType = (unitInfo._id == -400) ? "移出" : "添加";
            String toastMessage = resultMessage.equals("OK")
                    ? actionType  + "错题本成功。"
                    : PayUtils.concatThree("未能正确", actionType , "错题本，请稍后再试。");
            Toast.makeText(mainActivity, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the inherited imageTag before inflating; attachToRoot is false, so the fragment
     * framework, not this call, adds the view to the container.
     */
    @Override
    public final View onCreateView(LayoutInflater inflate, ViewGroup parent, Bundle satte) {
        imageTag = "ExerType5";
        return inflate.inflate(R.layout.fragment_exertype5, parent, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle state) {
        // rootView and mainActivity used below are inherited from the base class.
        super.onViewCreated(view, state);

        if (unitInfo._id == -400) {
            mainActivity.setTitles("错题本", "匹配题");
        } else {
            mainActivity.setTitles("同步练习", "匹配题");
        }

        // If StudyingIndex is past the end of the list, or the entry there is null, the user is
        // sent to the mistake book or the exercise start screen and nothing else is set up;
        // currentExercise is assigned inside the condition, only after the range check passes.
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (currentExercise = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id == -400) {
                mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                mainActivity.navController.navigate(R.id.id_exerstart);
            }
            return;
        }

        TextView titleView = rootView.findViewById(R.id.tvTitle);
        this.preButton = rootView.findViewById(R.id.btPre);
        this.nextButton = rootView.findViewById(R.id.btNxt);
        Button backButton = rootView.findViewById(R.id.btGoback);
        this.resultImage = rootView.findViewById(R.id.ivIfdo);
        questionContainer = rootView.findViewById(R.id.llQuestions);
        this.answerWrap = rootView.findViewById(R.id.wwAnswer);
        this.dragArea = rootView.findViewById(R.id.rlDrag);

        // Posting defers the measure work to a later turn of the UI message queue, after dragArea
        // has been attached and laid out; the same runnable class is posted again with 1 on
        // questionContainer once all views exist.
        dragArea.post(new LayoutMeasureRunnable(this, 0));

        // The same touch-listener class serves two roles, chosen by its second argument: 1 for the
        // drag area here and 0 for the OK button further down.
        dragArea.setOnTouchListener(new ExerType5TouchListener(this, 1));

        // Every new view of this exercise starts with zero attempts, so the bonus term in
        // checkAnswers depends only on attempts counted after this point.
        attemptCount = 0;

        rootView.findViewById(R.id.ivBack).setOnClickListener(new UnitNavigationClickListener(this));

        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseUnitMenuListener(this));

        int exerciseSize = unitInfo.m_exerlist.size();
        String tableTitle = "同步测验（匹配题）";
        // Example: StudyingIndex 2 in a list of 10 shows "同步测验（匹配题） 3/10", the position being
        // 1-based.
        String titleText = String.format(Locale.CHINESE, "%s %d/%d", tableTitle, (unitInfo.StudyingIndex + 1), exerciseSize);
        titleView.setText(titleText);
        preButton.setText("上一题");
        // Previous is hidden on the first exercise and next reads "结束" on the last one; with a
        // single exercise both cases apply at once.
        if (unitInfo.StudyingIndex == 0) {
            preButton.setVisibility(View.INVISIBLE);
        } else {
            preButton.setVisibility(View.VISIBLE);
        }
        if (unitInfo.StudyingIndex == exerciseSize - 1) {
            nextButton.setText("结束");
        } else {
            nextButton.setText("继续");
        }
        Space spaceView = rootView.findViewById(R.id.spGoback);
        // An exercise state of 0 removes the go-back button and its spacer from layout entirely
        // (GONE); any other value shows both and wires the button.
        if (unitInfo.m_Exerstate == 0) {
            backButton.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new NavigateFinishClickListener(this));
        }

        TextView textView = rootView.findViewById(R.id.tvExerciseInfo);
        textView.setText("拖动选项到空格，放错重新拖放。");
        String questionString;
        // Recreated on each view creation so old blank views from an earlier view are never paired
        // with answers.
        blankViews = new ArrayList();
        questionString = currentExercise.question;
        // When the question is null or blank, no question boxes, options or replayed results are
        // built, because all of that happens inside this branch; only the header and bottom
        // buttons remain.
        if (questionString != null) {
            if (questionString.trim().length() > 0) {
                // Each "##" segment becomes one bordered vertical box holding a single horizontal
                // row of number label, text before the blank, the blank, and any text after it.
                String[] qArray = questionString.split("##");
                for (int iquestion = 0; iquestion < qArray.length; ++iquestion) {
                    LinearLayout li = new LinearLayout(mainActivity);
                    li.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(
                            this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2)
                    );
                    li.setLayoutParams(layoutParams);
                    li.setPadding(this.getResources().getDimensionPixelSize(App_size_dp4),
                            this.getResources().getDimensionPixelSize(App_size_dp4),
                            this.getResources().getDimensionPixelSize(App_size_dp4),
                            this.getResources().getDimensionPixelSize(App_size_dp4));
                    li.setBackgroundResource(R.drawable.shape_item_view);

                    questionContainer.addView(li);

                    LinearLayout line = new LinearLayout(mainActivity);
                    LinearLayout.LayoutParams paragraphParams = PayUtils.configureLinearLayout(
                            line, 0, 3, -1, -2);
                    paragraphParams.gravity = Gravity.LEFT;
                    line.setLayoutParams(paragraphParams);
                    li.addView(line);

                    // Carets become spaces; a segment without "___" gets a blank appended,
                    // otherwise every "___" is widened to five underscores. Example: "I ___ here"
                    // becomes "I _____ here", so the front text is "I " and the back text is "
                    // here".
                    String question = qArray[iquestion].trim().replace("^", " ");
                    if (!question.contains("___")) {
                        question = question.concat("  _____");
                    } else {
                        question = question.replace("___", "_____");
                    }
                    String frontString = "";
                    String separator = "_____";
                    // The blank always exists here, so index is never -1; if the segment starts
                    // with the blank, index is 0 and the front text stays empty, and only the
                    // first blank is split out, any later ones staying in the back text as plain
                    // characters.
                    int index = question.indexOf(separator);
                    if (index > 0) {
                        frontString = question.substring(0, index);
                    }
                    String backString = question.substring(index + separator.length());
                    TextView tv = new TextView(mainActivity);
                    tv.setPadding(
                            this.getResources().getDimensionPixelSize(App_size_dp4),
                            this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp2)
                    );
                    LinearLayout.LayoutParams paraParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    tv.setLayoutParams(paraParam);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    // Questions are numbered from 1 in segment order.
                    tv.setText((iquestion + 1) + ". ");
                    tv.setTextColor(this.getResources().getColor(R.color.colorAndroidText));

                    line.addView(tv);
                    TextView frontView = new TextView(mainActivity);
                    frontView.setPadding(this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp2));
                    frontView.setLayoutParams(paraParam);
                    frontView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    frontView.setText(frontString);
                    frontView.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                    line.addView(frontView);
                    tv = new TextView(mainActivity);
                    tv.setPadding(this.getResources().getDimensionPixelSize(App_size_dp8),
                            this.getResources().getDimensionPixelSize(App_size_dp2),
                            this.getResources().getDimensionPixelSize(App_size_dp8),
                            this.getResources().getDimensionPixelSize(App_size_dp2));
                    tv.setLayoutParams(paraParam);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    // The blank starts as five underscores; checkAnswers reads this text back, so
                    // an unfilled blank is compared and stored as underscores.
                    tv.setText("_____");
                    tv.setTextColor(this.getResources().getColor(R.color.colorBlack));
                    tv.setBackgroundResource(R.drawable.shape_wordquestion);
                    line.addView(tv);
                    // Registered after it is added to the row so its parent chain (row, then box)
                    // is in place when checkAnswers walks up from it.
                    blankViews.add(tv);
                    if (backString.length() > 0) {
                        TextView textViewquestion = new TextView(mainActivity);
                        frontView.setPadding(0, this.getResources().getDimensionPixelSize(App_size_dp2), 0,
                                this.getResources().getDimensionPixelSize(App_size_dp2));
                        textViewquestion.setLayoutParams(paraParam);
                        textViewquestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                        textViewquestion.setText(backString);
                        textViewquestion.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                        line.addView(textViewquestion);
                    }
                }
                String answerString = currentExercise.answer;
                if (answerString != null) {
                    if (answerString.trim().length() > 0) {
                        // Arrays.asList returns a fixed-size list backed by the split array, which
                        // Collections.shuffle can reorder in place; the shuffle only affects
                        // display, because checking and replay split answerString again in its
                        // original order.
                        List<String> opList = Arrays.asList(answerString.split("\\^"));
                        Collections.shuffle(opList);
                        int opSize = opList.size();
                        String liString;
                        for (int i = 0; i < opSize; ++i) {
                            liString = opList.get(i);
                            liString = liString.trim();
                            // Each option yields two views with the same trimmed text and one
                            // shared layout-params object: a visible one in answerWrap and an
                            // invisible one in dragArea.
                            TextView tvo = new TextView(mainActivity);
                            tvo.setGravity(Gravity.CENTER);
                            tvo.setPadding(
                                    this.getResources().getDimensionPixelSize(App_size_dp12),
                                    this.getResources().getDimensionPixelSize(App_size_dp2),
                                    this.getResources().getDimensionPixelSize(App_size_dp12),
                                    this.getResources().getDimensionPixelSize(App_size_dp2)
                            );
                            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams
                                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            tvo.setLayoutParams(layoutParams2);
                            tvo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                            tvo.setText(liString);
                            tvo.setTextColor(this.getResources().getColor(R.color.colorWhite));
                            tvo.setBackgroundResource(R.drawable.shape_clicktext);
                            answerWrap.addView(tvo);
                            TextView dragView = new TextView(mainActivity);
                            dragView.setGravity(Gravity.CENTER);
                            dragView.setPadding(
                                    this.getResources().getDimensionPixelSize(App_size_dp12),
                                    this.getResources().getDimensionPixelSize(App_size_dp2),
                                    this.getResources().getDimensionPixelSize(App_size_dp12),
                                    this.getResources().getDimensionPixelSize(App_size_dp2)
                            );
                            dragView.setLayoutParams(layoutParams2);
                            dragView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                            dragView.setText(liString);
                            dragView.setTextColor(this.getResources().getColor(R.color.colorWhite));
                            dragView.setBackgroundResource(R.drawable.shape_clicktext);
                            dragView.setVisibility(View.INVISIBLE);
                            dragArea.addView(dragView);
                            // Link each option with its hidden draggable copy
                            tvo.setTag(dragView);
                            dragView.setTag(tvo);
                        }

                        // A score of 0 or more marks an exercise already checked: the stored star
                        // count picks the image level, and a non-empty userAnswer is split on
                        // carets and written back into the blanks in order.
                        if (currentExercise.score >= 0) {
                            int sIndex = currentExercise.score;
                            if (sIndex >= 3) {
                                resultImage.setImageLevel(1);
                            } else {
                                resultImage.setImageLevel(0);
                            }

                            String triedString = currentExercise.userAnswer;
                            if (triedString != null && triedString.trim().length() > 0) {
                                String[] ansList = answerString.split("\\^");
                                int quLen = ansList.length;
                                String[] anList = triedString.split("\\^");
                                String ansString;
                                for (int qi = 0; qi < quLen; ++qi) {
                                    ansString = ansList[qi].trim();
                                    TextView tb = (TextView) blankViews.get(qi);
                                    String wordString = anList[qi].trim();
                                    tb.setText(wordString);
                                    // Both sides are trimmed, matching the comparison in
                                    // checkAnswers, so spacing around the caret separators does
                                    // not affect the result.
                                    if (wordString.trim().equals(ansString)) {
                                        tb.setBackgroundResource(R.drawable.shape_wordquestionright);
                                    } else {
                                        tb.setBackgroundResource(R.drawable.shape_wordquestionwrong);
                                        // The blank's parent is its row and the row's parent is
                                        // the bordered box; the hint goes into the box below the
                                        // row, and the box's tag records it so checkAnswers will
                                        // not add a second hint.
                                        LinearLayout parent = (LinearLayout) tb.getParent();
                                        parent = (LinearLayout) parent.getParent();
                                        //Add hint
                                        TextView fv = new TextView(mainActivity);
                                        LinearLayout.LayoutParams record
                                                = new LinearLayout.LayoutParams(-1, -2);
                                        record.setMargins(this.getResources().getDimensionPixelSize(App_size_dp4),
                                                this.getResources().getDimensionPixelSize(App_size_dp2),
                                                this.getResources().getDimensionPixelSize(App_size_dp4),
                                                this.getResources().getDimensionPixelSize(App_size_dp2));
                                        fv.setGravity(Gravity.START);
                                        fv.setLayoutParams(record);
                                        fv.setPadding(
                                                this.getResources().getDimensionPixelSize(App_size_dp4),
                                                this.getResources().getDimensionPixelSize(App_size_dp1),
                                                this.getResources().getDimensionPixelSize(App_size_dp4),
                                                this.getResources().getDimensionPixelSize(App_size_dp1)
                                        );
                                        fv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                                        fv.setText("答案：" + ansString);
                                        fv.setTextColor(this.getResources().getColor(R.color.colorAndroidText));
                                        fv.setBackgroundColor(this.getResources().getColor(R.color.colorLightText));
                                        parent.addView(fv);
                                        ((LinearLayout)parent).setTag(fv);
                                    }
                                }
                            }
                        } else {
                            // No score yet, so the neutral image level is shown and the blanks
                            // keep their underscores.
                            this.resultImage.setImageLevel(2);
                        }

                    }
                }
            }
        }

        // The exercise id is what RequestClickListener receives for the mistake-book button.
        int itemIndex = currentExercise.exerciseId;
        Button addCuoButton = rootView.findViewById(R.id.btAddexercise);
        Drawable newImage;
        if (this.unitInfo._id == -400) {
            addCuoButton.setText("移出错题本");
            newImage = this.getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            addCuoButton.setText("加入错题本");
            newImage = this.getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to a 24dp
        // square first; the icon goes in the top slot, above the button text.
        newImage.setBounds(
                0, 0,
                this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24),
                this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24)
        );
        addCuoButton.setCompoundDrawables(
                null, newImage, null, null);

        addCuoButton.setOnClickListener(new RequestClickListener(this, itemIndex));
        // One listener instance handles both previous and next, so it must tell the two buttons
        // apart by the view it receives.
        ExerciseBookNavClickListener olistener = new ExerciseBookNavClickListener(this);
        preButton.setOnClickListener(olistener);
        nextButton.setOnClickListener(olistener);
        Button OKB = rootView.findViewById(R.id.btOK);
        // The OK button reacts through a touch listener rather than a click listener, using mode 0
        // of the same class as the drag area.
        OKB.setOnTouchListener(new ExerType5TouchListener(this, 0));

        // Posted last, after every question box and option view has been added, so the runnable
        // sees the full content.
        questionContainer.post(new LayoutMeasureRunnable(this, 1));
    }

    /**
     * Sums, for every child, the measured text width plus horizontal padding and margins; while
     * that total exceeds the container's inner width, each child's text size drops by 2 px and the
     * sum is measured again. Every child must be a TextView with margin layout params, or the
     * casts fail. Example: rows totalling 320 px in a 300 px area shrink step by step until the
     * total is 300 or less. The loop never starts when either width is 1 or less, as with
     * getWidth() returning 0 before layout.
     */
    public static void shrinkTextToFit(LinearLayout linearLayout) {
        float width = 0;
        int childCount = linearLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            TextView lineView = (TextView) linearLayout.getChildAt(index);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
            width += lineView.getPaint().measureText(lineView.getText().toString()) + lineView.getPaddingLeft() + lineView.getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin;
        }
        float areaWidth = linearLayout.getWidth() - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
        while ((width > 1) && (areaWidth > 1) && (width > areaWidth)) {
            width = 0;
            for (int index = 0; index < childCount; index++) {
                TextView lineView = (TextView) linearLayout.getChildAt(index);
                lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineView.getTextSize() - 2.0f);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
                width += lineView.getPaint().measureText(lineView.getText().toString()) + lineView.getPaddingLeft() + lineView.getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin;
            }
        }
    }

    /**
     * exerciseType is used as an index into the unit's exercise list, and that entry's exerType
     * picks the destination; types 11 and 13 share one screen, and 10, 12 or any unlisted type
     * leaves navigation unchanged.
     */
    public static void navigateToExercise(exerType5 fragment, int exerciseType) {
        exerType5 examplef = fragment;
        switch (examplef.unitInfo.m_exerlist.get(exerciseType).exerType) {
            case 1:
                examplef.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                examplef.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                examplef.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                examplef.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                examplef.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                examplef.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                examplef.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                examplef.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                examplef.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                examplef.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                examplef.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                examplef.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                examplef.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
        }
    }

    /**
     * Does nothing when the answer string is null or blank. Otherwise it walks the caret-split
     * answers in order, compares each with the trimmed text of the matching blank, colours the
     * blank, and builds userAnswer from the blank texts joined by carets before scoring and
     * storing the result.
     */
    public static void checkAnswers(exerType5 fragment) {
        String answerString = fragment.currentExercise.answer;
        if (answerString != null) {
            if (answerString.trim().length() > 0) {
                String[] ansList = answerString.split("\\^");
                int ansSize = ansList.length;
                StringBuilder triedString = new StringBuilder();
                int rightCount = 0;
                String ansString;
                // blankViews is indexed by answer position, so it must hold at least as many views
                // as there are answers.
                for (int greij = 0; greij < ansSize; ++greij) {
                    ansString = ansList[greij].trim();
                    TextView tw = (TextView) fragment.blankViews.get(greij);
                    String wordString = tw.getText().toString().trim();
                    triedString.append(wordString).append("^");
                    if (wordString.trim().equals(ansString)) {
                        rightCount += 1;
                        tw.setBackgroundResource(R.drawable.shape_wordquestionright);
                    } else {
                        tw.setBackgroundResource(R.drawable.shape_wordquestionwrong);
                        LinearLayout parent = (LinearLayout) tw.getParent();
                        parent = (LinearLayout) parent.getParent();
                        //Add hint
                        if ((TextView) parent.getTag() == null) {
                            TextView fv = new TextView(fragment.mainActivity);
                            LinearLayout.LayoutParams record = new LinearLayout.LayoutParams(-1, -2);
                            record.setMargins(fragment.getResources().getDimensionPixelSize(App_size_dp4),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp2),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp4),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp2));
                            fv.setGravity(Gravity.START);
                            fv.setLayoutParams(record);
                            fv.setPadding(fragment.getResources().getDimensionPixelSize(App_size_dp4),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp1),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp4),
                                    fragment.getResources().getDimensionPixelSize(App_size_dp1));
                            fv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                            fv.setText("答案：" + ansString);
                            fv.setTextColor(fragment.getResources().getColor(R.color.colorAndroidText));
                            fv.setBackgroundColor(fragment.getResources().getColor(R.color.colorLightText));
                            parent.addView(fv);
                            ((LinearLayout)parent).setTag(fv);
                        }
                    }
                }
                // Drops the trailing caret; a non-blank answer string always splits into at least
                // one part, so the builder is never empty here. Example: blanks "cat" and "dog"
                // give "cat^dog".
                String triedString1 = triedString.substring(0, triedString.length() - 1);
                // 60 points for correctness, up to 40 more depending on the attempt count
                double score = 60.0 * rightCount / ansSize;
                if (fragment.attemptCount > 0) {
                    score += rightCount * 40.0 / fragment.attemptCount;
                }
                // rightCount is reused here: from now on it holds the star count, not the number of
                // right blanks.
                rightCount = AppUtils.getScoreStars(score);
                // Same threshold as the replay in onViewCreated: three or more stars selects image
                // level 1.
                if (rightCount >= 3) {
                    fragment.resultImage.setImageLevel(1);
                } else {
                    fragment.resultImage.setImageLevel(0);
                }
                ExerciseItem lastExercise = fragment.currentExercise;
                // score holds stars, not points; onViewCreated treats any value of 0 or more as
                // already checked and compares it with 3 again.
                lastExercise.score = rightCount;
                lastExercise.userAnswer = triedString1;
                // Only units with a positive id mark their data as updated and send the result
                // with request code "130", the page index, exercise id, star count, "0" and the
                // caret-joined answer; the mistake book (-400) and other non-positive ids keep the
                // result only on the exercise object.
                if (fragment.unitInfo._id > 0) {
                    fragment.unitInfo.dataupdated = true;
                    String clientType = String.valueOf(lastExercise.pageIndex);
                    String lastColumn = String.valueOf(fragment.currentExercise.exerciseId);
                    String scoreText = String.valueOf(fragment.currentExercise.score);
                    ApiRequestTask requestTask = new ApiRequestTask(fragment.mainActivity);
                    requestTask.submitExercise(String.valueOf(130),
                            clientType, lastColumn, scoreText, "0", fragment.currentExercise.userAnswer);
                }

                // Set whether or not a request was sent, and only when the answer string was
                // non-blank.
                fragment.currentExercise.submitted = true;
            }
        }
    }
}
