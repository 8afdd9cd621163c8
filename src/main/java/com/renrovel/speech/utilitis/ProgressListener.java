package com.renrovel.speech.utilitis;

/**
 * Receives the outcome of a pronunciation score request (AudioScoreRequest).
 */
public interface ProgressListener {
    /**
     * status is 0 on success, negative or 101 on failure; score is the total score text, stars the
     * rating from 0 to 5, comment the feedback line and image the score image name ("-1" when
     * none).
     */
    void onResult(int status, String score, int stars, String comment, String image);
}
