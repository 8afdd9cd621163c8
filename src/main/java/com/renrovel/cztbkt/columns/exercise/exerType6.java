/*
 * Builds and runs one picture-matching exercise page. onViewCreated reads the unit's current item
 * and lays out one card per picture with a blank under it. It fills the word bank with the
 * shuffled answer words, pairs each word with an invisible copy in the drag area, and shows any
 * saved answer. The drag-state fields are public and are handed, with this fragment, to the
 * listener and runnable objects created there; the runnables size the text after layout through
 * fitText and shrinkTextToFit. checkAnswers grades the blanks by position, stores the stars and
 * the '^'-joined answer in the item, and may submit it. navigateToExercise moves to any item by
 * its type, and onScoreResult reports the reply to the wrong-answer-book request.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 图片匹配题: every picture of the item (options, CRLF-separated image names) gets one blank under
 * it. The "^"-separated words of the answer, in picture order, are shuffled into the word bank and
 * dragged into the blanks, using invisible copies in the drag area.
 */
public class exerType6 extends ImageFragment {

    /**
     * Read once, when the fragment is created. _id -400 is the wrong-answer book (错题本).
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    /**
     * Set in onViewCreated from m_exerlist at StudyingIndex; checkAnswers reads its answer and
     * writes score, userAnswer and submitted back into this same object.
     */
    public ExerciseItem currentExercise;

    /**
     * Both buttons share one PrevNextClickListener; prev is hidden on the first item and next
     * reads 结束 on the last.
     */
    public Button prevButton;
    public Button nextButton;
    /**
     * Image level 0 or 1 follows a star count below or at least 3; level 2 means the item has no
     * usable data or has not been answered yet.
     */
    public ImageView resultImage;
    // The drag area. The picture board, the word bank and the drag copies are its direct children.
    public RelativeLayout contentView;
    // Picture cards, each a vertical LinearLayout holding the picture and its blank
    public WordWrapView board;
    // The shuffled words
    public WordWrapView answerGroup;
    // The blanks, in picture order
    public ArrayList<TextView> slots;
    // Views whose text is shrunk to fit their width (the blanks)
    public ArrayList textViews;
    // The copy being dragged, or null
    public TextView dragged;
    // Last raw touch position while dragging
    public float lastX;
    public float lastY;
    // Size of the drag area, which bounds the dragged copy
    public int areaWidth;
    public int areaHeight;
    // Successful drops; divides the bonus part of the score
    public int moveCount;
    // Text size of the blanks before any shrinking
    public float textSize;
    /**
     * Compared with the tag of each 132 reply in onScoreResult.
     */
    public String requestTag;

    /**
     * Called with replies to score requests; a reply with another code or tag is ignored, so a
     * reply meant for a different page shows nothing here.
     */
    @Override
    public final void onScoreResult(int requestCode, String tag, JSONArray responseArray, String resultMessage) {
        // Only the reply to this page's add/remove request (132) shows a toast. "OK" means the
        // action succeeded.
        if (requestCode == 132 && tag.equals(this.requestTag)) {
            // The wording follows the unit: in the wrong-answer book the button removes the item,
            // elsewhere it adds it, matching the button text set in onViewCreated.
            String actionType = (unitInfo._id == -400) ? "移出" : "添加";
            String toastMessage = resultMessage.equals("OK")
                    ? actionType + "错题本成功。"
                    : PayUtils.concatThree("未能正确", actionType, "错题本，请稍后再试。");
            Toast.makeText(mainActivity, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only inflates the layout; every view is looked up and filled later in onViewCreated through
     * rootView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ExerType6";
        return inflater.inflate(R.layout.fragment_exertype6, container, false);
    }

    /**
     * Lays the page out in this order: titles, the out-of-range guard, the fixed controls, picture
     * cards with their blanks, the word bank with its drag copies, the saved answer, then the
     * add/remove button and the navigation buttons.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (unitInfo._id == -400) {
            mainActivity.setTitles("错题本", "图片匹配题");
        } else {
            mainActivity.setTitles("同步练习", "图片匹配题");
        }

        // Past the end of the list or on a null entry, the page goes back to the book or the
        // start page before any view is looked up.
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
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        Button backButton = rootView.findViewById(R.id.btGoback);
        resultImage = rootView.findViewById(R.id.ivIfdo);
        contentView = rootView.findViewById(R.id.rlDrag);
        board = rootView.findViewById(R.id.wwQuestion);
        answerGroup = rootView.findViewById(R.id.wwAnswer);

        // Posted, so the drag area is measured after it has been laid out.
        contentView.post(new ExerciseTextSizeRunnable(this, 0));
        // The drag area's listener gets mode 1; the OK button further down gets the same listener
        // class with mode 0.
        contentView.setOnTouchListener(new DragTouchListener(this, 1));
        // Reset every time the page is shown, so the drop count behind the score bonus starts at
        // zero for this item.
        moveCount = 0;
        dragged = null;

        rootView.findViewById(R.id.ivBack).setOnClickListener(new ExerType6StateClickListener(this));
        rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerType6MenuClickListener(this));

        int exerciseSize = unitInfo.m_exerlist.size();
        // Counts from 1 for display: StudyingIndex 2 in a list of 10 shows 3/10.
        titleView.setText(String.format(Locale.CHINESE, "同步测验（图片匹配题） %d/%d", unitInfo.StudyingIndex + 1, exerciseSize));
        prevButton.setText("上一题");
        if (unitInfo.StudyingIndex == 0) {
            // INVISIBLE rather than GONE keeps the button's space in the layout on the first item.
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if (unitInfo.StudyingIndex == exerciseSize - 1) {
            nextButton.setText("结束");
        } else {
            nextButton.setText("继续");
        }
        Space spaceView = rootView.findViewById(R.id.spGoback);
        // With m_Exerstate 0 the back button and its spacer leave the layout entirely; any other
        // state shows them and wires the finish listener.
        if (unitInfo.m_Exerstate == 0) {
            backButton.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ExerType6FinishClickListener(this));
        }

        TextView infoView = rootView.findViewById(R.id.tvExerciseInfo);
        infoView.setText("拖动单词到图片下的空格，放错重新拖放。");

        slots = new ArrayList<>();
        textViews = new ArrayList();
        // Pictures are looked up by name under this book's img folder in the app's files
        // directory.
        String imageDir = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/img/";
        // The picture width is also the blank's width, so each blank is as wide as its picture and
        // fitText shrinks longer words to that width.
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.App_size_dp128);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.App_size_dp96);
        int dp2 = getResources().getDimensionPixelSize(R.dimen.App_size_dp2);
        int dp4 = getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        int dp12 = getResources().getDimensionPixelSize(R.dimen.App_size_dp12);
        String imageList = currentExercise.options;
        String answerString = currentExercise.answer;
        // Both strings must hold more than whitespace; otherwise no cards or words are built, the
        // slots stay empty and the result image shows level 2.
        if (imageList != null && imageList.trim().length() > 0
                && answerString != null && answerString.trim().length() > 0) {
            // One card per picture. The blank is the card's second child, so it sits two layouts
            // deep in the drag area (card, board).
            String[] imageNames = imageList.split("\r\n");
            // The picture count and the answer-word count are not checked against each other; the
            // restore loop and checkAnswers only pair up as many as both have.
            for (String imageName : imageNames) {
                LinearLayout card = new LinearLayout(mainActivity);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setGravity(Gravity.CENTER_HORIZONTAL);
                card.setPadding(dp4, dp4, dp4, dp4);
                card.setBackgroundResource(R.drawable.shape_item_view);
                card.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView imageView = new ImageView(mainActivity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Names are trimmed, so stray spaces around a line do not break the file lookup.
                File img = new File(imageDir + imageName.trim());
                // A missing picture shows the failure placeholder in the same box.
                if (img.exists()) {
                    imageView.setImageURI(Uri.fromFile(img));
                } else {
                    imageView.setImageBitmap(AppUtils.drawableToBitmap(mainActivity, R.drawable.img_load_failure, imageWidth, imageHeight, false));
                }
                card.addView(imageView);

                TextView blank = new TextView(mainActivity);
                LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                blankParams.setMargins(0, dp4, 0, 0);
                blank.setLayoutParams(blankParams);
                blank.setGravity(Gravity.CENTER);
                blank.setSingleLine(true);
                blank.setPadding(dp2, dp2, dp2, dp2);
                blank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                blank.setText("_____");
                blank.setTextColor(getResources().getColor(R.color.colorBlack));
                blank.setBackgroundResource(R.drawable.shape_wordquestion);
                card.addView(blank);
                // slots and textViews get the same blank; slots keeps picture order, which is the
                // index used when checking.
                slots.add(blank);
                textViews.add(blank);
                board.addView(card);
            }

            // The words are shown shuffled. A copy of the array is shuffled, so ansList keeps the
            // picture order used for checking.
            String[] ansList = answerString.split("\\^");
            List<String> opList = new ArrayList<>(Arrays.asList(ansList));
            // Every showing of the page reshuffles, so the order in the bank can differ between
            // visits.
            Collections.shuffle(opList);
            for (String option : opList) {
                // Bank words are trimmed and checks trim both sides, so surrounding spaces in the
                // answer never decide right or wrong.
                String word = option.trim();
                TextView chip = new TextView(mainActivity);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(dp12, dp2, dp12, dp2);
                chip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                chip.setText(word);
                chip.setTextColor(getResources().getColor(R.color.colorWhite));
                chip.setBackgroundResource(R.drawable.shape_clicktext);
                answerGroup.addView(chip);

                // The invisible copy lives in the drag area and follows the finger.
                TextView copy = new TextView(mainActivity);
                copy.setGravity(Gravity.CENTER);
                copy.setPadding(dp12, dp2, dp12, dp2);
                copy.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                copy.setText(word);
                copy.setTextColor(getResources().getColor(R.color.colorWhite));
                copy.setBackgroundResource(R.drawable.shape_clicktext);
                copy.setVisibility(View.INVISIBLE);
                // Added after the board and the bank, so the copies are drawn above them in the
                // RelativeLayout.
                contentView.addView(copy);
                // The word and its copy point to each other through their tags.
                chip.setTag(copy);
                copy.setTag(chip);
            }

            // A negative score means not answered yet (level 2). A saved answer is shown in the
            // blanks, marked right or wrong against the answer word of the same picture.
            if (currentExercise.score >= 0) {
                // score holds the star count written by checkAnswers; 3 or more shows level 1.
                if (currentExercise.score >= 3) {
                    resultImage.setImageLevel(1);
                } else {
                    resultImage.setImageLevel(0);
                }
                // userAnswer has the same '^'-joined, picture-ordered form that checkAnswers
                // writes; for example 'cat^dog^sun' fills the first three blanks in order.
                String tried = currentExercise.userAnswer;
                if (tried != null && tried.trim().length() > 0) {
                    String[] triedList = tried.split("\\^");
                    // Bounded by all three lengths, so a saved answer that is shorter or longer
                    // than the pictures or the answer words fills only the common part.
                    for (int i = 0; i < slots.size() && i < triedList.length && i < ansList.length; i++) {
                        TextView blank = slots.get(i);
                        String word = triedList[i].trim();
                        blank.setText(word);
                        if (word.equals(ansList[i].trim())) {
                            blank.setBackgroundResource(R.drawable.shape_wordquestionright);
                        } else {
                            blank.setBackgroundResource(R.drawable.shape_wordquestionwrong);
                        }
                    }
                }
            } else {
                resultImage.setImageLevel(2);
            }
        } else {
            resultImage.setImageLevel(2);
        }

        // The id is read once here and handed to the add/remove click listener.
        int exerciseId = currentExercise.exerciseId;
        Button addButton = rootView.findViewById(R.id.btAddexercise);
        Drawable icon;
        if (unitInfo._id == -400) {
            addButton.setText("移出错题本");
            icon = getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            addButton.setText("加入错题本");
            icon = getResources().getDrawable(R.drawable.ic_add_word);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 24dp
        // square first; without them the icon would have no size.
        icon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        addButton.setCompoundDrawables(null, icon, null, null);
        addButton.setOnClickListener(new ReportAnswerClickListener(this, exerciseId));

        // One listener instance serves both navigation buttons.
        PrevNextClickListener navListener = new PrevNextClickListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);
        Button okButton = rootView.findViewById(R.id.btOK);
        okButton.setOnTouchListener(new DragTouchListener(this, 0));

        // Deferred until the cards have been laid out, so the blanks have their width.
        board.post(new ExerciseTextSizeRunnable(this, 1));
    }

    /**
     * Shows the text of a blank at the starting size and shrinks it until it fits the blank.
     */
    public final void fitText(TextView blank) {
        // textSize stays 0 until it is set elsewhere, and until then the blank only shrinks.
        // Resetting to textSize first lets a short word grow back after a long word shrank the
        // blank.
        if (textSize > 0) {
            blank.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        shrinkTextToFit(blank);
    }

    /**
     * Shrinks the text by 2 px steps while it is wider than the view's inner width. A view that
     * has not been laid out yet (width 0) is left as is.
     */
    public final void shrinkTextToFit(TextView textView) {
        // Inner width: a view 120 px wide with 4 px padding on each side gives 112.
        float inner = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        float size = textView.getTextSize();
        // Example: at 48 px, a word measuring 140 px in a 112 px box shrinks to 46, 44 and so on,
        // re-measured at each step until it fits; the loop stops once the size is 2 px or less
        // even if the word still does not fit.
        while (inner > 1 && size > 2.0f
                && textView.getPaint().measureText(textView.getText().toString()) > inner) {
            size -= 2.0f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * index is a position in m_exerlist; the item's type picks the screen. 11 and 13 share one
     * screen, and a type without a case navigates nowhere.
     */
    public static void navigateToExercise(exerType6 fragment, int index) {
        // List.get throws for an index outside the list, so callers must pass a valid position.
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
                // A type-6 item leads back to this screen's own destination.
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
     * Marks every blank right or wrong against the answer word of its picture, scores the item
     * and submits it (130) for units with a positive id. 60 points are the share of right blanks
     * and up to 40 more depend on the number of drops, as in the other drag exercises.
     */
    public static void checkAnswers(exerType6 fragment) {
        // Nothing is marked, scored or saved when the answer is blank or there are no blanks.
        String answerString = fragment.currentExercise.answer;
        if (answerString == null || answerString.trim().length() == 0 || fragment.slots == null
                || fragment.slots.size() == 0) {
            return;
        }
        String[] ansList = answerString.split("\\^");
        // Only as many blanks as there are answer words are graded; extra blanks or extra words
        // are ignored.
        int count = Math.min(ansList.length, fragment.slots.size());
        int right = 0;
        StringBuilder tried = new StringBuilder();
        for (int i = 0; i < count; i++) {
            TextView blank = fragment.slots.get(i);
            // A blank still showing its '_____' placeholder is compared as that text and counts as
            // wrong.
            String word = blank.getText().toString().trim();
            tried.append(word).append("^");
            if (word.equals(ansList[i].trim())) {
                right++;
                blank.setBackgroundResource(R.drawable.shape_wordquestionright);
            } else {
                blank.setBackgroundResource(R.drawable.shape_wordquestionwrong);
            }
        }
        // Worked example: 4 blanks, 3 right and 5 drops give 60*3/4 = 45 plus 3*40/5 = 24, so 69.
        double score = 60.0 * right / count;
        // With no drops recorded the bonus is skipped, which also avoids dividing by zero.
        if (fragment.moveCount > 0) {
            score += right * 40.0 / fragment.moveCount;
        }
        // Only the star count is kept; the raw score is not stored.
        int stars = AppUtils.getScoreStars(score);
        if (stars >= 3) {
            fragment.resultImage.setImageLevel(1);
        } else {
            fragment.resultImage.setImageLevel(0);
        }
        ExerciseItem item = fragment.currentExercise;
        // Stored as stars, which is the value onViewCreated compares with 3 when the page is shown
        // again.
        item.score = stars;
        // Drops the trailing '^', so 'cat^dog^' becomes 'cat^dog'.
        item.userAnswer = tried.substring(0, tried.length() - 1);
        // Only units with a positive id are submitted; the wrong-answer book keeps the result
        // locally.
        if (fragment.unitInfo._id > 0) {
            // dataupdated marks the unit as changed, and only for submitted units.
            fragment.unitInfo.dataupdated = true;
            new ApiRequestTask(fragment.mainActivity).submitExercise(String.valueOf(130),
                    String.valueOf(item.pageIndex), String.valueOf(item.exerciseId),
                    String.valueOf(item.score), "0", item.userAnswer);
        }
        // Set for every unit, including the ones that are not submitted.
        item.submitted = true;
    }
}
