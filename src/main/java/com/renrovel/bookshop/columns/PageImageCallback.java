package com.renrovel.bookshop.columns;

import android.widget.ImageView;

import com.renrovel.speech.utilitis.TaskCallback;

import app.model.AnswerRecord;

/**
 * A page thumbnail of the read-along page list has been downloaded into the pages folder. The list
 * is bound again, so the row scales the picture and adds its done badge as for a cached file.
 */
public final class PageImageCallback implements TaskCallback {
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
    public void onMessage(String msg) {
        // A failed download ("ERR_..." text) leaves the row as it is.
        if (msg == null || msg.startsWith("ERR_")) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
