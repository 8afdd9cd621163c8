/*
 * Drives the word page's next button through its three labels. "继续" (continue) stops all playback,
 * timers and recording, then swaps the video area for the spelling and recording area. "返回" (back)
 * returns to the word list, and "下一个" (next) shows the following word. The else-if chain reads the
 * label only once, so one tap never both switches areas and advances.
 */
package beltevio;

import android.view.View;

import app.util.PayUtils;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;

import java.io.File;
import java.util.Locale;

public final class ContinueButtonClick implements View.OnClickListener {
    public final LetterMain main;

    public ContinueButtonClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        String tag;
        if (main.nextButton.getText().toString().equals("继续")) {
            main.brushVideo.pause();
            main.wordVideo.pause();
            if (main.soundPlayer != null) {
                if (main.soundPlayer.isPlaying()) {
                    main.soundPlayer.stop();
                }
                main.soundPlayer.reset();
            }
            if (main.playbackTimer != null) {
                main.playbackTimer.cancel();
                main.playbackTimer = null;
            }
            if (main.recordingHelper != null) {
                main.recordingHelper.stop();
                main.recordingHelper = null;
            }
            // The video area gives way to the spelling area.
            main.videoLayoutTwo.setVisibility(View.GONE);
            main.spellLayout.setVisibility(View.VISIBLE);
            // On the last word the button becomes "返回", so no tap asks showWord for an index past
            // the end of the list.
            if (main.currentIndex == main.wordList.size() - 1) {
                main.nextButton.setText("返回");
            } else {
                main.nextButton.setText("下一个");
            }
            // The recording length in seconds grows by one for every 12 characters. For example,
            // "apple" gives 5 / 12 + 2 = 2, and a 24-letter word gives 4.
            main.savedIndex = main.currentWord.word.length() / 12 + 2;
            tag = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", Integer.valueOf(main.savedIndex));
            main.recordText.setText(tag);
            main.scoreText.setText("");
            main.commentText.setText("");
            main.recordIcon.setImageResource(R.drawable.ic_record);
            // pageCount 0 is the idle state that both PlayRecordClick and StartRecordClick require
            // before they act.
            main.pageCount = 0;
            // The recording path is built from the files dir, the book id folder and the user id,
            // then passed with the word and ".wav" to appendTwoStrings.
            String path = PayUtils.appendTwoStrings(new StringBuilder().append(MainApp.filesDirPath).append("/book").append(MainApp.adConfig.bookId).append("/audio/").append(MainApp.settings.userId).append("_"), main.currentWord.word, ".wav");
            File file = new File(path);
            // The playback icon shows level 1 only when a non-empty recording file already exists.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                main.playRecordIcon.setImageLevel(0);
            } else {
                main.playRecordIcon.setImageLevel(1);
            }
            main.playRecordIcon.setTag(path);
            main.playRecordLayout.setOnClickListener(new PlayRecordClick(main, path));
            StartRecordClick startRecordClick = new StartRecordClick(main);
            main.recordLayout.setOnClickListener(startRecordClick);
            main.soundPlayer.setOnCompletionListener(new PlaybackCompletionListener(main, tag, 10));
        } else if (main.nextButton.getText().toString().equals("返回")) {
            main.mainActivity.navController.navigate(R.id.id_letterwords);
        } else if (main.nextButton.getText().toString().equals("下一个")) {
            main.showWord(main.currentIndex + 1);
        }
    }
}
