/*
 * Runs the splash advert's countdown, or opens the main screen when mode is anything other than 0.
 * In mode 0, each run lowers the shared countdown and posts itself again one second later. Once
 * the count goes negative or the skip listener sets isResuming, it stops posting itself. At that
 * point it loads book info, unless a link click has set needReloadBook.
 */
package app.main;

import android.content.Context;
import android.content.Intent;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;

public final class AdvertCountdownTask implements Runnable {
    public final int mode;
    public final Advert advert;

    public AdvertCountdownTask(Advert ac, int code) {
        mode = code;
        advert = ac;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Advert ad = advert;
                // This branch ends the loop by not posting again, and it skips the book load when
                // needReloadBook is set.
                if (ad.isResuming) {
                    if (!ad.needReloadBook) {
                        ad.loadBookInfo();
                    }
                    return;
                }
                // The count is lowered before the check. Starting from 5, the label shows 4, 3, 2,
                // 1 and 0, and the sixth run reaches -1 and falls through.
                int sec = --ad.countdownSeconds;
                if (sec >= 0) {
                    String txt = sec + "  跳过广告";
                    ad.jumpButton.setText(txt);
                    ad.handler.postDelayed(this, 1000L);
                    return;
                }
                ad.isResuming = true;
                // A zero delay runs the task again at once, so the isResuming branch above handles
                // the finish.
                ad.handler.postDelayed(this, 0L);
                break;
            default:
                MainApp.prepareMain();
                Advert mainActivity = advert;
                // NEW_TASK together with CLEAR_TASK clears the existing task, so Back does not
                // return to the advert.
                mainActivity.startActivity(new Intent((Context) mainActivity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }
}
