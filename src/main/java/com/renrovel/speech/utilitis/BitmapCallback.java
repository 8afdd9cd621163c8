/*
 * Receives on the main thread the bitmap a BitmapLoadTask produced, which is null when the
 * download or decode failed.
 */
package com.renrovel.speech.utilitis;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapLoaded(final Bitmap bitmap);
}
