/*
 * Serves two roles, chosen by the constructor used. The dialog constructors inflate a layout and
 * wire its buttons to listeners that are given this object; show() then puts that content into the
 * Dialog's window. The holder constructor only records game, payload, layout and resultType. For a
 * holder, onComplete converts the finished recording to wav and, per resultType, resets the
 * owner's record controls on the UI thread and starts an AudioScoreRequest. Types 9 and 8 pass
 * this object as the score callback, so their scores come back through onResult.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import app.model.ConfigState;
import android.text.Html;
import android.text.TextUtils;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioScoreRequest;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ProgressListener;

import java.io.File;
import java.util.Locale;

import app.dispatch.ActionDispatcher;
import app.dorralin.ui.DialogNavListener;
import app.dorralin.ui.DialogRestartListener;
import app.dorralin.ui.MultiCallback;
import app.dorralin.ui.ReadRecordStarter;
import app.ui.helpers.CancelDialogListener;
import app.ui.helpers.ConfirmDismissListener;
import app.ui.helpers.DialogDismissListener;
import beltevio.StartRecordClick;

/**
 * The word games' result dialog, and the small completion holder several game and recording steps
 * hand to an animation or the recorder.
 * <p>
 * As a dialog, {@link #dialog} is the Dialog, {@link #contentView} its content and
 * {@link #listener} the ActionDispatcher that receives the button's choice.
 * <p>
 * As a holder, {@link #game} is the owner, {@link #payload} the item (or the recording path),
 * {@link #layout} the view (or the recording's file name) and {@link #resultType} the kind: 2 a
 * matching-game card, 6 a picture-book game tile (both read by FrameAnimation), 7 the end of a
 * picture-book word recording, 8 the end of a letter recording.
 */
public final class ResultDialog implements CompletionCallback, ProgressListener {
    /**
     * Only the dialog constructors set this. It stays null for a holder, which makes show() return
     * without doing anything.
     */
    public Object dialog;
    public Object contentView;
    /**
     * The game result constructors store an ActionDispatcher here; the crossword constructor
     * accepts any Object.
     */
    public Object listener;
    /**
     * onComplete and onResult cast this to the owner type for resultType: ReadRecordStarter (7),
     * the word RecordClickListener (25), the phonetic RecordPermissionClickListener (9) or
     * StartRecordClick (8).
     */
    public final Object game;
    /**
     * onComplete uses this as the recording's path without an extension: a payload of "x" reads
     * x_out.pcm and writes x.wav.
     */
    public final Object payload;
    /**
     * For the recording types, this is cast to String and passed as the second argument of every
     * AudioScoreRequest.
     */
    public final Object layout;
    public final int resultType;

    public ResultDialog(Object game, Object payload, Object layout, int resultType) {
        this.game = game;
        this.payload = payload;
        this.layout = layout;
        this.resultType = resultType;
    }

    /**
     * A game round's result. resultType 1 offers to go on (the next unit, or the next level of the
     * consecutive run); 0 (last unit) and -1 (consecutive run over) only offer to go back.
     */
    public ResultDialog(Context context, String title, String rate, int resultType, ActionDispatcher listener) {
        // The holder fields stay null here; resultType still decides which buttons appear below.
        this(null, null, null, resultType);
        this.listener = listener;
        build(context, title, rate);
        Button okButton = ((View) contentView).findViewById(R.id.btOK);
        Button cancelButton = ((View) contentView).findViewById(R.id.btCancel);
        // For 0 and -1 the OK button gets its text but is hidden below, so only 返回 is shown.
        okButton.setText(resultType == 1 ? "继续" : "再来一次");
        cancelButton.setText("返回");
        // Without a next unit or level the round can only be left.
        if (resultType != 1) okButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new ConfirmDismissListener(this));
        cancelButton.setOnClickListener(new CancelDialogListener(this));
    }

    /** The picture-book matching game is done: play again or go back to the word list. */
    public ResultDialog(Context context, String time, String rate, ActionDispatcher listener) {
        // The resultType of 0 has no effect in this constructor; both buttons stay visible.
        this(null, null, null, 0);
        this.listener = listener;
        build(context, time, rate);
        Button okButton = ((View) contentView).findViewById(R.id.btOK);
        Button cancelButton = ((View) contentView).findViewById(R.id.btCancel);
        okButton.setText("再来一次");
        cancelButton.setText("返回");
        okButton.setOnClickListener(new DialogRestartListener(this));
        cancelButton.setOnClickListener(new DialogNavListener(this));
    }

    /** The crossword's answers, two per line; empty lines stay hidden. */
    public ResultDialog(Context context, String a, String b, String c, String d, String e, String f, Object listener) {
        this(null, null, null, 0);
        this.listener = listener;
        // This constructor skips build() and makes its own dialog from the crossword layout, with
        // only an OK button.
        Dialog theDialog = new Dialog(context, R.style.DialogTools);
        View view = View.inflate(context, R.layout.dialog_crossanswer, null);
        int[] ids = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4, R.id.tvAnswer5, R.id.tvAnswer6};
        String[] lines = {a, b, c, d, e, f};
        for (int i = 0; i < ids.length; i++) {
            TextView line = view.findViewById(ids[i]);
            line.setText(lines[i]);
            // Every answer must be non-null because equals is called on it. An empty string hides
            // its line.
            line.setVisibility(lines[i].equals("") ? View.GONE : View.VISIBLE);
        }
        view.findViewById(R.id.btOK).setOnClickListener(new DialogDismissListener(this));
        dialog = theDialog;
        contentView = view;
    }

    /**
     * Only inflates the result layout and fills the title and rate. The calling constructor wires
     * the buttons, and show() attaches the view to the window.
     */
    public final void build(Context context, String title, String rate) {
        Dialog theDialog = new Dialog(context, R.style.DialogTools);
        View view = View.inflate(context, R.layout.dialog_gameresult, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvRate)).setText(rate);
        dialog = theDialog;
        contentView = view;
    }

    /** Shows the dialog at 88% of the screen width; only its buttons close it. */
    public final void show() {
        Dialog theDialog = (Dialog) dialog;
        if (theDialog == null || theDialog.getWindow() == null) return;
        theDialog.getWindow().setContentView((View) contentView);
        // The width is 88% of MainApp.adInterval: a value of 1080 gives (int) 950.4 = 950 pixels.
        // The height wraps the content.
        theDialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
        theDialog.setCancelable(false);
        theDialog.show();
    }

    /**
     * The recorder has stopped (the callback comes on the recorder's thread): "<path>_out.pcm"
     * becomes "<path>.wav", then on the UI thread the record controls are reset and the wav is
     * sent for scoring against the word.
     */
    @Override
    public void onComplete() {
        // The conversion runs on the calling thread before anything else, for every resultType.
        // recorded checks that the wav now exists, so a failed conversion still resets the
        // controls but sends nothing for scoring.
        String pcmFile = payload + "_out.pcm";
        final String wavFile = payload + ".wav";
        AppUtils.convertPcmToWav(pcmFile, wavFile);
        final boolean recorded = new File(wavFile).exists();
        switch (resultType) {
            case 7: {
                final hbWordRead read = ((ReadRecordStarter) game).target;
                // View changes are posted to the UI thread. elapsed and recordEnabled are reset
                // before the stopped check, so they are reset even when the page has stopped; only
                // the views are skipped then.
                read.mainActivity.runOnUiThread(() -> {
                    read.elapsed = 0;
                    read.recordEnabled = true;
                    if (read.stopped) return;
                    read.recordImage.setImageResource(R.drawable.ic_record);
                    ImageFragment.updateImageLevel(read.playRecordImage);
                    // The hint shows recordSeconds; with 10 it reads 点击录音，10秒后自动结束.
                    read.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", read.recordSeconds));
                    if (recorded) {
                        // The score for this word arrives in a MultiCallback of kind 5 that holds
                        // the hbWordRead.
                        new AudioScoreRequest(read.currentWord.word, (String) layout, wavFile, 0, new MultiCallback(5, read));
                    }
                });
                break;
            }
            case 25: {
                // The unit words' read-aloud page: the record controls come back and the wav is
                // scored against the word; the score arrives in DownloadCallback.onResult.
                final WordRead read = ((com.renrovel.cztbkt.columns.word.RecordClickListener) game).read;
                read.mainActivity.runOnUiThread(() -> {
                    // playState goes back to 0 before the stopped check, just as in case 7.
                    read.playState = 0;
                    if (read.stopped) return;
                    read.recordImage.setImageResource(R.drawable.ic_record);
                    ImageFragment.updateImageLevel(read.playRecordImage);
                    read.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", read.recordSeconds));
                    if (recorded) {
                        new AudioScoreRequest(read.currentWord.word, (String) layout, wavFile, 0, new DownloadCallback(25, read));
                    }
                });
                break;
            }
            case 9: {
                // The row is found from the position the listener was created for, before posting,
                // so the row that recorded is the one updated.
                final app.phonetic.listeners.RecordPermissionClickListener listener = (app.phonetic.listeners.RecordPermissionClickListener) game;
                final PhoneticFollow follow = (PhoneticFollow) listener.adapter.source;
                final ConfigState item = follow.items.get(listener.$position);
                follow.mainActivity.runOnUiThread(() -> {
                    // recording is cleared whether or not a wav was made. recordPath is set only
                    // when one exists.
                    item.recording = false;
                    if (recorded) {
                        item.recordPath = wavFile;
                        // Html.fromHtml strips the row's markup so plain text is scored. Passing
                        // this object routes the score to onResult's type 9 branch.
                        new AudioScoreRequest(Html.fromHtml(item.text).toString(), (String) layout, wavFile, 0, this);
                    }
                    if (!follow.stopped) listener.adapter.notifyDataSetChanged();
                });
                break;
            }
            case 8: {
                final LetterMain main = ((StartRecordClick) game).main;
                main.mainActivity.runOnUiThread(() -> {
                    // pageCount is reset before the stopped check. The seconds in the hint below
                    // come from main.savedIndex.
                    main.pageCount = 0;
                    if (main.stopped) return;
                    main.recordIcon.setImageResource(R.drawable.ic_record);
                    ImageFragment.updateImageLevel(main.playRecordIcon);
                    main.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", main.savedIndex));
                    if (recorded) {
                        // Passing this object routes the score to onResult's letter branch.
                        new AudioScoreRequest(main.currentWord.word, (String) layout, wavFile, 0, this);
                    }
                });
                break;
            }
            // Any other type, such as 2 or 6, has still had its pcm converted above but gets
            // nothing more.
            default:
                break;
        }
    }

    /**
     * Score of a recording: a phonetic follow-read line keeps it for its row (a failed score
     * leaves it unscored); a letter shows it under the record button.
     */
    @Override
    public void onResult(int status, String score, int stars, String comment, String image) {
        if (resultType == 9) {
            app.phonetic.listeners.RecordPermissionClickListener listener = (app.phonetic.listeners.RecordPermissionClickListener) game;
            PhoneticFollow follow = (PhoneticFollow) listener.adapter.source;
            ConfigState item = follow.items.get(listener.$position);
            if (status == 0) {
                // A score such as "87.6" is floored to 87, and an empty score counts as 0. Only
                // status 0 stores a result, so a failed score leaves the row's previous values.
                item.score = (int) Math.floor(Float.parseFloat(TextUtils.isEmpty(score) ? "0" : score));
                item.result = comment;
            }
            // The row is redrawn in both cases, so its recording state refreshes even without a
            // score.
            if (!follow.stopped) listener.adapter.notifyDataSetChanged();
            return;
        }
        // Any resultType other than 9 is handled as a letter. Within this class, only type 8
        // besides 9 hands itself to AudioScoreRequest.
        LetterMain main = ((StartRecordClick) game).main;
        // A stopped letter page or a finishing activity gets no view updates.
        if (main.stopped || main.mainActivity.isFinishing()) return;
        // A failed status clears the score text, but the comment is still shown and the comment
        // flag is set.
        main.scoreText.setText(status == 0 ? "得分：" + score : "");
        main.commentText.setText(comment);
        main.showComment = true;
    }
}
