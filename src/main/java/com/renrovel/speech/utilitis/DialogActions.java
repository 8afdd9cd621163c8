package com.renrovel.speech.utilitis;

/**
 * Confirm and cancel callbacks; DialogCloseListener calls onConfirm after closing its dialog.
 */
public interface DialogActions {

    void onConfirm();

    void onCancel();
}
