/*
 * Handles translation-synthesis events from the speech SDK. Each event's audio bytes are written
 * to the path held in the holder's target, replacing the file's contents each time. When the
 * result reason is SynthesizingAudioCompleted, the handler updates a history item and removes
 * itself from the recognizer.
 */
package com.renrovel.speech.utilitis;

import android.util.Log;

import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.translation.TranslationSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationSynthesisResult;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import java.io.FileOutputStream;
import java.io.IOException;

import app.snackbar.MultiTaskHolder;
import app.translate.speech.TranslateHistoryItem;

public final class SynthesizingHandler implements EventHandler {
    /**
     * Fields used: target is the output path, extra is a PrivacyDialog or null, payload is the
     * TranslationRecognizer, and source is the handler to unregister.
     */
    public final MultiTaskHolder owner;

    public SynthesizingHandler(MultiTaskHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void onEvent(Object obj, Object obj2) {
        TranslationSynthesisEventArgs e = (TranslationSynthesisEventArgs) obj2;
        TranslationSynthesisResult result = e.getResult();
        byte[] audio = result.getAudio();
        // An empty audio array skips the write, leaving the file untouched. IO errors are only
        // printed, and completion handling still follows.
        if (audio.length > 0) {
            try (FileOutputStream stream = new FileOutputStream((String) owner.target)) {
                stream.write(audio);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Log.e("MicroTranslator", result.getReason().toString());
        // If extra is set, the PrivacyDialog's fields are reused as the history item, the
        // translated text and the fragment. The item is marked contentKind 3 and UiRunnable(1,
        // dialog) is posted to the UI thread. Unregistering from synthesizing happens even when
        // extra is null.
        if (result.getReason() == ResultReason.SynthesizingAudioCompleted) {
            PrivacyDialog dialog = (PrivacyDialog) owner.extra;
            if (dialog != null) {
                TranslateHistoryItem item = (TranslateHistoryItem) dialog.dialog;
                item.contentKind = 3;
                item.translation = (String) dialog.contentView;
                TranslateFragment fragment = (TranslateFragment) dialog.callback;
                fragment.mainActivity.runOnUiThread(new app.ui.UiRunnable(1, dialog));
            }
            ((TranslationRecognizer) owner.payload).synthesizing.removeEventListener((SynthesizingHandler) owner.source);
        }
    }
}
