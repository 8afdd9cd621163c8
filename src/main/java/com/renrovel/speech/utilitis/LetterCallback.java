/*
 * Listener that receives ServerResponse objects through onLetter and a separate onDone
 * notification.
 */
package com.renrovel.speech.utilitis;

public interface LetterCallback {
    void onLetter(ServerResponse response);

    void onDone();
}
