/*
 * Background thread whose constructor picks one of two jobs. Mode 0 writes a downloaded bitmap to
 * a file and closes its source stream. Mode 1 builds a QR-code image once, saves it as PNG and
 * posts it to an image view. The three Object fields hold different types per mode, so each branch
 * casts them back exactly as its constructor stored them. Errors are printed, not thrown.
 */
package com.renrovel.speech.utilitis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import alipay.ActionRunnable;
import com.renrovel.cztbkt.columns.settings.productInfo;
import com.renrovel.cztbkt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapSaveThread extends Thread {

    public final int mode;
    public final Object target; // mode 0: Bitmap, mode 1: File
    public final Object path; // mode 0: String(save path), mode 1: ImageView
    public final Object source; // mode 0: InputStream, mode 1: productInfo

    public BitmapSaveThread(final Bitmap bitmap, final String path, final InputStream inputStream) {
        mode = 0;
        target = bitmap;
        this.path = path;
        source = inputStream;
    }

    public BitmapSaveThread(final productInfo activity, final File file, final ImageView imageView) {
        mode = 1;
        source = activity;
        target = file;
        path = imageView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                final String savePath = (String) path;
                final Bitmap bitmap = (Bitmap) target;
                try {
                    // An empty bitmap writes no file; the stream is still closed unless an
                    // exception came first.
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
                    ((InputStream) source).close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                final productInfo act = (productInfo) source;
                final File savePNG = (File) target;
                try {
                    // createNewFile returns false when the file already exists, so the QR image is
                    // built only the first time and later runs do nothing.
                    if (savePNG.createNewFile()) {
                        final String baseUrl = "https://app.vendor.example/v3/Ufiles/wxlink?" +
                                "appid=YOUR_APP_ID" +
                                "&source=YOUR_APP_ID";
                        final Bitmap logo = BitmapFactory.decodeResource(
                                act.getResources(), R.drawable.logo_bar);
                        // 200 by 200 pixels, drawn in the primary dark color with the bar logo.
                        final Bitmap qrCode = AppUtils.createQrCodeBitmap(
                                baseUrl, 200, 200, "0",
                                act.getResources().getColor(R.color.colorPrimaryDark),
                                0, logo);
                        if (qrCode != null) {
                            final FileOutputStream fos = new FileOutputStream(savePNG);
                            final boolean written =
                                    qrCode.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            // A failed compress deletes the partial file so a later run's
                            // createNewFile can try again; the image is still shown.
                            if (!written) {
                                savePNG.delete();
                            }
                            ((ImageView) path).post(
                                    new ActionRunnable(this, qrCode, 24));
                        } else {
                            savePNG.delete();
                        }
                    }
                } catch (final IOException e) {
                    savePNG.delete();
                    e.printStackTrace();
                }
                break;
        }
    }
}
