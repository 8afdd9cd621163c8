/*
 * Callback interface with a completion hook and a status-code hook.
 */
package com.renrovel.speech.utilitis;

public interface LanguageCheckListener {

    void onFinished();
    void onStatusChanged(int code);
}
