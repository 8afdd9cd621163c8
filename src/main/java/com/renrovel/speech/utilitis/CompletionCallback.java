/*
 * Callback with a single no-argument onComplete notification.
 */
package com.renrovel.speech.utilitis;

public interface CompletionCallback {
    void onComplete();
}
