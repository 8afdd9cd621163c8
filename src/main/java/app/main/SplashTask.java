/*
 * A Runnable posted by SplashActivity that does one of two jobs, chosen by mode. Mode 0 leaves the
 * splash screen for the Advert activity and tells it through the hasadv extra whether adverts
 * should show. Any other mode polls the DownloadManager entry held in activity.downloader and
 * copies its progress into the splash progress bar and text. It reposts itself on progressView
 * until the download ends.
 */
package app.main;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.DownloadHelper;

import java.util.Locale;

import app.model.UserSession;

public final class SplashTask implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity,int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // LogTimes is stored as a string in the settings map. When it is absent or null
                // the threshold stays 0, so any logCount passes; a non-numeric value makes
                // parseInt throw NumberFormatException.
                int times = 0;
                if (MainApp.settings.values.containsKey("LogTimes")) {
                    String value = (String) MainApp.settings.values.get("LogTimes");
                    if (value != null) times = Integer.parseInt(value);
                }

                // The splash activity is finished so that going back from Advert does not return
                // to it.
                activity.finish();
                Intent intent = new Intent(activity, Advert.class);
                UserSession session;
                // hasadv is 1 only when ads are enabled, the session is logged in, logCount has
                // reached the threshold and the login gave adverts (progressRecords).
                if (!MainApp.adDisabled &&
                        !(session = MainApp.settings).loggedOut &&
                        session.logCount >= times &&
                        session.progressRecords != null &&
                        session.progressRecords.size() > 0)
                    intent.putExtra("hasadv",1);
                else intent.putExtra("hasadv",0);

                activity.startActivity(intent);
                break;
            }
            default: {
                // Poll the download progress until it reaches 100%
                DownloadHelper helper = activity.downloader;
                DownloadManager.Query query = new DownloadManager.Query();
                // Filtering by the stored download id limits the cursor to that one download.
                query.setFilterById(helper.downloadId);
                Cursor cursor = helper.downloadManager.query(query);
                boolean finished = false;
                if (cursor.moveToFirst()) {
                    do {
                        int totalIndex = cursor.getColumnIndex("total_size");
                        int soFarIndex = cursor.getColumnIndex("bytes_so_far");
                        long total = cursor.getLong(totalIndex);
                        int progress = 0;
                        // Progress is a whole percentage: 512 of 2048 bytes gives 51200 / 2048 =
                        // 25. A total of 0 or less, as reported before the size is known, keeps
                        // progress at 0 and avoids dividing by zero.
                        if (total > 0L) {
                            progress = (int) ((cursor.getLong(soFarIndex) * 100L) / cursor.getLong(totalIndex));
                        }
                        activity.progressBar.setProgress(progress);
                        activity.progressText.setText(String.format(Locale.CHINESE,"进度：%d%%",progress));
                        if (progress == 100) finished = true;
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // A failed status also ends polling, so a broken download does not repost
                        // forever; the bar then keeps its last value.
                        if (statusIndex >= 0 && cursor.getInt(statusIndex) == DownloadManager.STATUS_FAILED) finished = true;

                        if (cursor.isLast()) break;
                    } while (cursor.moveToNext());
                } else finished = true;
                cursor.close();
                // Runs again every 200 ms until some row reaches 100% or fails. An empty result
                // ends the polling.
                if (!finished) {
                    activity.progressView.postDelayed(this,200L);
                }
            }
        }
    }


}
