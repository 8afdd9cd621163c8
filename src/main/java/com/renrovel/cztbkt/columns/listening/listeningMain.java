/*
 * Shows one listening exercise, plays its audio and scores it. onViewCreated reads the test and
 * the position from GameState, wires the views and the player, and calls buildRows, which turns
 * each sub question into a row state that is kept in rows and tagged on its option layout. The
 * listeners made here get this fragment and call back into the static methods. submitAnswer reads
 * the rows into a '^'-joined remark, stores the level and status on the QuestionSet and calls
 * showMarks, which onViewCreated also calls for an exercise answered before. Playback runs through
 * startProgress, beginSeek and scheduleStopPlayback while the time line is dragged, and ends in
 * updateTimeline or handlePlayError; mediaPlayer and playTimer are shared by all of these and are
 * released in onDestroyView.
 */
package com.renrovel.cztbkt.columns.listening;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrovel.bookshop.columns.PlayerErrorListener;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.BackClickListener6;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import app.alipay.ActionTimer;
import app.listening.AudioPlayClickListener;
import app.listening.KeypadTouchListener;
import app.listening.MenuClickListener;
import app.listening.NavClickListener;
import app.model.QuestionSet;
import app.util.PayUtils;
import state.GameState;

/**
 * One exercise of a listening test: the passage audio with its time line, the question, and for
 * each sub question either lettered options or a typed answer with the letter keys.
 * GameState.currentList holds the exercises (QuestionSet), GameState.questionIndex the one shown
 * and GameState.status the mode: 0 exam (a confirmed exercise is locked), 1 practice (answers may
 * be confirmed again), 10 checking the last attempt (answers and keys only).
 * A sub row is [0 id, 1 audio file, 2 audio url, 3 question, 4 options (one per CRLF line; none
 * means the answer is typed), 5 answer (the option letter or the text to type), 6 image files, 7
 * image urls, 8 start second, 9 image type (1 shows the images), 10 end second].
 */
public class listeningMain extends ImageFragment {

    /**
     * The same list as GameState.currentList, read once in onViewCreated; showQuestion uses its
     * size to find the end of the test and sums its statuses for the score.
     */
    public ArrayList questions;
    /**
     * The exercise at GameState.questionIndex. Its status stays below 0 until it is answered, and
     * submitAnswer always sets it between 0 and 1000; onViewCreated uses that to decide whether to
     * show marks.
     */
    public QuestionSet question;
    // the answer state of each sub question, in order
    public ArrayList rows;
    // the sub question that the keys act on
    public MenuClickListener keypad;
    /**
     * Set in onViewCreated from the stored status: true for an exercise answered before, false
     * otherwise.
     */
    public boolean submitted;

    /**
     * One player per view, made in onViewCreated without a data source and released in
     * onDestroyView.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The sound animation of the part playing; stopAnimation resets it and scheduleStopPlayback
     * restarts it after a drag.
     */
    public AnimationDrawable currentAnimation;
    /**
     * startProgress, updateTimeline and beginSeek cancel the running timer and clear this field
     * before doing anything else, so an old timer cannot end a new part.
     */
    public ActionTimer playTimer;
    // the part played: its start in the file and its length, in milliseconds
    public int startMillis;
    public int durationMillis;
    /**
     * The three time texts use minutes:seconds.milliseconds and all start at 0:00.000 in
     * onViewCreated.
     */
    public TextView startTimeText;
    public TextView currentTimeText;
    public TextView remainingText;
    public SeekBar progressBar;

    public TextView titleText;
    public ImageView resultIcon;
    public LinearLayout questionsLayout;
    public LinearLayout keysLayout;
    public LinearLayout functionLayout;
    public Button prevButton;
    public Button nextButton;
    /**
     * Both paths end in '/', so onViewCreated and buildRows append a file name straight after
     * them.
     */
    public String audioDir;
    public String imageDir;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "ListeningMain";
        return inflater.inflate(R.layout.fragment_listeningmain, container, false);
    }

    /**
     * Cancels the timer, then stops the player if it is playing and releases it, and nulls both;
     * updateTimeline and scheduleStopPlayback check mediaPlayer for null.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (mediaPlayer != null) {
            // A player that never got a file is still idle, where stop is not a valid call;
            // release works in any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds the whole screen from GameState each time the view is created. The order matters: the
     * player and time line are reset before the rows are built, and showMarks runs after buildRows
     * because it reads rows.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("听力练习", GameState.unitName);

        questions = GameState.currentList;
        // Without a test, or with an index outside it, the start page opens instead.
        if (questions == null || GameState.questionIndex < 0 || GameState.questionIndex >= questions.size()) {
            mainActivity.navController.navigate(R.id.id_listeningstart);
            return;
        }
        question = (QuestionSet) questions.get(GameState.questionIndex);

        audioDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/audio/");
        imageDir = PayUtils.appendIntAndString(new StringBuilder().append(MainApp.filesDirPath).append("/book"), MainApp.adConfig.bookId, "/img/");

        titleText = rootView.findViewById(R.id.tvTitle);
        resultIcon = rootView.findViewById(R.id.ivIfdo);
        questionsLayout = rootView.findViewById(R.id.llQuestions);
        keysLayout = rootView.findViewById(R.id.llKeys);
        functionLayout = rootView.findViewById(R.id.llFunction);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        startTimeText = rootView.findViewById(R.id.tvStart);
        currentTimeText = rootView.findViewById(R.id.tvProgress);
        remainingText = rootView.findViewById(R.id.tvEnd);
        progressBar = rootView.findViewById(R.id.sbAudio);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new PlayerErrorListener(10, this));
        startMillis = 0;
        durationMillis = 0;
        startTimeText.setText("0:00.000");
        currentTimeText.setText("0:00.000");
        remainingText.setText("0:00.000");
        // The time line can be dragged only once something has played.
        progressBar.setEnabled(false);
        progressBar.setOnSeekBarChangeListener(new BackClickListener6(9, this));

        int size = questions.size();
        // The title shows the mode word and the position; for example, index 2 of a 5-exercise
        // test shows 3/5, and status 10 picks the checking word.
        titleText.setText(String.format(Locale.CHINESE, "%s %d/%d", GameState.status == 10 ? "查看结果" : "听力测验",
                GameState.questionIndex + 1, size));
        // Previous is hidden on the first exercise but keeps its space. On the last exercise the
        // next button shows the end label, because showQuestion past the last index ends the test;
        // both buttons share one listener.
        prevButton.setVisibility(GameState.questionIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setText(GameState.questionIndex == size - 1 ? "结束" : "下一题");
        NavClickListener navListener = new NavClickListener(this);
        prevButton.setOnClickListener(navListener);
        nextButton.setOnClickListener(navListener);

        // The passage: a file name of 2 characters or fewer counts as none and leaves the button
        // without a path.
        ImageView playImage = rootView.findViewById(R.id.ivPlay);
        String audioName = question.name;
        playImage.setTag(audioName != null && audioName.length() > 2 ? audioDir + audioName : "");
        // The sub lines pass their start and end seconds (fields 8 and 10), while the passage
        // button passes empty strings for both.
        playImage.setOnClickListener(new AudioPlayClickListener(this, "", ""));

        TextView hintText = rootView.findViewById(R.id.tvHint);
        // An empty or null hint is replaced by the default prompt.
        hintText.setText(TextUtils.isEmpty(question.hint) ? "    请听录音，回答下面的问题。" : question.hint);
        TextView contentText = rootView.findViewById(R.id.tvContent);
        // A null content is shown as empty text rather than passed to Html.fromHtml.
        contentText.setText(Html.fromHtml(question.content == null ? "" : question.content));
        // The memo (the words of the recording) shows only when checking.
        TextView memoText = rootView.findViewById(R.id.tvMemo);
        if (GameState.status == 10 && !TextUtils.isEmpty(question.extra)) {
            memoText.setText(Html.fromHtml(question.extra));
            memoText.setVisibility(View.VISIBLE);
        } else {
            memoText.setVisibility(View.GONE);
        }

        // buildRows needs the layouts and directories found above, and it decides whether the keys
        // are shown.
        buildRows(this);

        // Delete, clear and OK share one listener. In checking mode their row and the keys are
        // hidden here, after buildRows may have made the keys visible, so this step must come
        // after it.
        KeypadTouchListener functionListener = new KeypadTouchListener(this, 0);
        rootView.findViewById(R.id.btDelete).setOnTouchListener(functionListener);
        rootView.findViewById(R.id.btClear).setOnTouchListener(functionListener);
        rootView.findViewById(R.id.btOK).setOnTouchListener(functionListener);
        if (GameState.status == 10) {
            functionLayout.setVisibility(View.GONE);
            keysLayout.setVisibility(View.GONE);
        }

        // An exercise answered before shows its answers and marks; in exam mode it is then locked.
        if (question.status >= 0) {
            // showMarks fills the inputs and options from the stored remark, so they show the
            // answers given then.
            showMarks(this, question.remark);
            submitted = true;
        } else {
            // INVISIBLE keeps the icon's space in the layout.
            resultIcon.setVisibility(View.INVISIBLE);
            submitted = false;
        }
    }

    /**
     * Builds the sub questions into llQuestions: a numbered line (which plays the sub audio when it
     * has one), its images, and a LinearLayout tagged with its MenuClickListener that holds the
     * lettered options or the input of a typed answer. The letter keys show only when some answer
     * is typed.
     */
    public static void buildRows(listeningMain lm) {
        // Everything is rebuilt from scratch: rows, the key target and the question layout are
        // cleared here, and the keys further down, so a second call leaves no old rows behind.
        lm.rows = new ArrayList();
        lm.keypad = null;
        lm.questionsLayout.removeAllViews();
        // pad is the general spacing and picture the side of each image, both in pixels from
        // dimension resources.
        int pad = lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        int picture = lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp72);
        KeypadTouchListener choiceListener = new KeypadTouchListener(lm, 2);
        // Becomes true when any sub question has no options; this alone decides whether the keys
        // are built.
        boolean typed = false;
        JSONArray subRows = lm.question.subRows;
        // A missing subRows gives no rows, so only the passage shows, the keys stay hidden and
        // submitAnswer returns at once.
        int count = subRows == null ? 0 : subRows.length();
        for (int i = 0; i < count; i++) {
            JSONArray sub = subRows.optJSONArray(i);
            // A skipped entry leaves a gap in the label numbers, which follow i; for example, if
            // entry 1 is not an array the labels read (1) and (3). rows and the remark entries
            // still follow each other by position.
            if (sub == null) {
                continue;
            }
            MenuClickListener row = new MenuClickListener();
            // The key is trimmed here and isRight compares it ignoring case, so a key of " B"
            // matches a pick of "b".
            row.answer = sub.optString(5, "").trim();

            TextView label = new TextView(lm.mainActivity);
            label.setTextColor(lm.getResources().getColor(R.color.colorAndroidText));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setPadding(0, pad * 2, 0, pad);
            label.setText("(" + (i + 1) + "). " + sub.optString(3, ""));
            String subAudio = sub.optString(1, "");
            // As with the passage, a sub audio name of 2 characters or fewer counts as none. Only
            // a longer name gets the sound icon and the click handler, and its tag holds the full
            // path.
            if (subAudio.length() > 2) {
                Drawable sound = ContextCompat.getDrawable(lm.mainActivity, R.drawable.animation_sound_left);
                label.setCompoundDrawablesWithIntrinsicBounds(sound, null, null, null);
                label.setCompoundDrawablePadding(pad);
                label.setTag(lm.audioDir + subAudio);
                label.setOnClickListener(new AudioPlayClickListener(lm, sub.optString(8, ""), sub.optString(10, "")));
            }
            lm.questionsLayout.addView(label);

            // Images are shown for type 1, in the order of their names; a missing file is skipped.
            String imageNames = sub.optString(6, "");
            String[] pictures = null;
            // A missing field 9 counts as -1, so no images are shown; image names are split on
            // CRLF, as options are.
            if (sub.optInt(9, -1) == 1 && imageNames.trim().length() > 0) {
                pictures = imageNames.split("\r\n");
                LinearLayout pictureRow = new LinearLayout(lm.mainActivity);
                pictureRow.setOrientation(LinearLayout.HORIZONTAL);
                for (int k = 0; k < pictures.length; k++) {
                    File file = new File(lm.imageDir + pictures[k]);
                    // A skipped image still counts in pictures, so image options keep one letter
                    // per listed name. For example, with names a, b and c where b is missing, two
                    // images show but the options run from A to C.
                    if (!file.isFile() || file.length() == 0) {
                        continue;
                    }
                    ImageView imageView = new ImageView(lm.mainActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picture, picture);
                    params.setMargins(pad, pad, pad, pad);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                    pictureRow.addView(imageView);
                }
                lm.questionsLayout.addView(pictureRow);
            }

            LinearLayout optionsLayout = new LinearLayout(lm.mainActivity);
            optionsLayout.setOrientation(LinearLayout.VERTICAL);
            // The row state rides on the layout's tag, and the same object goes into rows, so code
            // holding the layout sees the same answers that submitAnswer reads.
            optionsLayout.setTag(row);
            lm.questionsLayout.addView(optionsLayout);

            // Options come from the option lines, or are the images themselves (A for the first).
            String optionText = sub.optString(4, "");
            String[] options = null;
            // Option lines take precedence over images; with neither, the sub question is typed.
            if (optionText.trim().length() > 0) {
                options = optionText.split("\r\n");
            } else if (pictures != null) {
                // Image options have empty text, so each shows only its letter, such as "A. ".
                options = new String[pictures.length];
                for (int k = 0; k < options.length; k++) {
                    options[k] = "";
                }
            }
            if (options != null) {
                for (int j = 0; j < options.length; j++) {
                    TextView option = new TextView(lm.mainActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, pad, 0, pad);
                    option.setLayoutParams(params);
                    option.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    // 'A' + j gives the letter, so j = 2 gives C, which is what showMarks compares
                    // with the stored answer.
                    option.setText((char) ('A' + j) + ". " + options[j]);
                    option.setTextColor(Color.WHITE);
                    option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    option.setBackgroundResource(R.drawable.gradual_blue);
                    option.setPadding(pad, pad, pad, pad);
                    // The tag is the option's position, which KeypadTouchListener turns into its letter.
                    option.setTag(j);
                    option.setOnTouchListener(choiceListener);
                    // keyViews holds the options in letter order, and showMarks relies on that
                    // order to find each letter.
                    row.keyViews.add(option);
                    optionsLayout.addView(option);
                }
            } else {
                typed = true;
                TextView input = new TextView(lm.mainActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, pad, 0, pad);
                input.setLayoutParams(params);
                input.setMinHeight(lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp32));
                input.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                input.setTextColor(Color.BLACK);
                input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                input.setBackgroundResource(R.drawable.gradual_blue);
                input.setPadding(pad, pad, pad, pad);
                // Touching the input makes its row the one the keys type into.
                input.setTag(0);
                input.setOnTouchListener(choiceListener);
                // A non-null row.input is what marks a typed row in submitAnswer and showMarks.
                row.input = input;
                row.keyViews.add(input);
                optionsLayout.addView(input);
                // The key line is added after the options layout and stays hidden until showMarks
                // shows it.
                row.keyText = new TextView(lm.mainActivity);
                row.keyText.setTextColor(lm.getResources().getColor(R.color.colorRight));
                row.keyText.setText("答案：" + row.answer);
                row.keyText.setVisibility(View.GONE);
                lm.questionsLayout.addView(row.keyText);
                // Only the first typed row becomes the starting key target.
                if (lm.keypad == null) {
                    lm.keypad = row;
                }
            }
            lm.rows.add(row);
        }

        lm.keysLayout.removeAllViews();
        // With no typed row the keys are hidden and not built; keysLayout has already been
        // cleared.
        if (!typed) {
            lm.keysLayout.setVisibility(View.GONE);
            return;
        }
        lm.keysLayout.setVisibility(View.VISIBLE);
        KeypadTouchListener symbolListener = new KeypadTouchListener(lm, 1);
        // Three lines of ten keys: the letters plus an apostrophe, a hyphen, a dot and, as the
        // last key, a space.
        String[] keyLines = {"qwertyuiop", "asdfghjkl'", "zxcvbnm-. "};
        for (String keyLine : keyLines) {
            LinearLayout line = new LinearLayout(lm.mainActivity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int k = 0; k < keyLine.length(); k++) {
                TextView key = new TextView(lm.mainActivity);
                // A width of 0 with weight 1 makes the ten keys of a line share its width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp36), 1);
                params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
                key.setLayoutParams(params);
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.WHITE);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                key.setBackgroundResource(R.drawable.gradual_blue);
                key.setText(String.valueOf(keyLine.charAt(k)));
                key.setOnTouchListener(symbolListener);
                line.addView(key);
            }
            lm.keysLayout.addView(line);
        }
    }

    /**
     * Scores the exercise: each sub question is right when its typed text or picked letter equals
     * the key (case ignored). The exercise keeps its level (of 5), status (of 1000) and the answers
     * joined by '^', shows the marks and sends the result.
     */
    public static void submitAnswer(listeningMain lm) {
        // Does nothing in checking mode or without rows, so no result is stored or sent then; the
        // empty check also keeps the divisions below from dividing by zero.
        if (GameState.status == 10 || lm.question == null || lm.rows == null || lm.rows.size() == 0) {
            return;
        }
        int right = 0;
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < lm.rows.size(); i++) {
            MenuClickListener row = (MenuClickListener) lm.rows.get(i);
            // A typed row gives its trimmed input, and an option row gives selectedKey; isRight
            // counts a null or empty answer as wrong.
            String given = row.input != null ? row.input.getText().toString().trim() : row.selectedKey;
            if (isRight(row, given)) {
                right++;
            }
            // Every row gets an entry, even an empty one, so entry i belongs to row i; the
            // trailing '^' is cut below.
            answers.append(given).append("^");
        }
        int total = lm.rows.size();
        // For example, 2 of 3 right gives level 3 and status 667.
        lm.question.level = (int) Math.round(right * 5.0 / total);
        lm.question.status = (int) Math.round(right * 1000.0 / total);
        // For example, the answers "B", "" and "cat" build "B^^cat^", which is stored as "B^^cat".
        lm.question.remark = answers.substring(0, answers.length() - 1);
        showMarks(lm, lm.question.remark);
        // Level 3 of 5 is the pass line for the sound, the same line showMarks uses for the result
        // icon.
        if (lm.question.level >= 3) {
            lm.mainActivity.playRightSound();
        } else {
            lm.mainActivity.playWrongSound();
        }
        // The result is sent with the unit id, the exercise index and its id, together with the
        // level, status and remark just stored.
        new ApiRequestTask(lm.mainActivity).submitListen(String.valueOf(144), String.valueOf(GameState.unitId),
                String.valueOf(GameState.questionIndex), String.valueOf(lm.question.id),
                String.valueOf(lm.question.level), String.valueOf(lm.question.status), lm.question.remark);
    }

    /**
     * A null or empty answer is never right, even when the key is empty.
     */
    public static boolean isRight(MenuClickListener row, String given) {
        return given != null && given.length() > 0 && given.equalsIgnoreCase(row.answer);
    }

    /**
     * Shows the answers in remark ('^'-separated, one per sub question) with a right or wrong mark
     * on each, the key option or key text, and the exercise's result icon.
     */
    public static void showMarks(listeningMain lm, String remark) {
        // The limit -1 keeps trailing empty entries, so "B^^" gives three entries and every row
        // keeps its position; a null remark gives one empty entry, and rows past the entries get
        // an empty answer.
        String[] given = (remark == null ? "" : remark).split("\\^", -1);
        int mark = lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp16);
        int pad = lm.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
        for (int i = 0; i < lm.rows.size(); i++) {
            MenuClickListener row = (MenuClickListener) lm.rows.get(i);
            String answer = i < given.length ? given[i] : "";
            boolean right = isRight(row, answer);
            // One mark drawable is made per row; for options it goes only on the picked option.
            Drawable result = ContextCompat.getDrawable(lm.mainActivity, right ? R.drawable.ic_right : R.drawable.ic_wrong);
            if (result != null) {
                result.setBounds(0, 0, mark, mark);
            }
            // A typed row shows the given text with its mark and reveals its key line, then skips
            // the option handling below.
            if (row.input != null) {
                row.input.setText(answer);
                row.input.setCompoundDrawablePadding(pad);
                row.input.setCompoundDrawables(result, null, null, null);
                if (row.keyText != null) {
                    row.keyText.setVisibility(View.VISIBLE);
                }
                continue;
            }
            // selectedKey is restored from the remark, so a later submitAnswer reads the same
            // pick.
            row.selectedKey = answer;
            for (int j = 0; j < row.keyViews.size(); j++) {
                TextView option = (TextView) row.keyViews.get(j);
                String letter = String.valueOf((char) ('A' + j));
                Drawable left = null;
                // The picked option gets the light background and the mark, and any other option
                // that is the key gets the key icon. A wrong pick therefore shows both the pick
                // and the key, while a right pick shows only the mark.
                if (letter.equalsIgnoreCase(answer)) {
                    option.setBackgroundResource(R.drawable.gradual_lblue);
                    left = result;
                } else {
                    option.setBackgroundResource(R.drawable.gradual_blue);
                    if (letter.equalsIgnoreCase(row.answer)) {
                        left = ContextCompat.getDrawable(lm.mainActivity, R.drawable.ic_key_answer);
                        if (left != null) {
                            left.setBounds(0, 0, mark, mark);
                        }
                    }
                }
                option.setCompoundDrawablePadding(pad);
                option.setCompoundDrawables(left, null, null, null);
            }
        }
        // The icon follows the stored level, not the count of marks above.
        lm.resultIcon.setImageResource(lm.question.level >= 3 ? R.drawable.ic_right : R.drawable.ic_wrong);
        lm.resultIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the exercise at index. Past the last one the test ends: the score shows and the start
     * page comes back, where the attempt can be done again or checked.
     */
    public static void showQuestion(listeningMain lm, int index) {
        // A negative index is ignored.
        if (index < 0) {
            return;
        }
        if (index >= lm.questions.size()) {
            // No score is shown in checking mode.
            if (GameState.status != 10) {
                int sum = 0;
                for (int i = 0; i < lm.questions.size(); i++) {
                    int status = ((QuestionSet) lm.questions.get(i)).status;
                    // Only positive statuses are added, so unanswered ones count as 0 but still
                    // count in the divisor. For example, statuses 1000, 667 and -1 give 1667 / 10
                    // / 3 = 55.6.
                    if (status > 0) {
                        sum += status;
                    }
                }
                // status is of 1000, so the average over the test divided by 10 is the score of 100.
                String score = String.format(Locale.CHINESE, "本次测验得分：%.1f", sum / 10.0 / lm.questions.size());
                Toast.makeText(lm.mainActivity, score, Toast.LENGTH_LONG).show();
            }
            // Goes back to the start page when it is on the back stack, and otherwise navigates to
            // it.
            if (!lm.mainActivity.navController.popBackStack(R.id.id_listeningstart, false)) {
                lm.mainActivity.navController.navigate(R.id.id_listeningstart);
            }
            return;
        }
        // onViewCreated takes the exercise from this index.
        GameState.questionIndex = index;
        lm.mainActivity.navController.navigate(R.id.id_listeningmain);
    }

    /**
     * Plays duration milliseconds from startMillis; the timer moves the time line and ends the part.
     */
    public static void startProgress(listeningMain lm, int duration) {
        // A running timer is cancelled first, so only one timer ever ends the part.
        if (lm.playTimer != null) {
            lm.playTimer.cancel();
            lm.playTimer = null;
        }
        // A length of 0 or less plays nothing and only resets the icon.
        if (duration <= 0) {
            stopAnimation(lm);
            return;
        }
        try {
            // startMillis must already hold the part's start; seeking to it before starting makes
            // playback begin there.
            lm.mediaPlayer.seekTo(lm.startMillis);
            lm.mediaPlayer.start();
        } catch (IllegalStateException e) {
            // the file could not be prepared
            stopAnimation(lm);
            return;
        }
        // The time line can be dragged from the first successful play on; handlePlayError turns it
        // off again.
        lm.progressBar.setEnabled(true);
        lm.playTimer = new ActionTimer(lm, duration, 23);
        lm.playTimer.start();
    }

    /**
     * The part has played to its end: the player pauses, the sound icon stops and the timer goes.
     */
    public static void updateTimeline(listeningMain lm) {
        if (lm.playTimer != null) {
            lm.playTimer.cancel();
            lm.playTimer = null;
        }
        // Pausing rather than stopping keeps the player prepared, so the next part can seek and
        // start without preparing again.
        if (lm.mediaPlayer != null && lm.mediaPlayer.isPlaying()) {
            lm.mediaPlayer.pause();
        }
        stopAnimation(lm);
    }

    /**
     * Ends the part as usual, disables the time line until the next successful start and shows a
     * short failure message.
     */
    public static void handlePlayError(listeningMain lm) {
        updateTimeline(lm);
        lm.progressBar.setEnabled(false);
        Toast.makeText(lm.mainActivity, "音频播放失败。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dragging the time line holds the playing part; scheduleStopPlayback goes on from the new
     * place.
     */
    public static void beginSeek(listeningMain lm) {
        // Dragging needs the player held and no timer running, so neither can end the part
        // mid-drag.
        if (lm.playTimer != null) {
            lm.playTimer.cancel();
            lm.playTimer = null;
        }
        if (lm.mediaPlayer != null && lm.mediaPlayer.isPlaying()) {
            lm.mediaPlayer.pause();
        }
    }

    /**
     * Resumes after a drag with remaining milliseconds of the part left; 0 or less, or a released
     * player, ends the part instead. No seek is done here, so playback goes on from wherever the
     * player now is.
     */
    public static void scheduleStopPlayback(listeningMain lm, int remaining) {
        if (remaining <= 0 || lm.mediaPlayer == null) {
            updateTimeline(lm);
            return;
        }
        lm.mediaPlayer.start();
        if (lm.currentAnimation != null) {
            lm.currentAnimation.start();
        }
        // The new timer covers only what is left of the part.
        lm.playTimer = new ActionTimer(lm, remaining, 23);
        lm.playTimer.start();
    }

    /**
     * Selecting frame 0 before stopping leaves the icon on its first frame rather than wherever
     * the animation stopped.
     */
    public static void stopAnimation(listeningMain lm) {
        if (lm.currentAnimation != null) {
            lm.currentAnimation.selectDrawable(0);
            lm.currentAnimation.stop();
        }
    }
}
