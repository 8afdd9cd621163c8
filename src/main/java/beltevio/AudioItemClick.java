/*
 * Plays a word's audio when one of the two audio icons is tapped. It plays either straight from
 * the URL in the view's tag or, when sound is on and the word has more than one character, spells
 * the word out letter by letter first. The spelled clip is built by copying slices of
 * main.letterData into one buffer, written to a temp file and handed to TaskRunnable. Meanwhile
 * the PlayUrlTask for the tag waits in main.audioController, so CompletionListener mode 1 can play
 * it next. main.counter holds the id of the icon in use, whose image level PreparedListener and
 * CompletionListener switch.
 */
package beltevio;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.cztbkt.columns.alphabet.TaskRunnable;
import com.renrovel.speech.utilitis.AppUtils;

import app.media.PlayUrlTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class AudioItemClick implements View.OnClickListener {
    public final LetterMain main;

    public AudioItemClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        String str;
        // Taps do nothing while wordSelected is false. The spelling branch sets it false, so once
        // a spelling starts, taps are ignored until wordSelected is set true again.
        if (main.wordPlayer != null && main.wordSelected) {
            View view2;
            // An icon that is still playing is stopped, and its image goes back to level 1, the
            // idle level that CompletionListener also uses.
            if (main.wordPlayer.isPlaying()) {
                main.wordPlayer.stop();
                view2 = main.rootView.findViewById(main.counter);
                if (view2 instanceof ImageView) {
                    ((ImageView) view2).setImageLevel(1);
                }
            }
            main.counter = view.getId();
            str = (String) view.getTag();
            // Tags shorter than three characters, and views other than ivAudio1 and ivAudio0, get
            // nothing beyond the stop above.
            if (str != null && str.length() >= 3) {
                if (view.getId() == R.id.ivAudio1 || view.getId() == R.id.ivAudio0) {
                    LetterMain.rotateWordImage(main);
                    int enToCnAudio;
                    String text;
                    PlayUrlTask audTask;
                    long delayTime;
                    String textForAudio;
                    byte[] audioContent;
                    int startIndex;
                    int audioLength;
                    char[] characters;
                    int totalLength;
                    Handler innerHandler;
                    if (!main.soundEnabled || main.englishWordText.getText().toString().length() <= 1) {
                        main.audioController = null;
                        main.wordSelected = true;
                        if (main.wordPlayer != null) {
                            try {
                                main.wordPlayer.reset();
                                main.wordPlayer.setDataSource(str);
                                main.wordPlayer.prepare();
                                main.wordPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // ivAudio1 gives mode 0 with 1100 ms per character; ivAudio0 gives mode 1
                        // with 700 ms.
                        enToCnAudio = view.getId() == R.id.ivAudio1 ? 0 : 1;
                        main.wordSelected = false;
                        text = main.englishWordText.getText().toString();
                        audTask = new PlayUrlTask(this, str);
                        long timerInterval = (enToCnAudio == 0 ? 1100 : 700);
                        // The timer length counts every character of the raw text, not only
                        // letters. For example, "cat" on ivAudio1 gives 3 × 1100 = 3300 ms, plus
                        // 100 ms when passed to PlaybackTimer, with a 1100 ms interval.
                        delayTime = (text.length()) * (enToCnAudio == 0 ? 1100 : 700);
                        main.hintTimer = new PlaybackTimer(main, delayTime + 100, timerInterval);
                        main.audioController = audTask;
                        // Non-letters are stripped and the rest is uppercased, so each character
                        // lies in 'A'..'Z' (65..90) and maps to slot 0..25 of a 26-entry group.
                        textForAudio = text.replaceAll("[^a-zA-Z]", "").toUpperCase(Locale.ROOT);
                        audioContent = new byte[320000];
                        audioLength = 0;
                        characters = textForAudio.toCharArray();
                        main.hintTimer.start();
                        // Join each letter's clip, cut from the letter audio data by the offset table
                        for (int charIndex = 0; charIndex < characters.length; ++charIndex) {
                            // The offset table is read in groups of 26. The group is mode × 2,
                            // plus 1 for the last letter, so groups 0 and 1 serve ivAudio1 and
                            // groups 2 and 3 serve ivAudio0.
                            totalLength = enToCnAudio * 2;
                            if (charIndex == characters.length - 1) {
                                totalLength += 1;
                            }
                            // Each clip runs from one entry to the next. For "CAT" on ivAudio1,
                            // 'C' uses entries 2 and 3, 'A' uses 0 and 1, and the final 'T' uses
                            // 84 + 26 − 65 = 45 and 46.
                            startIndex = AppUtils.noResIds[((int) characters[charIndex]) + (totalLength * 26) - 65];
                            int endIndex = AppUtils.noResIds[((int) characters[charIndex]) + (totalLength * 26) - 64];
                            System.arraycopy(main.letterData, startIndex, audioContent, audioLength, endIndex - startIndex);
                            audioLength += endIndex - startIndex;
                        }
                        try {
                            // The joined bytes overwrite TempLetter in the files dir on each
                            // spelling. deleteOnExit only marks the file for removal when the JVM
                            // ends.
                            File audioFile = new File(MainApp.filesDirPath + "/TempLetter");
                            audioFile.deleteOnExit();
                            FileOutputStream writer = new FileOutputStream(audioFile);
                            writer.write(audioContent, 0, audioLength);
                            writer.close();
                            innerHandler = new Handler();
                            // The file and the URL task are posted to TaskRunnable with code 11 on
                            // the current thread's looper, after this click returns.
                            innerHandler.post(new TaskRunnable(this.main, audioFile, audTask, 11));
                            return;
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            // If writing the file fails, the spelling is skipped and the word's
                            // URL audio plays at once.
                            audTask.play();
                            return;
                        }
                    }
                }
            }
        }
    }
}
