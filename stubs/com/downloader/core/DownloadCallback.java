/*
 * Stand-in for the callback of the update-APK downloader library (com.downloader.core) that
 * ui/NavigatorActivity and ui/VersionCheckActivity use: what a download tells its listeners.
 * DownloadManager calls these on the main thread.
 */
package com.downloader.core;

public interface DownloadCallback {
	void onStart();

	/** total is -1 when the server sends no length; progress is in percent. */
	void onProgress(long total, long current, int progress);

	/** path is the downloaded file. */
	void onSuccess(String path);

	void onFailure();

	void onCancel();
}
