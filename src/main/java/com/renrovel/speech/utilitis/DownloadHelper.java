/*
 * Wraps DownloadManager for a single download. start enqueues a request, keeps its id and
 * registers a receiver for completion broadcasts. The receiver ignores other downloads and
 * unregisters itself on the first broadcast for its own id. It then checks the stored status and
 * gives the listener the local path only on success. updateUrl separately builds the signed server
 * address such a download fetches.
 */
package com.renrovel.speech.utilitis;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.renrovel.cztbkt.application.MainApp;

import java.io.File;
import java.util.HashMap;

import app.main.DialogCallback;

/**
 * Downloads one file through the system DownloadManager into the app's external Downloads folder
 * and tells the listener when that download completes. Progress is read by querying downloadId.
 */
public final class DownloadHelper {
    public final Context context;
    public final DownloadManager downloadManager;
    public final String url;
    public final String fileName;
    /**
     * -1 until start runs. start sets it before the receiver exists, and enqueue returns a real
     * id, so a broadcast lacking the id extra (read as -1) never matches.
     */
    public long downloadId = -1;
    public DialogCallback listener;

    public DownloadHelper(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The address of a package file on the server (Ufiles/download, funcid 97), signed like every
     * request; if signing fails the download is still tried with an empty query.
     */
    public static String updateUrl(String fileName) {
        // Every request field goes into one map, which buildSignedQuery turns into the query
        // string appended to the address.
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("userid", String.valueOf(MainApp.settings.userId));
        params.put("filename", fileName);
        params.put("nonce", AppUtils.generateRandomString(6));
        params.put("appversion", MainApp.appVersion);
        params.put("api", "3");
        // The time is sent in whole seconds.
        params.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000L)));
        params.put("funcid", String.valueOf(97));
        String query;
        try {
            query = AppUtils.buildSignedQuery(params, 1);
        } catch (Exception e) {
            e.printStackTrace();
            query = "";
        }
        return ApiRequestTask.serverUrl("https://app.example/v3/Ufiles/download" + query);
    }

    /**
     * Queues the download and returns its id.
     */
    public final long start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // This is the app-specific Downloads folder; the receiver rebuilds the same path from it
        // and fileName.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = downloadManager.enqueue(request);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads return here and leave the receiver registered.
                if (id != downloadId) return;
                // Unregistered before the status check, so a failed download also ends the
                // listening, and the listener is never told about that failure.
                context.unregisterReceiver(this);
                boolean successful = false;
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // A null cursor, a missing row or any status other than successful
                            // counts as failure.
                            successful = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                    == DownloadManager.STATUS_SUCCESSFUL;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (!successful) return;
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                if (listener != null) listener.onDownloadComplete(file.getPath(), id);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 an export flag is passed with the registration; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
        // listener may still be set after this returns, because the receiver reads it only when
        // the broadcast arrives.
        return downloadId;
    }
}
