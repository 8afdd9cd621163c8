/*
 * Callback receiving text messages and integer progress values, in the style of AsyncTask progress
 * updates.
 */
package com.renrovel.speech.utilitis;

public interface TaskCallback {

    void onMessage(final String msg);

    void onProgress(final Integer... values);
}
