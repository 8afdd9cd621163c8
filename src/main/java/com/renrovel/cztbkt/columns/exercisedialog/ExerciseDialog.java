/*
 * Builds the view tree for one quiz question inside a themed Dialog and shows it only when show is
 * called. The constructor reads the question type and fills one of two containers: a scrolling
 * option list for single choice, listen-and-pick-an-image and listen-and-answer questions (types
 * 1, 2, 4), or a drag area with slots and word chips for sentence building, fill-in and image
 * matching (types 3, 5, 6). Questions, options and answers arrive as delimited strings ('^', '##'
 * or CRLF) and become views whose order or tags link each slot to an answer index. Touch, click
 * and size runnables receive this object and reach its public fields. The static helpers
 * fitAllBlanks, shrinkTextToFit and checkAnswers work on the blank views and rows built here once
 * they have real widths.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import app.util.PayUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.exercise.PlayerErrorListener;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.WordWrapView;

import androidx.core.content.ContextCompat;

import com.renrovel.cztbkt.columns.ganhuo.AudioClickListener3;
import com.renrovel.cztbkt.columns.ganhuo.LanguageCheckListener;

import elnorix.DismissHandler;
import model.QuestionState;
import app.click.PlayerPreparedHandler;
import app.alipay.ActionTimer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 答题页面
 * 题型:
 * 1、单选
 * 2、听录音选择图片
 * 3、单词组成句子
 * 4、听录音回答问题
 * 5、填空
 * 6、将图片与正确的答案对应
 */
public final class ExerciseDialog {
    /**
     * Tips text of whichever layout group the question type picks: tvTips_1_2_4 for types 1, 2 and
     * 4, tvTips_3 for types 3, 5 and 6. It stays null for any other type, so code that reads it
     * must know the type first.
     */
    public TextView tipsView;
    
    /**
     * Question being shown. Its type chooses the constructor branch, and its answer text is what
     * checkAnswers compares the slots against.
     */
    public final QuestionState question;
    public final LanguageCheckListener listener;
    /**
     * Value 0 gives a dialog that spans the full window width with a fixed height. Any other value
     * spans the full height with a fixed width (see show).
     */
    public final int layoutMode;
    /**
     * In mode 0 this value only sizes images, because show then sets the window width to
     * MATCH_PARENT. In the other mode it becomes the window width.
     */
    public final int dialogWidth;
    public final int dialogHeight;
    /**
     * Directory prefix that ends in '/lesson/'. Media and image names from the question are
     * appended to it directly to form file paths.
     */
    public final String lessonPath;
    public final Dialog dialog;
    /**
     * Inflated content view. Every view lookup in the constructor goes through it, and show
     * installs it as the window content.
     */
    public final View rootView;
    public final BaseActivity activity;
    public final Context context;
    public final Resources resources;
    
    public float unusedScale;
    /**
     * Holds the type 3 answer slots in sentence order. checkAnswers reads its i-th child as the
     * user's i-th word.
     */
    public WordWrapView questionWrap;
    /**
     * Visible chips the user picks from in types 3, 5 and 6. Each chip's tag is its hidden twin in
     * dragArea.
     */
    public WordWrapView answerWrap;
    /**
     * Container for the lettered choice rows (types 1 and 4) or for the rows of option images
     * (type 2).
     */
    public LinearLayout optionList;
    /**
     * Holds one invisible copy of every chip, each tagged back to its visible partner in
     * answerWrap.
     */
    public RelativeLayout dragArea;
    public TextView unusedLabel;
    public int unusedCounter;
    /**
     * Rows of fill-in sentences (type 5) or image cells (type 6). These rows own the blanks
     * collected in blankViews.
     */
    public LinearLayout questionList;
    
    public int unusedMode;
    public int unusedIndex;
    public float unusedOffset;
    
    /**
     * Blank TextViews of types 5 and 6, one per sentence or image, in creation order. Index i is
     * checked against answer i in checkAnswers. The list is null for the other types.
     */
    public ArrayList blankViews;
    /**
     * Pixel text size of the first type 6 blank, captured in fitAllBlanks. fitTextSize starts
     * every blank from this size, so it must be set before fitTextSize runs.
     */
    public float baseTextSize;
    /**
     * Created only for types 2, 3 and 4, and null for the rest. Anything that touches it must
     * check the type or check for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * For type 2, its tag holds the audio file path when the file is usable, and its image level
     * shows whether playback is offered.
     */
    public ImageView audioButton;
    /**
     * Option image names of a type 2 question, in display order. The option image tagged i shows
     * imagePaths[i]. Type 6 uses a local array with the same name instead, so this field stays
     * null there.
     */
    public String[] imagePaths;
    /**
     * Timer object created only when a hint or prompt is offered. It stays null when the question
     * has none.
     */
    public ActionTimer hintTask;

    /**
     * Builds the whole view tree up front; nothing appears until show is called. The context must
     * be a BaseActivity because it is cast to one. It also supplies the dialog theme, the
     * resources and the inflater.
     */
    public ExerciseDialog(Context context, QuestionState question, LanguageCheckListener listener, int layoutMode) {
        this.dialog = new Dialog(context, R.style.DialogTools);
        this.activity = (BaseActivity) context;
        this.resources = context.getResources();
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_test, null);
        // Views created below use the inflated root's context, so they share the same theme as the
        // layout.
        this.context = rootView.getContext();
        this.question = question;
        this.listener = listener;
        this.layoutMode = layoutMode;

        // Both sizes come from MainApp values scaled by fixed factors. For example, with
        // MainApp.debugEnabled at 1000, mode 0 gets a height of 880 and any other mode gets a
        // width of 750. The remaining side copies MainApp.adInterval.
        if (layoutMode == 0) {
            int screenWidth = MainApp.adInterval;
            this.dialogWidth = screenWidth;
            this.dialogHeight = (int) (MainApp.debugEnabled * 0.88);
        } else {
            this.dialogWidth = (int) (MainApp.debugEnabled * 0.75);
            this.dialogHeight = MainApp.adInterval;
        }

        // Registered before any views are built and given this instance. Whatever closes the
        // dialog later therefore goes through this handler.
        dialog.setOnDismissListener(new DismissHandler(4, this));
        // Joins the files directory, '/book', the configured book id and '/lesson/' through a
        // helper. The result is the prefix for every media and image path below.
        this.lessonPath = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/lesson/");

        // Views shared by all types: the instruction line and the two alternative scroll
        // containers. Each branch shows one container and hides the other.
        TextView exerciseInfo = rootView.findViewById(R.id.tvExerciseInfo);
        String mediaFile = question.mediaFile;
        String optionsText = question.optionsText;
        View svtyper1_2_4 = rootView.findViewById(R.id.svtype1_2_4);
        View svtyper3_5_6 = rootView.findViewById(R.id.svtype3_5_6);
        
        int questionType = question.questionType;
        int paddingLeftRight;
        
        // Types 1, 2 and 4 use the option-list container, and types 3, 5 and 6 use the drag
        // container. Any other type only shows the drag container and adds nothing to it.
        switch (questionType) {
            case 1:
            case 2:
            case 4:
                // 单选、听录音选择图片、听录音回答问题
                this.tipsView = rootView.findViewById(R.id.tvTips_1_2_4);
                this.audioButton = rootView.findViewById(R.id.ivAudio);
                this.optionList = rootView.findViewById(R.id.llItems);
                ImageView exerciseImage = rootView.findViewById(R.id.ivExercise);
                TextView questionText = rootView.findViewById(R.id.tvQuestion);
                // A 4dp size in pixels, reused below for the margins and padding of the option
                // rows.
                paddingLeftRight = resources.getDimensionPixelSize(R.dimen.App_size_dp4);
                String hintText = question.questionText;
                
                svtyper1_2_4.setVisibility(View.VISIBLE);
                svtyper3_5_6.setVisibility(View.GONE);
                
                if (questionType == 1) {
                    // 单选
                    this.audioButton.setVisibility(View.GONE);
                    
                    // A media name of two characters or fewer counts as no image. The stem-only
                    // instruction is then shown and the image view is hidden.
                    if (mediaFile == null || mediaFile.length() <= 2) {
                        exerciseInfo.setText("请根据题干，选出正确的选项。");
                        exerciseImage.setVisibility(View.GONE);
                    } else {
                        exerciseInfo.setText("请根据题干和图片，选出正确的选项。");
                        int imageHeight;
                        int imageWidth;
                        
                        // In mode 0 the image is 152dp narrower than the dialog with a 4:3 shape.
                        // For example, dialogWidth 1080 at density 3 gives 1080 - 456 = 624 by
                        // 468. In the other mode it takes a third of the height at 16:9, so height
                        // 1080 gives 360 by 640.
                        if (layoutMode == 0) {
                            imageWidth = dialogWidth - (int) (152.0F * resources.getDisplayMetrics().density + 0.5F);
                            imageHeight = (int) (imageWidth * 0.75);
                        } else {
                            imageHeight = dialogHeight / 3;
                            imageWidth = imageHeight * 16 / 9;
                        }
                        
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                        exerciseImage.setLayoutParams(imageParams);
                        
                        // A missing file is replaced by the load-failure drawable rendered at the
                        // same width and height, so the layout keeps its space.
                        File imageFile = new File(PayUtils.concatTwo(lessonPath, mediaFile));
                        if (imageFile.exists()) {
                            exerciseImage.setImageURI(Uri.fromFile(imageFile));
                        } else {
                            Bitmap failBitmap = AppUtils.drawableToBitmap(this.context, R.drawable.img_load_failure, imageWidth, imageHeight, false);
                            exerciseImage.setImageBitmap(failBitmap);
                        }
                    }
                    
                    boolean hasHint = false;
                    if (!TextUtils.isEmpty(hintText)) {
                        int blankIndex = hintText.indexOf("^");
                        // The text before the first '^' is the stem, with each "___" shown as a
                        // highlighted blank. The text after '^' is the hint. Without '^' the whole
                        // text is the stem and there is no hint.
                        String processedText = (blankIndex < 0 ? hintText : hintText.substring(0, blankIndex)).replace("___", "<span style=\"background-color: #BDFD60;\">_____</span>");
                        Spanned styledText = Html.fromHtml(processedText);
                        questionText.setText(styledText);
                        
                        // Example: 'Fill ___ in^Think of verbs' shows the stem with one
                        // highlighted blank and sets hasHint. 'Fill ___ in^   ' trims the hint to
                        // empty, so hasHint stays false.
                        String hintPart = blankIndex < 0 ? "" : hintText.substring(blankIndex + 1).trim();
                        hasHint = !TextUtils.isEmpty(hintPart);
                    } else {
                        questionText.setText("");
                    }
                    
                    // The tips view, its click listener and the timer are set up only when a hint
                    // exists. Otherwise the view is hidden and hintTask stays null.
                    if (hasHint) {
                        this.tipsView.setVisibility(View.VISIBLE);
                        this.tipsView.setOnClickListener(new ClickPromptListener(this));
                        this.hintTask = new ActionTimer(10, this);
                    } else {
                        this.tipsView.setVisibility(View.GONE);
                    }
                    
                    // One touch listener instance is shared by every option row. Each row's tag is
                    // its 0-based index, which is the option's position in optionsText.
                    OnTouchListener touchListener = new AudioClickListener3(this, 4);
                    if (optionsText != null && optionsText.trim().length() > 0) {
                        // Options are split on CRLF only. Text separated by bare LF stays a single
                        // option.
                        String[] options = optionsText.split("\r\n");
                        
                        for (int i = 0; i < options.length; i++) {
                            // Code 65 is 'A', so index 0 gives 'A. ', index 1 gives 'B. ', and so
                            // on.
                            String optionLabel = (char) (i + 65) + ". ";
                            String optionText = optionLabel + options[i];
                            
                            TextView optionView = new TextView(this.context);
                            // 8388611 is Gravity.START. In the layout params, -1 is MATCH_PARENT
                            // and -2 is WRAP_CONTENT.
                            optionView.setGravity(8388611);
                            optionView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(-1, -2);
                            optionParams.gravity = 8388611;
                            optionParams.setMargins(resources.getDimensionPixelSize(R.dimen.App_size_dp1), paddingLeftRight,
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp1), paddingLeftRight);
                            optionView.setLayoutParams(optionParams);
                            // Unit 2 is sp. The setPadding call that follows replaces the earlier
                            // one, so the final padding is vertical only.
                            optionView.setTextSize(2, 20.0F);
                            optionView.setPadding(0, paddingLeftRight, 0, paddingLeftRight);
                            optionView.setText(optionText);
                            optionView.setTextColor(resources.getColor(R.color.colorAndroidText));
                            optionView.setBackgroundResource(R.drawable.gradual_blue);
                            
                            // setCompoundDrawables draws with the bounds already on the drawable,
                            // so the 24dp square bounds are set first. That square then takes up
                            // room at the start of the text.
                            Drawable noneDrawable = ContextCompat.getDrawable(this.context, R.drawable.shape_none);
                            if (noneDrawable != null) {
                                noneDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.App_size_dp24),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                            }
                            optionView.setCompoundDrawablePadding(0);
                            optionView.setCompoundDrawables(noneDrawable, null, null, null);
                            optionView.setOnTouchListener(touchListener);
                            optionView.setTag(i);
                            this.optionList.addView(optionView);
                        }
                    }
                    
                } else if (questionType == 2) {
                    // 听录音选择图片
                    exerciseImage.setVisibility(View.GONE);
                    this.audioButton.setVisibility(View.VISIBLE);
                    
                    // The prepared and completion handlers are attached now, but no data source is
                    // set at this point.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(new PlayerPreparedHandler(7, this));
                    mediaPlayer.setOnCompletionListener(new CompletionDispatcher(9, this));
                    
                    AudioPlayClickListener audioPlayListener = new AudioPlayClickListener(this);
                    String audioFilePath = PayUtils.concatTwo(lessonPath, mediaFile);
                    File audioFile = new File(audioFilePath);
                    
                    // The file must exist, be a regular file and be non-empty. Only then is its
                    // path stored in the button tag, image level 1 set and the click listener
                    // attached. Otherwise level 0 is set and the button gets no listener.
                    if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
                        this.audioButton.setTag(audioFilePath);
                        this.audioButton.setImageLevel(1);
                        this.audioButton.setOnClickListener(audioPlayListener);
                    } else {
                        this.audioButton.setImageLevel(0);
                    }
                    
                    boolean hasHint = false;
                    if (!TextUtils.isEmpty(hintText)) {
                        int separatorIndex = hintText.indexOf("^");
                        // Unlike type 1, a '^' at index 0 is not treated as a separator, so the
                        // whole text, '^' included, becomes the stem. Example: 'Listen^Pay
                        // attention' shows 'Listen' and sets hasHint.
                        if (separatorIndex > 0) {
                            questionText.setText(hintText.substring(0, hintText.indexOf("^")));
                            String hintPartText = hintText.substring(separatorIndex + 1).trim();
                            hasHint = !TextUtils.isEmpty(hintPartText);
                        } else {
                            questionText.setText(hintText);
                        }
                        // Tapping the stem uses the same audio listener object as the button, even
                        // when the button itself got no listener.
                        questionText.setOnClickListener(audioPlayListener);
                    } else {
                        questionText.setText("");
                    }
                    
                    exerciseInfo.setText("请根据题干，选出正确的图片。");
                    
                    if (optionsText != null && optionsText.trim().length() > 0) {
                        // Stored in the field instead of a local, so the names can still be
                        // reached after construction.
                        this.imagePaths = optionsText.split("\r\n");
                        OnTouchListener imageTouchListener = new AudioClickListener3(this, 3);
                        
                        ViewGroup currentLayout = null;
                        for (int i = 0; i < imagePaths.length; i++) {
                            // Two images per row: a new row starts at every even index. Indexes 0
                            // and 1 share the first row, 2 and 3 the next, and an odd count leaves
                            // the last image alone in its row.
                            if (i % 2 == 0) {
                                LinearLayout optionRow = new LinearLayout(this.context);
                                LinearLayout.LayoutParams rowParams = PayUtils.configureLinearLayout(optionRow, 0, 17, -1, -2);
                                // 17 passed to the helper above and Gravity.CENTER here both
                                // centre the row's content.
                                rowParams.gravity = Gravity.CENTER;
                                optionRow.setLayoutParams(rowParams);
                                optionList.addView(optionRow);
                                currentLayout = optionRow;
                            }
                            
                            ImageView optionImage = new ImageView(this.context);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp128),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp96));
                            imageParams.gravity = Gravity.CENTER;
                            imageParams.setMargins(resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8));
                            optionImage.setLayoutParams(imageParams);
                            optionImage.setBackgroundResource(R.drawable.gradual_bluefull);
                            
                            // Built by plain concatenation. A missing file gets the failure bitmap
                            // at the 128x96dp cell size.
                            File imageFile = new File(lessonPath + imagePaths[i]);
                            if (imageFile.exists()) {
                                optionImage.setImageURI(Uri.fromFile(imageFile));
                            } else {
                                Bitmap failImage = AppUtils.drawableToBitmap(this.context, R.drawable.img_load_failure,
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp128),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp96), false);
                                optionImage.setImageBitmap(failImage);
                            }
                            
                            // FIT_XY stretches every image to exactly the 128x96dp cell, ignoring
                            // its aspect ratio.
                            optionImage.setScaleType(ScaleType.FIT_XY);
                            optionImage.setOnTouchListener(imageTouchListener);
                            // The tag is the option index, which matches the image's position in
                            // imagePaths.
                            optionImage.setTag(i);
                            currentLayout.addView(optionImage);
                        }
                    }
                    
                    if (hasHint) {
                        this.tipsView.setVisibility(View.VISIBLE);
                        this.tipsView.setOnClickListener(new ClickPromptListener(this));
                        this.hintTask = new ActionTimer(10, this);
                    } else {
                        this.tipsView.setVisibility(View.GONE);
                    }
                    
                } else {
                    // questionType == 4: 听录音回答问题
                    audioButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams soundParams = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.App_size_dp32), resources.getDimensionPixelSize(R.dimen.App_size_dp32));
                    exerciseImage.setLayoutParams(soundParams);
                    exerciseImage.setVisibility(View.VISIBLE);
                    exerciseImage.setTag(Integer.valueOf(0));
                    mediaPlayer = new MediaPlayer();
                    // The completion and error handlers are given the control image rather than
                    // the dialog.
                    mediaPlayer.setOnCompletionListener(new CompletionDispatcher(10, exerciseImage));
                    mediaPlayer.setOnErrorListener(new PlayerErrorListener(exerciseImage, 1));
                    
                    // The same two-character rule as type 1 decides whether there is any audio.
                    // Without audio the control is hidden and the plain instruction is used.
                    if (mediaFile == null || mediaFile.length() <= 2) {
                        exerciseInfo.setText("请根据题干，选出正确的选项。");
                        exerciseImage.setVisibility(View.GONE);
                    } else {
                        exerciseInfo.setText("听语音，选答案。");
                        String audioPath = lessonPath + mediaFile;
                        File audioFile = new File(audioPath);
                        
                        // Playback starts right away, during construction and before the dialog is
                        // shown. prepare is synchronous, so the file is prepared on the calling
                        // thread. An IOException is only printed, and the tag and pause icon are
                        // still set as if playing.
                        if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
                            // A player created just above is not playing. reset then returns it to
                            // the idle state that setDataSource requires.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            
                            mediaPlayer.reset();
                            try {
                                mediaPlayer.setDataSource(audioPath);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            
                            exerciseImage.setTag(Integer.valueOf(1));
                            exerciseImage.setImageResource(R.drawable.ic_pausedd);
                            // The toggle listener gets the path and the control view, so it can
                            // restart the same file.
                            exerciseImage.setOnClickListener(new PlayToggleClickListener(this, audioPath, exerciseImage));
                        } else {
                            // No file means no click listener. The play icon is shown with a null
                            // tag.
                            exerciseImage.setTag(null);
                            exerciseImage.setImageResource(R.drawable.ic_playdd_u);
                        }
                    }
                    
                    // The whole question text is parsed as HTML without any '^' split. The hint
                    // comes from the separate hintText field instead.
                    if (!TextUtils.isEmpty(hintText)) {
                        Spanned styledQuestion = Html.fromHtml(hintText);
                        questionText.setText(styledQuestion);
                    } else {
                        questionText.setText("");
                    }
                    
                    if (!TextUtils.isEmpty(question.hintText)) {
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setOnClickListener(new ClickPromptListener(this));
                        hintTask = new ActionTimer(10, this);
                    } else {
                        tipsView.setVisibility(View.GONE);
                    }
                    
                    // Choice rows are built exactly as for type 1: lettered from 'A', tagged with
                    // their index, and sharing one touch listener.
                    OnTouchListener radioTouchListener = new AudioClickListener3(this, 4);
                    if (optionsText != null && optionsText.trim().length() > 0) {
                        String[] radioOptions = optionsText.split("\r\n");
                        
                        for (int i = 0; i < radioOptions.length; i++) {
                            String radioLabel = (char) (i + 65) + ". ";
                            String radioText = radioLabel + radioOptions[i];
                            
                            TextView radioView = new TextView(this.context);
                            radioView.setGravity(8388611);
                            radioView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                            LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(-1, -2);
                            radioParams.gravity = 8388611;
                            radioParams.setMargins(resources.getDimensionPixelSize(R.dimen.App_size_dp1), paddingLeftRight,
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp1), paddingLeftRight);
                            radioView.setLayoutParams(radioParams);
                            radioView.setTextSize(2, 20.0F);
                            radioView.setPadding(0, paddingLeftRight, 0, paddingLeftRight);
                            radioView.setText(radioText);
                            radioView.setTextColor(resources.getColor(R.color.colorAndroidText));
                            radioView.setBackgroundResource(R.drawable.gradual_blue);
                            
                            Drawable noneDrawable = ContextCompat.getDrawable(this.context, R.drawable.shape_none);
                            if (noneDrawable != null) {
                                noneDrawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.App_size_dp24),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                            }
                            radioView.setCompoundDrawablePadding(0);
                            radioView.setCompoundDrawables(noneDrawable, null, null, null);
                            radioView.setOnTouchListener(radioTouchListener);
                            radioView.setTag(i);
                            optionList.addView(radioView);
                        }
                    }
                }
                break;
                
            case 3:
            case 5:
            case 6:
                // 单词组成句子、填空、图片匹配
                svtyper1_2_4.setVisibility(View.GONE);
                svtyper3_5_6.setVisibility(View.VISIBLE);
                // This group uses a different tips view, so tipsView now points at tvTips_3.
                this.tipsView = rootView.findViewById(R.id.tvTips_3);
                View divider = rootView.findViewById(R.id.vsplit);
                this.questionWrap = rootView.findViewById(R.id.wwQuestion);
                this.questionList = rootView.findViewById(R.id.llQuestions);
                this.answerWrap = rootView.findViewById(R.id.wwAnswer_3_5_6);
                this.dragArea = rootView.findViewById(R.id.rlDrag);
                // Posted rather than run directly, so the runnable executes later on the UI thread
                // once the view is attached. The drag area also gets its own touch listener.
                this.dragArea.post(new SizeUpdateRunnable(this, 2));
                this.dragArea.setOnTouchListener(new AudioClickListener3(this, 2));
                String correctAnswer = question.answerText;
                Button okButton = rootView.findViewById(R.id.btOK);
                
                if (questionType == 3) {
                    // 单词组成句子
                    questionList.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    questionWrap.setVisibility(View.VISIBLE);
                    mediaPlayer = new MediaPlayer();
                    exerciseInfo.setText("拖动单词到空格排序，放错重新拖放。");
                    
                    if (correctAnswer != null && correctAnswer.trim().length() > 0) {
                        // The answer text is a '^'-separated word list in correct order. For
                        // example, 'I^am^a^boy.' gives four words, and one slot is created for
                        // each.
                        String[] correctWords = correctAnswer.split("\\^");
                        
                        for (String word : correctWords) {
                            String trimmedWord = word.trim();
                            TextView questionWord = new TextView(this.context);
                            questionWord.setGravity(Gravity.CENTER);
                            questionWord.setPadding(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            questionWord.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                            questionWord.setTextSize(2, 18.0F);
                            
                            // Slots keep the word's trailing punctuation so the sentence shape
                            // shows: 'boy.' becomes '_____.' and 'am' becomes '_____'. Both ASCII
                            // and full-width . ? ! , count. Every segment must be non-blank after
                            // trimming, because substring(length - 1) needs at least one
                            // character.
                            String lastChar = trimmedWord.substring(trimmedWord.length() - 1);
                            String wordText;
                            if (!lastChar.equals(".") && !lastChar.equals("?") && !lastChar.equals("!") &&
                                    !lastChar.equals(",") && !lastChar.equals("。") && !lastChar.equals("？") &&
                                    !lastChar.equals("！") && !lastChar.equals("，")) {
                                wordText = "_____";
                            } else {
                                wordText = "_____" + lastChar;
                            }
                            
                            questionWord.setText(wordText);
                            questionWord.setTextColor(resources.getColor(R.color.colorAndroidText));
                            questionWord.setBackgroundResource(R.drawable.shape_wordquestion);
                            questionWrap.addView(questionWord);
                        }
                        
                        // Type 3 always offers the prompt, with its click listener and timer,
                        // whenever the answer text is present.
                        tipsView.setText("点击提示");
                        tipsView.setOnClickListener(new ClickPromptListener(this));
                        hintTask = new ActionTimer(10, this);
                        
                        // Arrays.asList returns a fixed-size view backed by correctWords, so
                        // shuffling also reorders that array. The chips below appear in the
                        // shuffled order.
                        List<String> wordList = Arrays.asList(correctWords);
                        Collections.shuffle(wordList);
                        
                        for (int i = 0; i < wordList.size(); i++) {
                            String word = wordList.get(i).trim();
                            TextView answerWord = new TextView(this.context);
                            answerWord.setGravity(Gravity.CENTER);
                            answerWord.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            
                            ViewGroup.LayoutParams wordParams = new ViewGroup.LayoutParams(-2, -2);
                            answerWord.setLayoutParams(wordParams);
                            answerWord.setTextSize(2, 18.0F);
                            
                            // Chips drop the trailing punctuation that the slots keep, so 'boy.'
                            // is offered as 'boy'.
                            String lastChar = word.substring(word.length() - 1);
                            if (lastChar.equals(".") || lastChar.equals("?") || lastChar.equals("!") ||
                                    lastChar.equals(",") || lastChar.equals("。") || lastChar.equals("？") ||
                                    lastChar.equals("！") || lastChar.equals("，")) {
                                word = word.substring(0, word.length() - 1);
                            }
                            
                            answerWord.setText(word);
                            answerWord.setTextColor(resources.getColor(R.color.colorAndroidText));
                            answerWord.setBackgroundResource(R.drawable.shape_clicktext);
                            answerWrap.addView(answerWord);
                            
                            // Each visible chip gets an invisible twin in dragArea with the same
                            // text. The two are tagged with each other so either can reach its
                            // partner. Both share the same wordParams instance.
                            TextView dragWord = new TextView(this.context);
                            dragWord.setGravity(Gravity.CENTER);
                            dragWord.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            dragWord.setLayoutParams(wordParams);
                            dragWord.setTextSize(2, 18.0F);
                            dragWord.setText(word);
                            dragWord.setTextColor(resources.getColor(R.color.colorAndroidText));
                            dragWord.setBackgroundResource(R.drawable.shape_clicktext);
                            dragWord.setVisibility(View.INVISIBLE);
                            dragArea.addView(dragWord);
                            
                            answerWord.setTag(dragWord);
                            dragWord.setTag(answerWord);
                        }
                    }
                    
                    // Type 3 uses ButtonTouchListener with the media file, while types 5 and 6 use
                    // AudioClickListener3.
                    okButton.setOnTouchListener(new ButtonTouchListener(this, mediaFile, 0));
                    
                } else if (questionType == 5) {
                    // 填空题
                    questionList.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    questionWrap.setVisibility(View.GONE);
                    exerciseInfo.setText("拖动选项到空格，放错重新拖放。");
                    // A fresh list for this question. One blank is added per sentence, in sentence
                    // order.
                    blankViews = new ArrayList();
                    
                    if (optionsText != null && optionsText.trim().length() > 0) {
                        // Sentences are separated by '##'. Inside each sentence, '^' becomes a
                        // space.
                        String[] blankQuestions = optionsText.split("##");
                        
                        for (int questionIndex = 0; questionIndex < blankQuestions.length; questionIndex++) {
                            LinearLayout questionRow = new LinearLayout(this.context);
                            LinearLayout.LayoutParams rowParams = PayUtils.configureLinearLayout(questionRow, 0, 8388611, -1, -2);
                            rowParams.setMargins(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            rowParams.gravity = 8388611;
                            questionRow.setLayoutParams(rowParams);
                            questionRow.setPadding(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4));
                            questionRow.setBackgroundResource(R.drawable.shape_item_view);
                            questionList.addView(questionRow);
                            
                            String questionContent = blankQuestions[questionIndex].trim().replace("^", " ");
                            // Each sentence is given a five-underscore marker. A sentence with no
                            // '___' gets '  _____' appended, and otherwise every '___' is widened
                            // to five underscores. Example: 'I ___ a boy' becomes 'I _____ a boy'.
                            if (!questionContent.contains("___")) {
                                questionContent = questionContent + "  _____";
                            } else {
                                questionContent = questionContent.replace("___", "_____");
                            }
                            
                            String beforeBlank = "";
                            String afterBlank = "";
                            // The text before the blank keeps every character up to it. Example:
                            // "I _____ a boy" has blankPos 2, so beforeBlank is "I " and
                            // afterBlank is " a boy". When the blank starts the sentence,
                            // beforeBlank stays "".
                            int blankPos = questionContent.indexOf("_____");
                            if (blankPos > 0) {
                                beforeBlank = questionContent.substring(0, blankPos);
                            }
                            // Adding 5 to blankPos skips the marker, so afterBlank is everything
                            // after it and may be empty.
                            afterBlank = questionContent.substring(blankPos + 5);
                            // Numbering starts at 1, so the first sentence is labelled '1. '.
                            String questionNumber = (questionIndex + 1) + ". ";
                            
                            TextView numberText = new TextView(this.context);
                            numberText.setPadding(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            // This one params object is shared by the number, before, blank and
                            // after views of the row. shrinkTextToFit reads its margins for each
                            // of them.
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                            numberText.setLayoutParams(textParams);
                            numberText.setTextSize(2, 16.0F);
                            numberText.setText(questionNumber);
                            numberText.setTextColor(resources.getColor(R.color.colorAndroidText));
                            questionRow.addView(numberText);
                            
                            TextView beforeText = new TextView(this.context);
                            beforeText.setPadding(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            beforeText.setLayoutParams(textParams);
                            beforeText.setTextSize(2, 16.0F);
                            beforeText.setText(beforeBlank);
                            beforeText.setTextColor(resources.getColor(R.color.colorAndroidText));
                            questionRow.addView(beforeText);
                            
                            TextView blankText = new TextView(this.context);
                            blankText.setPadding(
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            blankText.setLayoutParams(textParams);
                            blankText.setTextSize(2, 18.0F);
                            blankText.setText("_____");
                            blankText.setTextColor(resources.getColor(R.color.colorAndroidText));
                            blankText.setBackgroundResource(R.drawable.shape_wordquestion);
                            questionRow.addView(blankText);
                            // Only the blank is collected. Its position in blankViews matches the
                            // sentence's position, which is the answer index it is checked
                            // against.
                            blankViews.add(blankText);
                            
                            // When the blank ends the sentence, no trailing text view is added.
                            if (afterBlank.length() > 0) {
                                TextView afterText = new TextView(this.context);
                                afterText.setPadding(0, resources.getDimensionPixelSize(R.dimen.App_size_dp2), 0,
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                                afterText.setLayoutParams(textParams);
                                afterText.setTextSize(2, 16.0F);
                                afterText.setText(afterBlank);
                                afterText.setTextColor(resources.getColor(R.color.colorAndroidText));
                                questionRow.addView(afterText);
                            }
                        }
                        
                        // Answer chips are built as in type 3 but without stripping punctuation.
                        // Each trimmed '^' segment is shuffled, shown in answerWrap and paired
                        // with a hidden twin in dragArea.
                        if (correctAnswer != null && correctAnswer.trim().length() > 0) {
                            String[] answerOptions = correctAnswer.split("\\^");
                            List<String> optionList = Arrays.asList(answerOptions);
                            Collections.shuffle(optionList);
                            
                            for (int i = 0; i < optionList.size(); i++) {
                                String option = optionList.get(i).trim();
                                TextView optionView = new TextView(this.context);
                                optionView.setGravity(Gravity.CENTER);
                                optionView.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                                ViewGroup.LayoutParams optionParams = new ViewGroup.LayoutParams(-2, -2);
                                optionView.setLayoutParams(optionParams);
                                optionView.setTextSize(2, 18.0F);
                                optionView.setText(option);
                                optionView.setTextColor(resources.getColor(R.color.colorAndroidText));
                                optionView.setBackgroundResource(R.drawable.shape_clicktext);
                                answerWrap.addView(optionView);
                                
                                TextView dragView = new TextView(this.context);
                                dragView.setGravity(Gravity.CENTER);
                                dragView.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                        resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                                dragView.setLayoutParams(optionParams);
                                dragView.setTextSize(2, 18.0F);
                                dragView.setText(option);
                                dragView.setTextColor(resources.getColor(R.color.colorAndroidText));
                                dragView.setBackgroundResource(R.drawable.shape_clicktext);
                                dragView.setVisibility(View.INVISIBLE);
                                dragArea.addView(dragView);
                                
                                optionView.setTag(dragView);
                                dragView.setTag(optionView);
                            }
                        }
                    }
                    
                    // The confirm button uses AudioClickListener3 with argument 1 here; type 6
                    // uses 0.
                    okButton.setOnTouchListener(new AudioClickListener3(this, 1));
                    // Posted after every row has been added, so it runs only once the rows are
                    // attached.
                    questionList.post(new SizeUpdateRunnable(this, 0));
                    
                } else {
                    // questionType == 6: 图片匹配
                    questionList.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.GONE);
                    questionWrap.setVisibility(View.GONE);
                    exerciseInfo.setText("请将选项拖拽到正确图片的下方空格处，放错可重新拖放，确认之后不能修改。");
                    blankViews = new ArrayList();
                    
                    if (optionsText != null && optionsText.trim().length() > 0) {
                        // A local array that hides the imagePaths field.
                        String[] imagePaths = optionsText.split("\r\n");
                        int imageWidth;
                        int imageHeight;
                        int imagesPerRow;
                        
                        // In mode 0, up to four images use fixed 128x88dp cells, two per row. More
                        // images use three per row, each a third of the width left after 16dp side
                        // padding, minus 16dp of margins, at a 3:2 shape. Example: width 1080 at
                        // density 3 gives 984 / 3 - 48 = 280 by 186.
                        if (layoutMode == 0) {
                            if (imagePaths.length <= 4) {
                                imageWidth = resources.getDimensionPixelSize(R.dimen.App_size_dp128);
                                imageHeight = resources.getDimensionPixelSize(R.dimen.App_size_dp88);
                                imagesPerRow = 2;
                            } else {
                                int availableWidth = dialogWidth - resources.getDimensionPixelSize(R.dimen.App_size_dp16) * 2;
                                imageWidth = availableWidth / 3 - resources.getDimensionPixelSize(R.dimen.App_size_dp8) * 2;
                                imageHeight = imageWidth * 2 / 3;
                                imagesPerRow = 3;
                            }
                        } else {
                            // In the other mode, as many 96dp images as fit go on each row,
                            // counting 16dp of margins and 2px per image. Example: width 1440 at
                            // density 2 gives 1376 / (192 + 32 + 2) = 6 per row.
                            int availableWidth = dialogWidth - resources.getDimensionPixelSize(R.dimen.App_size_dp16) * 2;
                            int baseImageWidth = resources.getDimensionPixelSize(R.dimen.App_size_dp96);
                            int margin = resources.getDimensionPixelSize(R.dimen.App_size_dp8) * 2;
                            int border = 2;
                            imagesPerRow = availableWidth / (baseImageWidth + margin + border);
                            imageWidth = resources.getDimensionPixelSize(R.dimen.App_size_dp96);
                            imageHeight = resources.getDimensionPixelSize(R.dimen.App_size_dp72);
                        }
                        
                        LinearLayout currentRow = null;
                        for (int i = 0; i < imagePaths.length; i++) {
                            // A new row starts whenever i is a multiple of imagesPerRow. With 3
                            // per row, images 0 to 2 share the first row and 3 to 5 the second.
                            if (i % imagesPerRow == 0) {
                                currentRow = new LinearLayout(this.context);
                                LinearLayout.LayoutParams rowParams = PayUtils.configureLinearLayout(currentRow, 0, 17, -1, -2);
                                rowParams.gravity = Gravity.CENTER;
                                currentRow.setLayoutParams(rowParams);
                                questionList.addView(currentRow);
                            }
                            
                            LinearLayout imageContainer = new LinearLayout(this.context);
                            // Orientation 1 is vertical, so each cell stacks its image above its
                            // blank. Zero width with weight 1 makes the cells split the row
                            // equally.
                            imageContainer.setOrientation(1);
                            imageContainer.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                            containerParams.gravity = Gravity.CENTER;
                            imageContainer.setLayoutParams(containerParams);
                            currentRow.addView(imageContainer);
                            
                            ImageView questionImage = new ImageView(this.context);
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                            imageParams.gravity = Gravity.CENTER;
                            imageParams.setMargins(resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp4),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp8),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp1));
                            questionImage.setLayoutParams(imageParams);
                            questionImage.setBackgroundResource(R.drawable.gradual_bluefull);
                            
                            File imageFile = new File(lessonPath + imagePaths[i]);
                            if (imageFile.exists()) {
                                questionImage.setImageURI(Uri.fromFile(imageFile));
                            } else {
                                // A missing image is replaced by the failure bitmap at the
                                // computed cell size.
                                Bitmap failImage = AppUtils.drawableToBitmap(this.context, R.drawable.img_load_failure, imageWidth, imageHeight, false);
                                questionImage.setImageBitmap(failImage);
                            }
                            
                            questionImage.setScaleType(ScaleType.FIT_XY);
                            imageContainer.addView(questionImage);
                            
                            TextView blankText = new TextView(this.context);
                            blankText.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(-2, -2);
                            blankText.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            blankText.setLayoutParams(blankParams);
                            blankText.setTextSize(2, 18.0F);
                            blankText.setText("_____");
                            blankText.setTextColor(resources.getColor(R.color.colorAndroidText));
                            blankText.setBackgroundResource(R.drawable.shape_wordquestion);
                            imageContainer.addView(blankText);
                            // One blank per image, in image order, which is the order answers are
                            // matched in.
                            blankViews.add(blankText);
                        }
                    }
                    
                    if (correctAnswer != null && correctAnswer.trim().length() > 0) {
                        String[] answerOptions = correctAnswer.split("\\^");
                        List<String> optionList = Arrays.asList(answerOptions);
                        Collections.shuffle(optionList);
                        
                        for (int i = 0; i < optionList.size(); i++) {
                            String option = optionList.get(i).trim();
                            TextView optionView = new TextView(this.context);
                            optionView.setGravity(Gravity.CENTER);
                            optionView.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -2);
                            optionView.setLayoutParams(params);
                            optionView.setTextSize(2, 18.0F);
                            optionView.setText(option);
                            optionView.setTextColor(resources.getColor(R.color.colorAndroidText));
                            optionView.setBackgroundResource(R.drawable.shape_clicktext);
                            answerWrap.addView(optionView);
                            
                            TextView dragView = new TextView(this.context);
                            dragView.setGravity(Gravity.CENTER);
                            dragView.setPadding(resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp12),
                                    resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                            dragView.setLayoutParams(params);
                            dragView.setTextSize(2, 18.0F);
                            dragView.setText(option);
                            dragView.setTextColor(resources.getColor(R.color.colorAndroidText));
                            dragView.setBackgroundResource(R.drawable.shape_clicktext);
                            dragView.setVisibility(View.INVISIBLE);
                            dragArea.addView(dragView);
                            
                            optionView.setTag(dragView);
                            dragView.setTag(optionView);
                        }
                        
                        // The confirm listener is attached only when answer text exists. Otherwise
                        // this code sets no touch listener on the button.
                        okButton.setOnTouchListener(new AudioClickListener3(this, 0));
                    }
                    
                    // Posted after the image rows are built, so it runs once they are attached.
                    questionList.post(new SizeUpdateRunnable(this, 1));
                }
                break;
                
            default:
                // An unknown type shows the drag container empty and sets no tips view or
                // listeners.
                svtyper1_2_4.setVisibility(View.GONE);
                svtyper3_5_6.setVisibility(View.VISIBLE);
                break;
        }
        
        ((Button) rootView.findViewById(R.id.btBack)).setOnClickListener(new DismissClickListener(this));
    }
    
    /**
     * For type 6, each blank is fitted to its own cell, starting from the first blank's size. For
     * the other types, each blank's whole row is shrunk. blankViews must be non-null, so this
     * applies only to types 5 and 6.
     */
    public static void fitAllBlanks(ExerciseDialog dialog) {
        ArrayList blankList = dialog.blankViews;
        int blankCount = blankList.size();
        int questionType = dialog.question.questionType;
        
        if (questionType == 6) {
            if (blankCount > 0) {
                // Captured before the loop, so every blank in this call starts from the same size.
                dialog.baseTextSize = ((TextView) blankList.get(0)).getTextSize();
            }
            for (int i = 0; i < blankCount; i++) {
                dialog.fitTextSize((TextView) blankList.get(i));
            }
        } else {
            for (int i = 0; i < blankCount; i++) {
                // The parent is the sentence row. All its children are TextViews with LinearLayout
                // params, as shrinkTextToFit requires.
                shrinkTextToFit((LinearLayout) ((TextView) blankList.get(i)).getParent());
            }
        }
    }
    
    /**
     * Compares slot i with the i-th '^'-separated answer, both trimmed. The number of answers
     * drives the loop, so there must be at least as many slots as answers. Matching slots get the
     * right background and others the wrong background, and the check can be repeated.
     */
    public static void checkAnswers(ExerciseDialog dialog) {
        QuestionState question = dialog.question;
        String correctAnswer = question.answerText;
        
        if (correctAnswer != null && correctAnswer.trim().length() > 0) {
            String[] answerArray = correctAnswer.split("\\^");
            int answerCount = answerArray.length;
            
            for (int i = 0; i < answerCount; i++) {
                String correctWord = answerArray[i].trim();
                TextView targetView;
                
                if (question.questionType == 3) {
                    // For type 3 the slots are the children of questionWrap in sentence order. For
                    // types 5 and 6 they are the collected blank views.
                    targetView = (TextView) dialog.questionWrap.getChildAt(i);
                } else {
                    targetView = (TextView) dialog.blankViews.get(i);
                }
                
                // The comparison is exact and case-sensitive after trimming. For example, ' am '
                // matches 'am', but 'Boy' does not match 'boy'.
                String userAnswer = targetView.getText().toString().trim();
                if (userAnswer.equals(correctWord)) {
                    targetView.setBackgroundResource(R.drawable.shape_wordquestionright);
                } else {
                    targetView.setBackgroundResource(R.drawable.shape_wordquestionwrong);
                    
                    int questionType = question.questionType;
                    if (questionType == 5 || questionType == 6) {
                        // The correct word is added at most once per parent. The hint view is
                        // stored as the parent's tag, so a later check finds it and adds nothing.
                        // For type 5 the parent is the sentence row; for type 6 it is the image
                        // cell.
                        LinearLayout parentLayout = (LinearLayout) targetView.getParent();
                        TextView hintView = (TextView) parentLayout.getTag();
                        
                        if (hintView == null) {
                            hintView = new TextView(dialog.context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                            int hintQuestionType = question.questionType;
                            Resources res = dialog.resources;
                            
                            // Type 5 places the hint inline after the sentence at 12sp. Type 6
                            // centres it below the blank in the cell at the default size.
                            if (hintQuestionType == 5) {
                                layoutParams.setMargins(res.getDimensionPixelSize(R.dimen.App_size_dp8), 0, 0,
                                        res.getDimensionPixelSize(R.dimen.App_size_dp4));
                                hintView.setLayoutParams(layoutParams);
                                hintView.setPadding(res.getDimensionPixelSize(R.dimen.App_size_dp4),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp1),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp4),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp1));
                                hintView.setTextSize(2, 12.0F);
                            } else {
                                layoutParams.setMargins(0, res.getDimensionPixelSize(R.dimen.App_size_dp2), 0, 0);
                                hintView.setLayoutParams(layoutParams);
                                hintView.setGravity(Gravity.CENTER);
                                hintView.setPadding(res.getDimensionPixelSize(R.dimen.App_size_dp2),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp1),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp2),
                                        res.getDimensionPixelSize(R.dimen.App_size_dp1));
                            }
                            
                            hintView.setText(correctWord);
                            hintView.setTextColor(res.getColor(R.color.colorAndroidText));
                            hintView.setBackgroundColor(res.getColor(R.color.colorLightText));
                            parentLayout.addView(hintView);
                            parentLayout.setTag(hintView);
                        }
                        
                        // The inline hint widens a type 5 row, so the row is shrunk again. Type 6
                        // cells stack vertically, so the hint adds height rather than width there.
                        if (question.questionType == 5) {
                            shrinkTextToFit(parentLayout);
                        }
                    }
                }
            }
            
            if (question.questionType == 3) {
                String correctSentence = "正确答案：" + correctAnswer.replace("^", " ");
                dialog.tipsView.setText(correctSentence);
            }
        }
    }
    
    // Shrinks all child texts by 2px steps until the row fits the container width
    public static void shrinkTextToFit(LinearLayout container) {
        // Every child must be a TextView whose params carry margins. The total adds, for each
        // child, the measured text width, its left and right padding and its left and right
        // margins.
        int childCount = container.getChildCount();
        float totalWidth = 0.0F;
        
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) container.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            totalWidth = totalWidth + textView.getPaint().measureText(textView.getText().toString()) + textView.getPaddingLeft() + textView.getPaddingRight() + params.leftMargin;
            totalWidth += params.rightMargin;
        }
        
        // Inner width of the container. Before layout, getWidth is 0, which makes this value 0 or
        // negative, so the loop below is skipped.
        float layoutWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        
        // Each pass lowers every child by 2px and measures again. Example: children totalling
        // 520px in a 500px row at 40px text drop to 38px, and if the new total is 494px the loop
        // stops. All children shrink together, short ones included.
        while (totalWidth > 1.0F && layoutWidth > 1.0F && totalWidth > layoutWidth) {
            totalWidth = 0.0F;
            
            for (int i = 0; i < childCount; i++) {
                TextView textView = (TextView) container.getChildAt(i);
                textView.setTextSize(0, textView.getTextSize() - 2.0F);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                totalWidth = totalWidth + textView.getPaint().measureText(textView.getText().toString()) + textView.getPaddingLeft() + textView.getPaddingRight() + params.leftMargin;
                totalWidth += params.rightMargin;
            }
        }
    }
    
    /**
     * Fits one blank to its parent cell's inner width minus the blank's own padding. It starts
     * from baseTextSize and steps down by 2px.
     */
    public final void fitTextSize(TextView textView) {
        LinearLayout container = (LinearLayout) textView.getParent();
        float availableWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight() - textView.getPaddingLeft() - textView.getPaddingRight();
        float textSize = baseTextSize;
        
        // Each size is applied before it is checked. The loop stops once the text fits or the next
        // size would be 2px or less. Example: base 36 applies 36, then 34 if still too wide, and
        // so on. With base 8 the sizes tried are 8, 6 and 4, so 4px is the smallest reached.
        do {
            textView.setTextSize(0, textSize);
            textSize -= 2.0F;
        } while (textSize > 2.0F && textView.getPaint().measureText(textView.getText().toString()) > availableWidth);
    }
    
    public final void show() {
        // Nothing happens without a window. The content view is installed before setLayout sizes
        // the window.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        
        dialog.getWindow().setContentView(rootView);
        
        // -1 is MATCH_PARENT. Mode 0 spans the window width with dialogHeight, and other modes
        // span the height with dialogWidth.
        if (layoutMode == 0) {
            dialog.getWindow().setLayout(-1, dialogHeight);
        } else {
            dialog.getWindow().setLayout(dialogWidth, -1);
        }
        
        // Cancelable, so the back key can close the dialog. Cancelling dismisses it, which runs
        // the dismiss handler set in the constructor.
        dialog.setCancelable(true);
        dialog.show();
    }
}
