package com.renrovel.cztbkt.columns.exercisedialog;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.textbook.RecordClickListener;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;

import java.util.Locale;

import app.model.PracticeConfig;
import click.MultiHolder;

/**
 * Permission results. mode picks the branch and fixes the runtime class of target.
 * Mode 10: target is the textbook's RecordClickListener; a granted microphone starts the
 * follow-reading recording of the selected sentence.
 */
public final class ActionCallback implements DataCallback {
    public final int mode;
    public final Object target;

    public ActionCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onData(int[] grantResults, int requestCode) {
        if (mode != 10 || requestCode != 9) return;
        // An empty result array is a denial, and nothing is recorded.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        RecordClickListener listener = (RecordClickListener) target;
        TextbookMain main = listener.owner;
        if (main.stopped || main.pendingCount != 0) return;
        if (main.currentSentenceIndex < 0 || main.currentSentenceIndex >= main.sentenceList.size()) {
            Toast.makeText(main.mainActivity, "请点击选择跟读的句子。", Toast.LENGTH_SHORT).show();
            return;
        }
        PracticeConfig config = (PracticeConfig) main.sentenceList.get(main.currentSentenceIndex);
        main.stopPlayback();
        // 1 = recording. The recording is saved as audioBaseDir + userId + "_" + audioIndex, the
        // name the play-recording button and the score display look for (+ ".wav").
        main.pendingCount = 1;
        main.selectedPosition = config.audioIndex;
        String prefix = main.audioBaseDir + MainApp.settings.userId + "_" + main.selectedPosition;
        main.recordImage.setImageLevel(0);
        main.playRecordImage.setImageLevel(0);
        main.scoreText.setText("");
        // The seek bar shows the recording time, up to the reading time of the sentence.
        int recordMs = main.scoreSeconds * 1000;
        main.audioSeekBar.setMax(recordMs);
        main.audioSeekBar.setProgress(0);
        main.progressText.setText("0:00.000");
        main.endTimeText.setText(String.format(Locale.CHINESE, "%d:%02d.%03d",
                main.scoreSeconds / 60, main.scoreSeconds % 60, 0));
        main.audioRecorder = ConstantsHolder.instance;
        // Kind 21 converts the recording to wav and sends it for scoring when it ends.
        main.audioRecorder.prepare(prefix, new MultiHolder(listener, prefix, config.scoreTitle, 21));
        // The timer stops the recording after scoreSeconds (DelayedActionTimer kind 7).
        main.autoPlayTimer = new DelayedActionTimer(main, recordMs);
        main.autoPlayTimer.start();
        main.audioRecorder.start();
    }
}
