/*
 * A single-method callback; implementers receive the saved file's path and the download id.
 */
package app.main;

/**
 * Told when a DownloadManager download has finished, with the saved file's path and the download id.
 */
public interface DialogCallback {
    void onDownloadComplete(String path, long id);
}
