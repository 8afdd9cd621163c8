/*
 * Builds the dialog for one BookDetail word. It fills in the text fields, caps the scroll area
 * with ScrollHeightLimiter and wires the audio views. Each playable view stores its file path as
 * its tag and shares one AudioClickListener2. All files live under
 * filesDirPath/book<bookId>/audio/. The recording length is derived from the word's length, and
 * the MediaPlayer is released when the dialog is dismissed.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.model.BookDetail;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AudioRecorder;

import java.io.File;
import java.util.Locale;

/**
 * 单词朗读弹窗。
 * 显示单词信息，支持播放单词和例句发音，以及录音功能。
 */
public final class WordReadDialog implements View.OnClickListener {
    public final Dialog dialog;
    public final View dialogView;
    public final MainActivity activity;
    public final BookDetail wordItem;

    public MediaPlayer mediaPlayer;
    public AudioRecorder recorder;
    /**
     * Set to true by the dismiss listener, so code that runs later can tell the dialog is gone.
     */
    public boolean isDismissed;
    public boolean isRecordingDone;
    public boolean isRecorded;

    public final ImageView playRecordButton;
    public final ImageView recordButton;
    public final ImageView audioWordButton;
    public final ImageView audioSentenceButton;
    public final TextView wordText;
    public final TextView recordText;
    public final TextView scoreText;
    public final TextView commentText;

    public DelayedActionTimer selection;
    public int tickCount;
    public int elapsedSeconds;
    /**
     * Recording length in seconds, fixed in the constructor from the word length.
     */
    public final int countdownSeconds;

	public WordReadDialog(Context context, BookDetail item) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) context;
		this.wordItem = item;
		dialogView = View.inflate(context, R.layout.dialog_abdcread, null);
        dialog = new Dialog(context, R.style.DialogTools);
        isDismissed = false;
        // On dismiss, the player is released and set to null. Code that reads the field later must
        // therefore check for null.
        dialog.setOnDismissListener(dialogInterface -> {
            isDismissed = true;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });

        Button backButton = dialogView.findViewById(R.id.btBack);
        ScrollView container = dialogView.findViewById(R.id.svContent);
        backButton.setOnClickListener(this);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollHeightLimiter(container, 0));

        // The player is created before the completion listener is attached at the end of the
        // constructor.
        mediaPlayer = new MediaPlayer();
        wordText = dialogView.findViewById(R.id.tvWorden);
        TextView chineseMeaning = dialogView.findViewById(R.id.tvWordcn);
        TextView phoneticText = dialogView.findViewById(R.id.tvPhonetic);
		audioWordButton = dialogView.findViewById(R.id.ivAudio0);
		audioSentenceButton = dialogView.findViewById(R.id.ivAudio1);
		RelativeLayout playRecordLayout = dialogView.findViewById(R.id.rlPlayRecord);
		RelativeLayout recordLayout = dialogView.findViewById(R.id.rlRecord);
		TextView playbackText = dialogView.findViewById(R.id.tvPlayrecordText);
        recordText = dialogView.findViewById(R.id.tvRecordText);
        playRecordButton = dialogView.findViewById(R.id.ivPlayrecord);
        recordButton = dialogView.findViewById(R.id.ivRecord);
        scoreText = dialogView.findViewById(R.id.tvScore);
        commentText = dialogView.findViewById(R.id.tvComment);

		// One listener serves every audio view. It is attached only to views whose tag holds a
		// file path.
		AudioClickListener2 audioClickListener = new AudioClickListener2(this);
        wordText.setText(item.word);
        // A "|" in the meaning marks a line break. For example, "a|b" is shown on two lines.
        chineseMeaning.setText(Html.fromHtml(item.meaning.replace("|", "<br>")));
        phoneticText.setText(item.phonetic);

        // The length is one second per full 12 characters, plus 2. For example, a 5-letter word
        // gives 0+2 = 2 seconds, and a 25-letter word gives 2+2 = 4 seconds.
        countdownSeconds = item.word.length() / 12 + 2;
        String countdownText = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", countdownSeconds);
        recordText.setText(countdownText);
        elapsedSeconds = 0;

        String wordAudioPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + item.audioName;
        File audioFile = new File(wordAudioPath);
        // The button is enabled and set to image level 1 only when the path is an existing,
        // non-empty regular file. Otherwise it shows level 0 and ignores clicks.
        if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
			audioWordButton.setTag(wordAudioPath);
            audioWordButton.setImageLevel(1);
			audioWordButton.setOnClickListener(audioClickListener);
            audioWordButton.setEnabled(true);
        } else {
            audioWordButton.setImageLevel(0);
            audioWordButton.setEnabled(false);
        }

        // Sentence audio goes through the same existence check as the word audio.
        String sentAudioPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + item.sentenceAudioName;
        audioFile = new File(sentAudioPath);
        if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
			audioSentenceButton.setTag(sentAudioPath);
            audioSentenceButton.setImageLevel(1);
			audioSentenceButton.setOnClickListener(audioClickListener);
            audioSentenceButton.setEnabled(true);
        } else {
            audioSentenceButton.setImageLevel(0);
            audioSentenceButton.setEnabled(false);
        }

        // The student's recording is named <userId>_<wordId>.wav. The path is attached even when
        // no file exists yet, so a recording made later can be played back.
        String studentRecordPath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + MainApp.settings.userId;
        studentRecordPath = studentRecordPath + "_" + item.wordId + ".wav";
        audioFile = new File(studentRecordPath);
        if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0) {
            // The image level only shows whether a recording already exists. Click handling is
            // wired below either way.
            playRecordButton.setImageLevel(1);
        } else {
            playRecordButton.setImageLevel(0);
        }
        // The layout, its label and its icon all carry the same path, so a tap on any of them
        // plays the recording.
        playRecordLayout.setTag(studentRecordPath);
        playRecordLayout.setOnClickListener(audioClickListener);
		playbackText.setTag(studentRecordPath);
		playbackText.setOnClickListener(audioClickListener);
        playRecordButton.setOnClickListener(audioClickListener);
        playRecordButton.setTag(studentRecordPath);
        // Recording starts from the record layout's own listener, not from the shared audio
        // listener.
        recordLayout.setOnClickListener(new RecordPermissionClickListener(this));

        // The completion listener receives the countdown text and 0.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, countdownText, 0));
    }

    /**
     * Refreshes an icon after a file may have been written. It only raises the icon to level 1,
     * and only for an enabled view whose tag path has at least 3 characters and points to a
     * non-empty file. It never lowers the icon back to 0.
     */
    public static void updateAudioIcon(ImageView imageView) {
        if (imageView == null || !imageView.isEnabled()) return;
        String path = (String) imageView.getTag();
        if (path == null || path.length() < 3) return;
        File file = new File(path);
        if (file.exists() && file.isFile() && file.length() > 0) {
            imageView.setImageLevel(1);
        }
    }

	/**
	 * Only the back button is routed here. Dismissing the dialog also fires the listener that
	 * releases the player.
	 */
	@Override public void onClick(View v) {
		if (v.getId() == R.id.btBack) {
			dialog.dismiss();
		}
	}
}
