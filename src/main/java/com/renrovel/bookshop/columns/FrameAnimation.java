/*
 * Callback that puts a loaded bitmap into the ImageView it was built with.
 */
package com.renrovel.bookshop.columns;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renrovel.speech.utilitis.BitmapCallback;

public final class FrameAnimation implements BitmapCallback {

    public final ImageView imageView;

    /**
     * Fixed at construction; it only selects a branch of the switch in onBitmapLoaded.
     */
    public final int mode;

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Every branch, default included, makes the same setImageBitmap call, so the view shows
        // the bitmap whatever mode holds.
        switch (mode) {
            case 0:
                imageView.setImageBitmap(bitmap);
                break;
            case 1:
                imageView.setImageBitmap(bitmap);
                break;
            case 2:
                imageView.setImageBitmap(bitmap);
                break;
            case 3:
                imageView.setImageBitmap(bitmap);
                break;
            case 4:
                imageView.setImageBitmap(bitmap);
                break;
            case 5:
                imageView.setImageBitmap(bitmap);
                break;
            default:
                imageView.setImageBitmap(bitmap);
                break;
        }
    }

    public FrameAnimation(ImageView imageView, int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }

}
