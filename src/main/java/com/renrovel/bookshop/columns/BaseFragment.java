/*
 * Turns a translator dictionary reply into the shared BookRecord shown by Dictionary. onResult
 * clears or creates that record and sets its author from the reply's source text. For each
 * translation it adds a definition buffer and, when there are synonyms, a synonym buffer, each
 * tagged with that translation's index. It also passes generated .mp3 paths to
 * Dictionary.queryWord and starts example requests whose replies go to DictionaryLookupCallback. A
 * reply that is empty, or that has no translations, instead stores the result of a new
 * ApiRequestTask.translatePicture call in dictionary.pendingWord.
 */
package com.renrovel.bookshop.columns;

import app.util.PayUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.DismissCallback;
import com.renrovel.speech.utilitis.GameUnitAdapter;
import com.renrovel.speech.utilitis.ResultCallback;
import com.renrovel.speech.utilitis.StringHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks for a dictionary lookup. They fill the shared MainApp.adConfig.currentRecord from a
 * translator JSON reply and show it through dictionary. onDismiss and onResult do nothing once
 * dictionary.stopped is set.
 */
public final class BaseFragment implements DismissCallback, BitmapCallback, ResultCallback {
    /**
     * Screen whose word, language direction, API settings and display methods this callback reads,
     * and whose pendingWord, sequence and flags it writes.
     */
    public final Dictionary dictionary;

    public BaseFragment(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onDismiss() {
        if (dictionary.stopped) {
            return;
        }
        dictionary.showEntry(MainApp.adConfig.currentRecord);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Runs even after dictionary.stopped is set, unlike onDismiss and onResult.
        dictionary.wordImage.setImageBitmap(bitmap);
    }

    @Override
    public void onResult(StringHolder translations) {
        if (dictionary.stopped) {
            return;
        }
        // An existing record is cleared in place, and a new one is created only when none exists.
        // In that case the local record stays null, so later steps re-read
        // MainApp.adConfig.currentRecord.
        BookRecord record = MainApp.adConfig.currentRecord;
        if (record == null) {
            MainApp.adConfig.currentRecord = new BookRecord();
        } else {
            record.reset();
        }
        JSONObject jso;
        // A missing or empty reply falls back to a new request, passing "zh" when
        // translateToEnglish is set and "en" otherwise.
        if (translations == null || TextUtils.isEmpty(translations.value)) {
            if (dictionary.translateToEnglish) {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).translatePicture(String.valueOf(104),
                        dictionary.word, "zh");
            } else {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).translatePicture(String.valueOf(104),
                        dictionary.word, "en");
            }
            return;
        }
        try {
            // Only the first object of the reply array is used.
            JSONArray jsa = new JSONArray(translations.value);
            jso = jsa.optJSONObject(0);
        } catch (JSONException e) {
            // Re-read because the local record is null when the shared record was just created;
            // the error text goes into author, the field the success path fills with the source
            // text.
            record = MainApp.adConfig.currentRecord;
            record.author = "解析数据错误，请重试。";
            dictionary.showEntry(record);
            return;
        }
        // Both fall back to the looked-up word when the reply omits them; normalizedSource is
        // later matched against the back-translations.
        String normalizedSource = jso.optString("normalizedSource", dictionary.word);
        String displaySource = jso.optString("displaySource", dictionary.word);
        MainApp.adConfig.currentRecord.author = displaySource;
        // When not translating to English, the audio path belongs to the source text and its file
        // name is kept as the record's cover, e.g. cover "a1b2c3d4.mp3" with the path under
        // dictionary.audioDir.
        if (!dictionary.translateToEnglish) {
            String audioFilename = AppUtils.generateRandomString(8) + ".mp3";
            MainApp.adConfig.currentRecord.cover = audioFilename;
            Dictionary.queryWord(dictionary, dictionary.firstField, dictionary.secondField,
                    PayUtils.appendTwoStrings(new StringBuilder(), dictionary.audioDir, audioFilename), displaySource);
        }
        JSONArray jsr = jso.optJSONArray("translations");
        if (jsr != null && jsr.length() > 0) {
            for (int i = 0; i < jsr.length(); i++) {
                // Re-read on each pass for the same reason as in the catch block: record may still
                // be null from the start.
                record = MainApp.adConfig.currentRecord;
                jso = jsr.optJSONObject(i);
                String normalizedTarget = jso.optString("normalizedTarget");
                String displayTarget = jso.optString("displayTarget");
                String posTag = jso.optString("posTag");
                // Maps the part-of-speech tag to a short prefix for the definition line, and
                // unknown or missing tags get no prefix; posTag "NOUN" with displayTarget "book"
                // yields the line "n. book".
                switch (posTag) {
                    case "ADJ":
                        posTag = "adj. ";
                        break;
                    case "ADV":
                        posTag = "adv. ";
                        break;
                    case "NOUN":
                        posTag = "n. ";
                        break;
                    case "VERB":
                        posTag = "v. ";
                        break;
                    case "CONJ":
                        posTag = "conj. ";
                        break;
                    case "DET":
                        posTag = "det. ";
                        break;
                    case "MODAL":
                        posTag = "modal v. ";
                        break;
                    case "PREP":
                        posTag = "prep. ";
                        break;
                    case "PRON":
                        posTag = "pron. ";
                        break;
                    default:
                        posTag = "";
                        break;
                }
                // category ties each buffer to its translation index i, which is also handed to
                // the example lookup callback.
                LineBuffer lineBuffer = new LineBuffer("【释义】", false);
                lineBuffer.category = i;
                record.chapters.add(lineBuffer);
                lineBuffer.addLine(posTag + displayTarget);
                // When translating to English the audio belongs to each target instead, and its
                // file name goes into the buffer as a line starting with "##".
                if (dictionary.translateToEnglish) {
                    String audioFile = AppUtils.generateRandomString(8) + ".mp3";
                    lineBuffer.addLine("##" + audioFile);
                    Dictionary.queryWord(dictionary, dictionary.firstField, dictionary.secondField,
                            PayUtils.appendTwoStrings(new StringBuilder(), dictionary.audioDir, audioFile), displayTarget);
                }
                StringBuilder b = new StringBuilder();
                JSONArray backTranslations = jso.optJSONArray("backTranslations");
                if (backTranslations != null) {
                    // sequence and flags restart at zero for each translation that has
                    // back-translations; sequence then counts the example requests started for it.
                    dictionary.sequence = 0;
                    dictionary.flags = 0;
                    // The back-translation equal to the source word starts an example lookup; the others are synonyms.
                    for (int j = 0; j < backTranslations.length(); j++) {
                        jso = backTranslations.optJSONObject(j);
                        String normalizedText = jso.optString("normalizedText");
                        // Back-translations other than the source word become synonyms, each
                        // followed by ";": source "book" with back-translations "book" and
                        // "volume" gives "volume;" and one example request.
                        if (!normalizedSource.equals(normalizedText)) {
                            b.append(jso.optString("displayText")).append(";");
                        } else {
                            String urlMatch;
                            if (dictionary.translateToEnglish) {
                                urlMatch = "https://api.cognitive.microsofttranslator.com/dictionary/examples?api-version=3.0&from=zh-Hans&to=en";
                            } else {
                                urlMatch = "https://api.cognitive.microsofttranslator.com/dictionary/examples?api-version=3.0&from=en&to=zh-Hans";
                            }
                            // The request carries gzip and JSON content headers plus the
                            // subscription key and region taken from dictionary.
                            HashMap<String, String> args = PayUtils.singletonMapPair("Content-Encoding", "gzip", "Content-Type", "application/json");
                            args.put("Ocp-Apim-Subscription-Key", dictionary.subscriptionKey);
                            args.put("Ocp-Apim-Subscription-Region", dictionary.subscriptionRegion);
                            // One pair per request: the matched source text and this translation's
                            // normalized target.
                            JSONArray text = new JSONArray();
                            JSONObject temp = new JSONObject();
                            try {
                                temp.put("Text", normalizedText);
                                temp.put("Translation", normalizedTarget);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            text.put(temp);
                            String strWords = text.toString();
                            // The reply goes to DictionaryLookupCallback with index i rather than
                            // back here.
                            GameUnitAdapter task = new GameUnitAdapter(urlMatch, args, strWords,
                                    new androidx.appcompat.app.DictionaryLookupCallback(i, dictionary));
                            task.execute();
                            dictionary.sequence++;
                        }
                    }
                }
                String synonyms = b.toString();
                // A synonym buffer is added only when at least one back-translation differed from
                // the source word.
                if (synonyms.trim().length() > 0) {
                    lineBuffer = new LineBuffer("【近义词】", false);
                    lineBuffer.category = i;
                    record.chapters.add(lineBuffer);
                    lineBuffer.addLine(b.toString());
                }
            }
            // The record is shown once, after every translation's buffers are added.
            dictionary.showEntry(MainApp.adConfig.currentRecord);
        } else {
            // A reply with no translations takes the same fallback as an empty reply.
            if (dictionary.translateToEnglish) {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).translatePicture(String.valueOf(104),
                        dictionary.word, "zh");
            } else {
                dictionary.pendingWord = new ApiRequestTask(dictionary.mainActivity).translatePicture(String.valueOf(104),
                        dictionary.word, "en");
            }
        }
    }
}
