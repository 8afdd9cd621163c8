/*
 * Callback interface with one method, onDismiss, taking no arguments and returning nothing.
 */
package com.renrovel.speech.utilitis;

public interface DismissCallback {

    void onDismiss();
}
