package com.renrovel.speech.utilitis;

/**
 * Holds one shared AudioRecorder, created when this class is first loaded.
 */
public abstract class ConstantsHolder {
    public static final AudioRecorder instance = new AudioRecorder();
}
