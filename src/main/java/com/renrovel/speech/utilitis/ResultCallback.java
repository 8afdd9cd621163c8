/*
 * Single-method callback that delivers a StringHolder response to onResult.
 */
package com.renrovel.speech.utilitis;

public interface ResultCallback {
    void onResult(StringHolder response);
}
