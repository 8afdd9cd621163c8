/*
 * Declares a callback that receives an int array together with a length.
 */
package com.renrovel.speech.utilitis;

public interface DataCallback {
    void onData(int[] data, int length);
}
