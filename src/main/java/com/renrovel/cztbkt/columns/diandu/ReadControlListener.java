/*
 * Declares two callbacks, release and onPause, for controlling reading.
 */
package com.renrovel.cztbkt.columns.diandu;

public interface ReadControlListener {
    void release();

    void onPause();
}
