/*
 * Single-method callback that hands a ready file back to the caller.
 */
package com.renrovel.speech.utilitis;

import java.io.File;

/**
 * Receives a file once FileUtils.loadOrDownload has found it on disk or finished downloading it.
 */
public interface FileCallback {
    void onFileReady(File file);
}
