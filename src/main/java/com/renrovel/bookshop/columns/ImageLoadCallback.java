/*
 * Image setter for list rows, fed along two paths: a bitmap that is already decoded, or the path
 * of a saved file that is decoded here. Both paths write only non-null bitmaps into the same view,
 * so a failure on either path leaves the current image in place.
 */
package com.renrovel.bookshop.columns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.TaskCallback;

/**
 * Puts a downloaded picture into a list row's image view. It serves both BitmapLoadTask (the decoded
 * bitmap) and BackgroundTask (the path of the saved file, or an "ERR_" text on failure). kind names
 * the list: 0 book covers, 2 word list, 3 video words, 4 word book, 6 letter words.
 */
public final class ImageLoadCallback implements BitmapCallback, TaskCallback {
    public final ImageView imageView;
    public final int kind;

    public ImageLoadCallback(ImageView imageView, int kind) {
        this.imageView = imageView;
        this.kind = kind;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A failed load gives null, which leaves the view as it was.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMessage(String msg) {
        // A null message, or one that starts with "ERR_", means the download failed, and the view
        // keeps what it showed.
        if (msg == null || msg.startsWith("ERR_")) {
            return;
        }
        // decodeFile returns null for a missing or unreadable file, so a bad path also leaves the
        // view unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(msg);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
