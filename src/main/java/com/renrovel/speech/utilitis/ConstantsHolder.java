package com.renrovel.speech.utilitis;

/**
 * Holds one shared AudioPlayer, created when this class is first loaded.
 */
public abstract class ConstantsHolder {
    public static final AudioPlayer instance = new AudioPlayer();
}
