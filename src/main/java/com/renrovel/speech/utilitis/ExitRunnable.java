/*
 * Runnable whose action is chosen by mode: 0 does nothing, 1 and 2 kill the current process, and
 * any other value calls MainApp.exitApp().
 */
package com.renrovel.speech.utilitis;

import com.renrovel.cztbkt.application.MainApp;

public final class ExitRunnable implements Runnable {

    public final int mode;

    public ExitRunnable(int mode) {
        this.mode = mode;
    }

    private final void doNothing() {}

    @Override
    public final void run() {
        switch (this.mode)
        {
            case 0:
                break;
            case 1:
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case 2:
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            default:
                MainApp.exitApp();
                return;
        }
    }

    /**
     * This constructor ignores its arguments and sets mode 0, so run() does nothing.
     */
    public ExitRunnable(androidx.appcompat.view.menu.FileDownloadRunnable source, Exception e) {
        this.mode = 0;
    }
}
