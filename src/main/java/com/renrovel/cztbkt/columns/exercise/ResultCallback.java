/*
 * One instance per download, created with kind 22 or 23 and the page it reports to. Progress comes
 * only from onMessage, which counts the finished downloads on the owner and ends loading when the
 * count reaches the page's total; onProgress is ignored.
 */
package com.renrovel.cztbkt.columns.exercise;

import com.renrovel.speech.utilitis.TaskCallback;

/**
 * Completion callback of the file downloads that the exercise pages queue while loading. kind 22
 * serves exerBook and kind 23 exerStart; each finished download (successful or not) advances the
 * page's progress and ends its loading once every queued file is done.
 */
public final class ResultCallback implements TaskCallback {
    public final int kind;
    public final Object owner;

    public ResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMessage(String msg) {
        switch (kind) {
            case 22: {
                exerBook book = (exerBook) owner;
                book.loadedCount++;
                // A missing progress bar still counts the file, so loading can finish without one.
                if (book.progressBar != null)
                    book.progressBar.setProgress(book.loadedCount);
                // Example: with totalExerCount 5, the fifth completion calls finishLoading.
                if (book.loadedCount >= book.totalExerCount && book.startButton != null)
                    book.finishLoading();
                break;
            }
            // Every kind other than 22, not only 23, treats owner as exerStart.
            default: {
                exerStart start = (exerStart) owner;
                start.finishedTasks++;
                if (start.progressBar != null)
                    start.progressBar.setProgress(start.finishedTasks);
                // Loading ends only when both lists have arrived and every queued file is done.
                if (start.finishedTasks >= start.totalTasks && start.listLoaded && start.dataReady)
                    start.onLoadingFinished();
                break;
            }
        }
    }

    @Override
    public void onProgress(Integer... values) {
    }
}
