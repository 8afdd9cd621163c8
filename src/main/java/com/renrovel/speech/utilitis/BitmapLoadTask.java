/*
 * Downloads an image on a background thread, decodes it and hands the bitmap to a callback on the
 * main thread. The only constructor sets async, so writing the bitmap to disk goes to a
 * BitmapSaveThread and the callback does not wait for the file write. Any failure is printed and
 * leaves the result null.
 */
package com.renrovel.speech.utilitis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class BitmapLoadTask extends AsyncTask {

    public final BitmapCallback callback;
    public final boolean async;

    public BitmapLoadTask(final BitmapCallback callback) {
        this.callback = callback;
        async = true;
    }

    /** Cancels the load that a recycled row's image view still waits for, and forgets it. */
    public static void cancelPending(final ImageView view) {
        final Object pending = view.getTag();
        if (pending instanceof BitmapLoadTask) ((BitmapLoadTask) pending).cancel(false);
        view.setTag(null);
    }

    @Override
    public final Object doInBackground(final Object[] objects) {
        Bitmap bitmap = null;
        final String src = (String) objects[0];
        final String savePath = (String) objects[1];
        try {
            final InputStream inputStream = new URL(src).openStream();
            // decodeStream returns null for data it cannot decode; that null is still returned and
            // reaches the callback.
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (async)
                new BitmapSaveThread(bitmap, savePath, inputStream).start();
            else {
                if (bitmap.getByteCount() > 0) {
                    final FileOutputStream fos = new FileOutputStream(
                            new File(savePath)
                    );
                    //noinspection ConstantConditions
                    bitmap.compress(
                            savePath.endsWith(".png") ?
                                    Bitmap.CompressFormat.PNG :
                                    Bitmap.CompressFormat.JPEG,
                            100,
                            fos
                    );
                    fos.flush();
                    fos.close();
                }
                inputStream.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public final void onPostExecute(final Object o) {
        // Runs on the main thread, as AsyncTask does for onPostExecute.
        final Bitmap bitmap = (Bitmap) o;
        callback.onBitmapLoaded(bitmap);
    }
}
