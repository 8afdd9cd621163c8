/*
 * Runs after the system permission dialog. On a grant it stops any playing question audio, points
 * the shared recorder at the page's file prefix, and starts a countdown timer and the recorder
 * together. State is shared through fields of the exerType8 page, such as the recording flag, the
 * play count, the icons and the timer.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;

import java.util.Locale;

import click.MultiHolder;

/**
 * Result of the microphone permission request (code 9) of the exercise pages. Kind 25 starts the
 * recording of the 语音测评题 (exerType8) once the permission is granted: the recording is saved
 * as book&lt;id&gt;/audio/&lt;userId&gt;_&lt;pageIndex&gt; (+ ".wav" after conversion), stopped by the
 * countdown or a second tap, and then scored through MultiHolder kind 13.
 */
public final class PermissionCallback implements DataCallback {
    public final int kind;
    public final Object owner;

    public PermissionCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onData(int[] grantResults, int requestCode) {
        if (requestCode != 9)
            return;
        // owner must be the RecordToggleClickListener that made the request; its host is the page
        // being recorded.
        RecordToggleClickListener listener = (RecordToggleClickListener) owner;
        exerType8 page = listener.host;
        // A page that finished or was stopped while the dialog was open ignores the result, so no
        // recording starts for a page that is gone.
        if (page.mainActivity == null || page.mainActivity.isFinishing() || page.stopped)
            return;
        // If the request was cancelled the result array is empty.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            page.attemptIndex = 0;
            Toast.makeText(page.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (page.mediaPlayer != null && page.mediaPlayer.isPlaying()) {
            page.mediaPlayer.stop();
        }
        // Example: userId 57 and pageIndex 3 give the name 57_3 inside the book's audio folder.
        String fileName = MainApp.settings.userId + "_" + page.question.pageIndex;
        String prefix = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/" + fileName;
        page.recordingActive = true;
        page.recordPlayCount++;
        page.recordIcon.setImageLevel(0);
        page.playRecordIcon.setImageLevel(0);
        // The same countdownSeconds drives the prompt and the timer below; for example, 15 shows
        // 15 seconds and sets 15000 ms.
        page.recordText.setText(String.format(Locale.CHINESE, "点击停止或%d秒后结束", page.countdownSeconds));
        page.audioRecorder = ConstantsHolder.instance;
        // Kind 13 converts the recording to wav and sends it for scoring when it ends.
        page.audioRecorder.prepare(prefix, new MultiHolder(listener, prefix, fileName, 13));
        // The timer stops the recording after countdownSeconds (DelayedActionTimer kind 3).
        page.countDownTimer = new DelayedActionTimer(page, page.countdownSeconds * 1000L);
        page.countDownTimer.start();
        // prepare, with its completion holder, is called before start, and the timer is already
        // running when recording begins.
        page.audioRecorder.start();
    }
}
