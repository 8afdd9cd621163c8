/*
 * Robolectric harness that runs the app against a local HTTP server and walks it like a user.
 * startServer starts that server once per JVM and puts its URL into a system property the app
 * reads; startToHome and splashToHome then step through SplashActivity, Advert and MainActivity,
 * building each next activity from the intent the previous one started. idleUntil, advance and the
 * settle rule all work through the paused main looper, running posted tasks while background
 * request threads answer. page and waitForPage read the current page from the navigation host, and
 * screenshot saves any view as a PNG.
 */
package com.renrovel.cztbkt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.FileUtils;
import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Drives the app as a user does under Robolectric: the stand-in server on this machine, the
 * setting that points the app at it, the start from SplashActivity to home, and screenshots.
 */
public final class AppDriver {
    /**
     * Shared by every test class in the JVM; startServer creates it lazily and nothing here stops
     * it.
     */
    private static StubServer server;

    public static StubServer server() {
        return server;
    }

    /** Starts the stand-in server once per test run and points the app's requests at it. */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            Path data = Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
            server = StubServer.start(0, data);
            System.setProperty("cztbkt.server", "http://127.0.0.1:" + server.port());
        }
        // Robolectric's media player plays any file for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper, letting the request threads answer, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The condition is checked before the first idle, so one that already holds returns at
        // once. Each pass runs the main looper's due tasks, then sleeps 20 ms so background
        // threads can post their replies; the timeout is measured in wall-clock time and ends with
        // an AssertionError.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * After each test, lets the requests and loads still running finish and their replies run in
     * that test, so none of them reaches the main looper while the next test sets up.
     */
    public static TestRule settle() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    // The drain runs even when the test failed and is bounded to 10 s; after that
                    // it gives up without failing.
                    long end = System.currentTimeMillis() + 10000;
                    while (busy() && System.currentTimeMillis() < end) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                    }
                }
            }
        };
    }

    private static boolean busy() throws Exception {
        // An empty task on a serial executor runs only after every earlier task has finished, so
        // waiting on it drains that executor completely and it never counts as busy afterwards.
        for (ExecutorService serial : new ExecutorService[]{ApiRequestTask.serialExecutor, FileUtils.EXECUTOR}) {
            Future<?> done = serial.submit(() -> { });
            done.get();
        }
        for (Object pool : new Object[]{ApiRequestTask.cachedThreadPool, AsyncTask.THREAD_POOL_EXECUTOR}) {
            ThreadPoolExecutor p = (ThreadPoolExecutor) pool;
            // A pool is busy while a thread is running a task or a task is still queued; the cast
            // holds only if both objects are ThreadPoolExecutor instances.
            if (p.getActiveCount() > 0 || !p.getQueue().isEmpty()) return true;
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Lets posted work that is due within the given time run. */
    public static void advance(long millis) {
        // Moves the paused looper's clock forward and runs tasks due within that span; advance(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Starts the app from its launcher, agrees to the terms, and follows SplashActivity and Advert
     * until MainActivity shows home. Each screen it passes is saved as a PNG under
     * target/screens when shots is set.
     */
    public static MainActivity startToHome(boolean shots) throws Exception {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog may be missing, or be an older dismissed one from an earlier start,
        // so it is clicked only when it is showing.
        if (agreement != null && agreement.isShowing()) {
            if (shots) screenshot(agreement.getWindow().getDecorView(), "01-agreement");
            agreement.findViewById(R.id.btAgree).performClick();
        }
        if (shots) screenshot(splash.getWindow().getDecorView(), "02-splash");
        return splashToHome(splash, shots);
    }

    /** Follows a started SplashActivity and Advert until MainActivity shows home. */
    public static MainActivity splashToHome(SplashActivity splash, boolean shots) throws Exception {
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Intent toAdvert = shadowOf(splash).getNextStartedActivity();
        Advert advert = Robolectric.buildActivity(Advert.class, toAdvert).setup().get();
        if (shots) screenshot(advert.getWindow().getDecorView(), "03-advert");
        idleUntil(() -> {
            // Each poll moves the clock one second so Advert's timed hand-off to MainActivity can
            // fire, bounded by 30 s of real time.
            advance(1000);
            return shadowOf(advert).peekNextStartedActivity() != null;
        }, 30000);
        Intent toMain = shadowOf(advert).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // MainActivity counts as ready only when its page state carries the tag HOME.
        idleUntil(() -> main.pageState != null && "HOME".equals(main.pageState.imageTag), 10000);
        if (shots) screenshot(main.getWindow().getDecorView(), "04-home");
        return main;
    }

    /** Opens a column of the home grid by its title, as a tap on it does. */
    public static ImageFragment openHomeColumn(MainActivity main, String title) throws Exception {
        android.widget.GridView grid = main.findViewById(R.id.gvFunctions);
        com.renrovel.bookshop.columns.HomeFragment home = (com.renrovel.bookshop.columns.HomeFragment) page(main);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < home.unitItems.size(); i++) {
            // Items are matched on their packageName field, and index i of unitItems is taken to
            // be grid position i.
            if (title.equals(((com.renrovel.bookshop.columns.LinkInfo) home.unitItems.get(i)).packageName)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                // The wait ends when a page other than home is shown with its root view built.
                idleUntil(() -> page(main) != home && page(main).rootView != null, 10000);
                return page(main);
            }
        }
        throw new AssertionError("no home column " + title);
    }

    /** Waits until the main activity shows the page with the given tag and returns it. */
    public static ImageFragment waitForPage(MainActivity main, String tag) throws Exception {
        idleUntil(() -> page(main) != null && tag.equals(page(main).imageTag) && page(main).rootView != null, 10000);
        return page(main);
    }

    /** The page the main activity shows now. */
    public static ImageFragment page(MainActivity main) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The current page is the primary navigation fragment of the navigation host's child
        // manager; it is null when none is set, and a fragment of another type throws
        // ClassCastException.
        return (ImageFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void screenshot(View view, String name) throws Exception {
        // A view that has not been laid out has width or height 0, so 1080 by 1920 is used instead
        // and the drawing may not fill it.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Files go under target/screens relative to the working directory and replace earlier
            // ones of the same name; PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
