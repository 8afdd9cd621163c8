/*
 * Background start-up task that waits for the current MainApp instance, then copies each listed
 * asset into the app's files folder. A file that already exists is skipped. Each copy is written
 * to a .tmp file first and renamed once it is complete, so a partial copy never carries the real
 * name.
 */
package startup;

import com.renrovel.cztbkt.application.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start-up work off the main thread: the five feedback sounds that every screen plays from
 * filesDirPath, and Letter.data (the letter clips the word pages spell words with, at the offsets
 * of AppUtils.noResIds), are copied out of the app's assets the first time.
 */
public final class InitRunnable implements Runnable {
    /**
     * Five sound files and Letter.data, each copied independently; one failing does not stop the
     * others.
     */
    public static final String[] SOUNDS = {"click.mp3", "wrong.mp3", "right.mp3", "sucess.mp3", "fail.mp3", "Letter.data"};

    /** The application of an earlier start, if this process had one; run() waits for the new one. */
    private final MainApp previous = MainApp.instance;

    @Override
    public void run() {
        // initSettings runs alongside this thread and sets instance as its first step.
        for (int i = 0; i < 100 && (MainApp.instance == null || MainApp.instance == previous); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt stops the task without copying anything.
                return;
            }
        }
        MainApp app = MainApp.instance;
        // If no new application appeared within the wait, nothing is copied this start.
        if (app == null || app == previous) return;
        // The folder is read from the application itself, since filesDirPath may still be unset.
        String filesDir = app.getFilesDir().toString();
        for (String name : SOUNDS) {
            File file = new File(filesDir, name);
            // An existing file is never overwritten, so only missing files are copied.
            if (file.exists()) continue;
            // Writing to name.tmp first means an interrupted copy cannot leave a truncated file
            // under the real name.
            File tmp = new File(filesDir, name + ".tmp");
            try (InputStream in = app.getAssets().open(name); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy removes its temporary file, and the next start tries that file
                // again.
                tmp.delete();
                continue;
            }
            // Only a fully written copy is renamed to its real name.
            tmp.renameTo(file);
        }
    }
}
