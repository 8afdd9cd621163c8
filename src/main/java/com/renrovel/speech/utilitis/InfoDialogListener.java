/*
 * Callback to which an InfoDialog reports its closing button and its mode.
 */
package com.renrovel.speech.utilitis;

/**
 * Told which InfoDialog button closed it: 1 OK, 0 cancel, 2 close; mode is the dialog's own mode.
 */
public interface InfoDialogListener {
    void onResult(int result, int mode);
}
