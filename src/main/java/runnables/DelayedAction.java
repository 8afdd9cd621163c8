/*
 * Runnable that leaves a payment result screen. It returns early if the screen is already
 * finishing or destroyed. Otherwise it resets the app's shared state, starts Advert with hasadv 0
 * and finishes the screen.
 */
package runnables;

import android.app.Activity;
import android.content.Intent;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.application.MainApp;

/**
 * Posted by a payment result screen to leave it: kind 7 Alipayresult, 8 WXPayEntryActivity. The app
 * restarts at Advert (hasadv 0), which loads the book again with its purchase state.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be an Activity, or run throws ClassCastException.
        Activity activity = (Activity) target;
        // A second posted action finds the screen already leaving and does nothing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The intent is built from the application context rather than the activity.
        Intent intent = new Intent(activity.getApplicationContext(), Advert.class);
        intent.putExtra("hasadv", 0);
        // State is reset before Advert starts, so the restart begins from a cleared MainApp.
        MainApp.resetState();
        activity.startActivity(intent);
        // Finishing after startActivity takes the result screen off the back stack, so Back does
        // not return to it.
        activity.finish();
    }
}
