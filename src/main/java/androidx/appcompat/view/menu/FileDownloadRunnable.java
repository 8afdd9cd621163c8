/*
 * Streams the URL's body into dir/name in 8 KB chunks on the calling thread, then posts the
 * outcome to the main looper, so the callback and the failure handler always run on the main
 * thread.
 */
package androidx.appcompat.view.menu;

import android.os.Handler;
import android.os.Looper;

import com.renrovel.speech.utilitis.ExitRunnable;
import com.renrovel.speech.utilitis.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import alipay.ActionRunnable;

/**
 * FileUtils' download job: fetches url into dir/name and, on the main thread, hands the file to the
 * callback (ActionRunnable kind 12); a failure is handed to ExitRunnable.
 */
public final class FileDownloadRunnable implements Runnable {
    public final String url;
    public final String dir;
    public final String name;
    /** The callback that hears of the file; ActionRunnable kind 12 reads it here. */
    public final FileCallback callback;

    public FileDownloadRunnable(String url, String dir, String name, FileCallback callback) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        File file = new File(dir, name);
        try {
            // The mkdirs result is ignored; a directory that cannot be made shows up as a failure
            // when the output stream opens.
            new File(dir).mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                // disconnect runs after both streams have closed, whether the copy finished or
                // threw.
                connection.disconnect();
            }
            main.post(new ActionRunnable(this, file, 12));
        } catch (Exception e) {
            // Any failure, including a half-written copy, tries to remove the file before the
            // error is posted.
            file.delete();
            main.post(new ExitRunnable(this, e));
        }
    }
}
