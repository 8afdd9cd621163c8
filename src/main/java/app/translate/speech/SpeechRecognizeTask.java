/*
 * Runs when a recording finishes. It converts the PCM capture to WAV, logs it as a history item,
 * and then translates it, either through cloud keys on a background pool or through the fragment's
 * own audio request. It relies on TranslateRecordHandler having set lastTimestamp and chosen the
 * mode before recording began.
 */
package app.translate.speech;

import app.snackbar.MultiTaskHolder;
import state.GameState;
import app.ui.UiRunnable;
import app.util.PayUtils;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.PrivacyDialog;
import com.renrovel.speech.utilitis.TranslationTask;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

public final class SpeechRecognizeTask implements CompletionCallback {
    public final TranslateRecordHandler handler;
    public final String baseName;
    /**
     * This is 0 when the fragment's input language was 1 and 1 otherwise, as chosen in
     * TranslateRecordHandler.onData.
     */
    public final int language;

    public SpeechRecognizeTask(TranslateRecordHandler f, String b, int aiMode) {

        this.handler = f;
        this.baseName = b;
        this.language = aiMode;
    }

    @Override
    public final void onComplete() {
        StringBuilder builder = new StringBuilder();
        TranslateRecordHandler self = handler;
        TranslateFragment fragment = self.fragment;
        StringBuilder prefixBuilder = builder.append(fragment.cacheDir);
        String name = baseName;
        String pcmPath = PayUtils.appendTwoStrings(prefixBuilder, name, "_out.pcm");
        String wavPath = fragment.cacheDir + name + ".wav";
        AppUtils.convertPcmToWav(pcmPath, wavPath);
        // Elapsed time since onData stamped lastTimestamp; a start at 1000 ms and completion at
        // 4500 ms gives 3500. It is measured before the existence check but used only if the WAV
        // exists.
        int duration = (int) (System.currentTimeMillis() - fragment.lastTimestamp);
        // A failed conversion ends here silently, with no history entry and no translation.
        if (!PayUtils.fileExists(wavPath)) {
            return;
        }

        TranslateHistoryItem item = new TranslateHistoryItem();
        item.type = 0;
        item.contentKind = 1;
        item.durationMs = duration;
        item.translation = wavPath;
        // The entry joins the shared list on this thread before the UI update is queued.
        GameState.historyItems.add(item);
        fragment.mainActivity.runOnUiThread(new UiRunnable(2, self));
        boolean cloudSpeech = fragment.mainActivity.keyReady;
        int mode = this.language;
        if (cloudSpeech) {
            String sourcePath = fragment.cacheDir + name + ".wav";
            // A fresh random name keeps the translated output from overwriting the recording.
            String outputPath = fragment.cacheDir + AppUtils.generateRandomString(8) + "_out.wav";
            TranslateHistoryItem resultItem = new TranslateHistoryItem();
            MainActivity activity = fragment.mainActivity;
            MultiTaskHolder taskHolder = new MultiTaskHolder(activity.hwKey3, activity.hwKey4, mode, sourcePath, outputPath,
                    new PrivacyDialog(fragment, resultItem, outputPath, mode, name));
            TranslationTask translationTask = new TranslationTask(new DownloadCallback(26, taskHolder), (TranslationRecognizer) taskHolder.payload);
            translationTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
            // Returning here skips the fallback request below.
            return;
        }
        TranslateFragment.requestAudioTranslation(fragment, mode, name);
    }
}
