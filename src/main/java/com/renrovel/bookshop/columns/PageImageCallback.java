/*
 * Thumbnail handler of the read-along page list, with two entry points. A decoded bitmap goes
 * straight into the given image view. A saved-file message rebinds the whole adapter instead, so
 * rows pick up the file when they are bound.
 */
package com.renrovel.bookshop.columns;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.TaskCallback;

import app.model.AnswerRecord;

/**
 * A page thumbnail of the read-along page list has been downloaded. From BitmapLoadTask the picture
 * goes straight into the row (the file is still being saved); from BackgroundTask the file is in
 * the pages folder, and the list is bound again so the row scales it and adds its done badge.
 */
public final class PageImageCallback implements BitmapCallback, TaskCallback {
    public final MultiViewAdapter adapter;
    public final AnswerRecord item;
    public final ImageView imageView;
    public final int kind;

    public PageImageCallback(MultiViewAdapter adapter, AnswerRecord item, ImageView imageView, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
        this.kind = kind;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap means the load failed, and the row keeps whatever it showed.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onMessage(String msg) {
        // A failed download ("ERR_..." text) leaves the row as it is.
        if (msg == null || msg.startsWith("ERR_")) {
            return;
        }
        // Every visible row is rebound, not only this item's, so each successful download costs
        // one full rebind of the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
