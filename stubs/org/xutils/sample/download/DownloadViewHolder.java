/*
 * Stand-in for the view holder of the xUtils3 sample download manager (not part of the xUtils
 * library): the screen side of one download. DownloadManager hands it the download's progress
 * and outcome while downloadInfo is the download it shows.
 */
package org.xutils.sample.download;

import android.view.View;

import org.xutils.common.Callback;

import java.io.File;

public abstract class DownloadViewHolder {
	/** The download this holder shows (public: the ui click listeners read it from the holder). */
	public DownloadInfo downloadInfo;

	/** The view is the caller's own; only the download is kept here. */
	public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	/** Points this holder at another download, as when a list row is bound to another item. */
	public void update(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
