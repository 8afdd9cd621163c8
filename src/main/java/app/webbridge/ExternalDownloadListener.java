/*
 * Hands WebView downloads to the system. Each download the page starts becomes a VIEW intent for
 * its URL, started in a new task.
 */
package app.webbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class ExternalDownloadListener implements DownloadListener {
    public final Context context;

    public ExternalDownloadListener(Context ctx) {
        context = ctx;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is required when the stored context is not an activity. Any Throwable, for
            // example when no app matches, is swallowed, so the download is dropped without
            // notice.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
