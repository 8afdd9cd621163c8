/*
 * Saves the picture currently shown in the zoom dialog. A tap picks the bitmap for the pager's
 * current page and passes it, with the dialog, to an AppUiHandler. That handler goes to
 * BaseActivity.requestPermissionsWithRationale with request code 5 and the write-storage
 * permission.
 */
package com.renrovel.speech.utilitis;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;

import app.ui.callbacks.AppUiHandler;

/**
 * The save button of the zoomed image: once storage may be written, AppUiHandler.onData saves the
 * picture shown now into the photo album.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final ImageScaleDialog dialog;

    public SaveClickListener(ImageScaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.bitmaps == null || dialog.bitmaps.isEmpty()) return;
        // The page index is capped at the last bitmap, so page 4 with only 3 bitmaps saves bitmap
        // 2 instead of failing.
        Bitmap shown = dialog.bitmaps.get(Math.min(dialog.pager.getCurrentItem(), dialog.bitmaps.size() - 1));
        ((BaseActivity) dialog.owner).requestPermissionsWithRationale(5, new AppUiHandler(dialog, shown, 0),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
