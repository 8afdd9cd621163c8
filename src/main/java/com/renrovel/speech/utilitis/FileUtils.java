/*
 * Hands a named file to a callback. A local copy larger than 32 bytes is reused; otherwise the
 * stale copy is deleted and the download is queued on a shared background worker.
 */
package com.renrovel.speech.utilitis;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alipay.ActionRunnable;

/**
 * 文件请求的工具类
 */
public abstract class FileUtils {

	/**
	 * A single worker thread, so queued downloads run one at a time in submission order.
	 */
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 加载或者下载文件
	 *
	 * @param url      请求路径
	 * @param filePath 文件路径
	 * @param name     文件名称
	 * @param callback 回调
	 */
	public static void loadOrDownload(String url, String filePath, String name, FileCallback callback) {

		File file = new File(filePath, name);
		// 本地已经有文件
		if (file.exists()) {

			// A file of 32 bytes or fewer is never delivered; it is deleted and downloaded again.
			if (file.length() > 32) {
				// Even a cached hit reaches the callback asynchronously through a main-thread
				// post, never inline during this call.
				new Handler(Looper.getMainLooper()).post(new ActionRunnable(callback, file, 11, false));
				return;
			}

			if (!file.delete()) {
				Log.e("FileUtils", "Delete Exists File failed");
			}
		}

		EXECUTOR.execute(new androidx.appcompat.view.menu.FileDownloadRunnable(url, filePath, name, callback));
	}

}
