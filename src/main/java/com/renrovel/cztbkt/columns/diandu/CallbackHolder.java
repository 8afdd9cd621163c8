/*
 * CallbackAction implements three interfaces at once, so one instance can be passed wherever any
 * of them is expected. Each method acts only for its own mode and returns silently for every other
 * mode. Each branch casts target to the listener type of its mode and then works on that
 * listener's fragment.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.content.pm.PackageManager;

import com.renrovel.speech.utilitis.DataCallback;

/**
 * Callbacks of the page-track screen. CallbackAction serves one role per instance: mode picks the
 * branch and fixes the runtime class of target.
 */
public final class CallbackHolder {

    /**
     * Result of TextSettingsDialog: result 1 is OK with the chosen values, 0 is cancel.
     */
    public interface SettingsCallback {
        /**
         * speed, textMode and originalSound mean something only when result is 1.
         */
        void onSettingsResult(int result, int speed, int textMode, boolean originalSound);
    }

    /**
     * Mode 19: target is a PlayClickListener3 (successive play dialog). Mode 20: target is a
     * RecordClickListener (microphone permission for my-read). Mode 21: target is a
     * MenuClickListener (reading settings).
     */
    public static final class CallbackAction implements SettingsCallback, DataCallback, ReadControlListener {
        /**
         * Set once. Only 19, 20 and 21 are tested, so any other value makes every method do
         * nothing.
         */
        public final int mode;
        public final Object target;

        public CallbackAction(int mode, Object target) {
            this.mode = mode;
            this.target = target;
        }

        @Override
        public void onSettingsResult(int result, int speed, int textMode, boolean originalSound) {
            // A cancel (result 0) leaves the fragment's speed, text mode and sound setting
            // unchanged.
            if (mode == 21 && result == 1) {
                trackFragment fragment = ((MenuClickListener) target).fragment;
                fragment.speed = speed;
                fragment.showTextMode = textMode;
                fragment.originalSound = originalSound;
            }
        }

        @Override
        public void onData(int[] grantResults, int requestCode) {
            // An empty result array counts as a denial, and then the play mode stays as it is.
            if (mode == 20 && requestCode == 9 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackFragment.setPlayMode(((RecordClickListener) target).fragment, 10);
            }
        }

        /** The dialog was closed: successive play ends and the page goes back to mode 0. */
        @Override
        public void release() {
            if (mode == 19) {
                trackFragment.setPlayMode(((PlayClickListener3) target).fragment, 0);
            }
        }

        /** Every sentence of the page has been read: the page is marked done. */
        @Override
        public void onPause() {
            if (mode == 19) {
                trackFragment.markPageDone(((PlayClickListener3) target).fragment);
            }
        }
    }
}
