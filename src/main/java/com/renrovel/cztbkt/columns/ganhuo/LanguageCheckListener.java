/*
 * Declares a single no-argument callback, onStateChanged, for implementers to supply.
 */
package com.renrovel.cztbkt.columns.ganhuo;

public interface LanguageCheckListener {

    void onStateChanged();
}
