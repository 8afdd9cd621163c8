/*
 * Runs the rating prompt after a confirmed payment. In the background it checks whether any
 * activity can open the app's market page. Then, on the main thread, it either reports onFinished
 * straight away or shows a two-button dialog whose buttons pass 1 or 0 to the callback.
 */
package tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.renrovel.speech.utilitis.LanguageCheckListener;

/**
 * After a confirmed payment the server may ask for a rating (reply flag 1 with a message and a
 * title). The task checks off the main thread that an app market can be opened, then asks the
 * user; the answer goes to the callback as onStatusChanged(1) (rate now) or onStatusChanged(0),
 * and onFinished() when no market is installed.
 */
public final class PayResultTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * The screen that owns the dialog; its package name builds the market link.
     */
    public final Activity activity;
    public final String message;
    public final String title;
    /**
     * Receives exactly one outcome per run, unless the activity is finishing, in which case it
     * receives none.
     */
    public final LanguageCheckListener callback;

    public PayResultTask(Activity activity, String message, String title, LanguageCheckListener callback) {
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // True when at least one installed activity can handle the link.
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    @Override
    public void onPostExecute(Boolean hasMarket) {
        // A finishing activity gets no dialog and no callback.
        if (activity.isFinishing()) {
            return;
        }
        // A null result is treated the same as no market found.
        if (hasMarket == null || !hasMarket) {
            callback.onFinished();
            return;
        }
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, and
        // each button reports its choice.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去评价", new RateChoiceListener(callback, 1))
                .setNegativeButton("以后再说", new RateChoiceListener(callback, 0))
                .show();
    }
}
