/*
 * Sends a recorded audio file with its word and definition to a scoring endpoint and turns the
 * JSON-array reply into one listener result. The constructor builds the request, starts it on the
 * shared cached thread pool and keeps the request's nonce. onLetter accepts only replies whose
 * echoed text matches that nonce. Each failure reports a negative code with message and image
 * "-1", a dropped connection reports 101, and success reports 0 with score, duration, feedback and
 * image.
 */
package com.renrovel.speech.utilitis;

import app.util.PayUtils;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;


public final class AudioScoreRequest implements LetterCallback {

    // region Attributes
    public final ProgressListener listener;
    /**
     * Nonce of the request this object sent; field 3 of a reply must equal it, so replies meant
     * for other requests are ignored.
     */
    public final String referenceText;
    // endregion

    public AudioScoreRequest(final String audioUrl, final String word,
                      final String definition, final int grade, final ProgressListener listener) {
        this.listener = listener;
        final ApiRequestTask request = new ApiRequestTask(this);
        // The function id 21 sent here is the value onLetter requires back in field 2; the grade
        // goes as the unit id.
        final HashMap params = PayUtils.singletonMapPair(
                "funcid", String.valueOf(21),
                "unitid", String.valueOf(grade)
        );
        params.put("format", "pcm");
        request.addCommonParams(params);
        request.requestMode = 3;
        request.url = "https://app.vendor.example/v3/Ufiles/audioscore";
        request.setUploadData("AudioScore", word, audioUrl, definition);
        request.executeOnExecutor(
                ApiRequestTask.cachedThreadPool,
                new String[0]
        );
        referenceText = request.nonce;
    }

    @Override
    public void onLetter(final ServerResponse letter) {
        if (TextUtils.isEmpty(letter.envelope)) {
            listener.onResult(
                    -1,
                    "", 0, "-1：打分出现错误。",
                    "-1"
            );
            return;
        }
        final JSONArray data;
        try {
            data = new JSONArray(letter.envelope);
        } catch (final JSONException e) {
            listener.onResult(
                    -2,
                    "", 0, "-2：打分出现错误。",
                    "-1"
            );
            return;
        }
        // Reply layout is [status, nonce, function id, echoed text, result array]; a missing
        // status reads as -1 and is reported as code -3.
        final int status = data.optInt(0, -1);
        final String nonce = data.optString(1, "");
        if (status != 0) {
            listener.onResult(
                    -3,
                    "", 0, "-3：打分出现错误。",
                    "-1"
            );
            return;
        }
        final int apiFunc = data.optInt(2, 0);
        final String respReferenceText = data.optString(3, "");
        if (letter.body.isEmpty())
            letter.body = nonce;
        // A reply with another function id or echoed text is dropped silently, with no listener
        // call at all.
        if (apiFunc == 21 && (respReferenceText.equals(referenceText))) {
            final JSONArray resultArray = data.optJSONArray(4);
            if (resultArray == null) {
                listener.onResult(
                        -4,
                        "", 0, "-4：打分出现错误。",
                        "-1"
                );
                return;
            }

            // A missing score defaults to "-1.0", which the check below reports as code -5, so a
            // reply without a score counts as a failed attempt.
            final String finalScore = resultArray.optString(0, "-1.0");
            final String feedback = resultArray.optString(1, "加油哦～");
            final int audioDuration = resultArray.optInt(2, 0);
            final String scaleImage = resultArray.optString(3, "").trim();
            // A blank image becomes "-1", the same placeholder every error path sends.
            final String finalScaleImage = TextUtils.isEmpty(scaleImage) ? "-1" : scaleImage;

            if (finalScore.equals("-1.0")) {
                listener.onResult(
                        -5,
                        "", 0, "-5：打分失败，请重试。",
                        finalScaleImage
                );
                return;
            }

            listener.onResult(
                    0,
                    finalScore, audioDuration, feedback,
                    finalScaleImage
            );
        }
    }

    @Override
    public void onDone() {
        listener.onResult(
                101,
                "", 0, "101：网络连接中断。",
                "-1"
        );
    }
}
