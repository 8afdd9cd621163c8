/*
 * Runs one speech translation recognition on a background thread and applies its outcome on the UI
 * thread. doInBackground blocks on recognizeOnceAsync and keeps the result in a field instead of
 * returning it. onPostExecute reads that field and reaches a PrivacyDialog through the owner's
 * MultiTaskHolder; its fields carry the TranslateFragment, a history item, a state and a string. A
 * translated result fills the item and refreshes the chat adapter. No match or cancellation
 * instead asks the fragment for an audio translation.
 */
package com.renrovel.speech.utilitis;

import android.os.AsyncTask;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import app.snackbar.MultiTaskHolder;
import app.translate.speech.TranslateHistoryItem;
import state.GameState;

public final class TranslationTask extends AsyncTask {
	public final TranslationRecognizer recognizer;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
	 * which runs afterwards.
	 */
	public TranslationRecognitionResult translationResult;
	public final DownloadCallback owner;

	public TranslationTask(DownloadCallback owner, TranslationRecognizer recognizer) {
		this.owner = owner;
		this.recognizer = recognizer;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		String[] strings = (String[]) params;
		// Cleared first so that a failed or interrupted recognition leaves null, which
		// onPostExecute treats as nothing to apply.
		this.translationResult = null;

		try {
			TranslationRecognitionResult result = (TranslationRecognitionResult) this.recognizer.recognizeOnceAsync().get();
			this.translationResult = result;
		} catch (ExecutionException | InterruptedException e) {
			e.printStackTrace();
		}
		// Always returns null, so the object reaching onPostExecute is always null; the real
		// result travels through translationResult.
		return null;
	}

	@Override
	public final void onPostExecute(Object object) {
		String translatedText = (String) object;
		TranslationRecognitionResult result = this.translationResult;
		DownloadCallback dispatcher = this.owner;

		if (result != null) {
			ResultReason reason = result.getReason();
			ResultReason translated = ResultReason.TranslatedSpeech;

			MultiTaskHolder holder1 = (MultiTaskHolder) dispatcher.target;
			PrivacyDialog dialogOrController = (PrivacyDialog) holder1.extra;

			if (reason == translated) {
				String candidateText = "";
				// Takes the first non-null translation in map iteration order. An empty map leaves
				// "", while a map holding only null values leaves null.
				for (Map.Entry<String, String> entry : result.getTranslations().entrySet()) {
					candidateText = entry.getValue();
					if (candidateText != null) {
						break;
					}
				}

				if (dialogOrController != null) {
					TranslateFragment fragment = (TranslateFragment) dialogOrController.callback;
					TranslateHistoryItem item = (TranslateHistoryItem) dialogOrController.dialog;

					// The existing item is updated in place, then appended to
					// GameState.historyItems before the adapter is told to redraw.
					item.type = 1;
					item.text = candidateText;

					// 添加到历史记录并刷新 UI
					GameState.historyItems.add(item);
					fragment.chatAdapter.notifyDataSetChanged();
				}
			} else {
				// Any other reason changes nothing in the UI.
				if (reason == ResultReason.NoMatch || reason == ResultReason.Canceled) {
					if (dialogOrController != null) {
						TranslateFragment fragment = (TranslateFragment) dialogOrController.callback;
						TranslateFragment.requestAudioTranslation(
							fragment,
							dialogOrController.state,
							(String) dialogOrController.activity
						);
					}
				}
			}
		}
	}

	@Override
	public final void onProgressUpdate(Object[] values) {
		Integer[] newTextSegments = (Integer[]) values;
		super.onProgressUpdate(newTextSegments);
	}
}
