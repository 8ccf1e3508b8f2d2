/*
 * Stand-in for the download manager of the xUtils3 sample app (not part of the xUtils library),
 * with the members that bean/AdInfo and the ui download classes call: downloads each
 * DownloadInfo's url to its save path through xUtils' own http (x.http()), keeps its state and
 * progress, hands them to the DownloadViewHolder that shows it, and stops and resumes it
 * (a stopped download resumes from its partial file when autoResume is set).
 * The records live in memory for the life of the process.
 */
package org.xutils.sample.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadManager {
	private static DownloadManager instance;

	private final List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	private final Map<DownloadInfo, DownloadCallback> running = new HashMap<DownloadInfo, DownloadCallback>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/** The record of the download started for this ad, or null if none was started. */
	public synchronized DownloadInfo getDownloadInfoByAdid(int adid) {
		for (DownloadInfo info : downloadInfos) {
			if (info.getAdid() == adid) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Starts (or resumes) the download and shows it in viewHolder. A download already running only
	 * changes holder. If another record was already started for the same ad, that one is used and
	 * the holder is pointed at it.
	 */
	public synchronized void startDownload(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
		DownloadInfo known = getDownloadInfoByAdid(downloadInfo.getAdid());
		if (known == null) {
			downloadInfos.add(downloadInfo);
		} else if (known != downloadInfo) {
			downloadInfo = known;
			if (viewHolder != null) {
				viewHolder.update(known);
			}
		}
		DownloadCallback callback = running.get(downloadInfo);
		if (callback != null) {
			callback.viewHolder = viewHolder;
			return;
		}
		callback = new DownloadCallback(downloadInfo, viewHolder);
		running.put(downloadInfo, callback);
		downloadInfo.setState(DownloadState.WAITING);

		RequestParams params = new RequestParams(downloadInfo.getUrl());
		params.setAutoResume(downloadInfo.isAutoResume());
		params.setAutoRename(downloadInfo.isAutoRename());
		params.setSaveFilePath(downloadInfo.getFileSavePath());
		callback.cancelable = x.http().get(params, callback);
	}

	/** Stops a waiting or running download; its state becomes STOPPED. */
	public synchronized void stopDownload(DownloadInfo downloadInfo) {
		DownloadCallback callback = running.get(downloadInfo);
		if (callback != null && callback.cancelable != null) {
			callback.cancelable.cancel();
		}
	}

	/** If the download is running, its progress goes to viewHolder from now on. */
	public synchronized void tryswitchViewHolder(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
		DownloadCallback callback = running.get(downloadInfo);
		if (callback != null) {
			callback.viewHolder = viewHolder;
		}
	}

	private synchronized void finished(DownloadInfo downloadInfo, DownloadCallback callback) {
		if (running.get(downloadInfo) == callback) {
			running.remove(downloadInfo);
		}
	}

	/** xUtils calls these on the main thread. */
	private final class DownloadCallback implements Callback.ProgressCallback<File> {
		final DownloadInfo downloadInfo;
		volatile DownloadViewHolder viewHolder;
		Callback.Cancelable cancelable;

		DownloadCallback(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
			this.downloadInfo = downloadInfo;
			this.viewHolder = viewHolder;
		}

		/** The holder, while it still shows this download (a list row may have moved on). */
		private DownloadViewHolder holder() {
			DownloadViewHolder holder = viewHolder;
			return holder != null && holder.downloadInfo == downloadInfo ? holder : null;
		}

		@Override
		public void onWaiting() {
			downloadInfo.setState(DownloadState.WAITING);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onWaiting();
			}
		}

		@Override
		public void onStarted() {
			downloadInfo.setState(DownloadState.STARTED);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onStarted();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (!isDownloading) {
				return;
			}
			downloadInfo.setState(DownloadState.STARTED);
			downloadInfo.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onLoading(total, current);
			}
		}

		@Override
		public void onSuccess(File result) {
			downloadInfo.setState(DownloadState.FINISHED);
			downloadInfo.setProgress(100);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onSuccess(result);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			downloadInfo.setState(DownloadState.ERROR);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onError(ex, isOnCallback);
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			downloadInfo.setState(DownloadState.STOPPED);
			DownloadViewHolder holder = holder();
			if (holder != null) {
				holder.onCancelled(cex);
			}
		}

		@Override
		public void onFinished() {
			finished(downloadInfo, this);
		}
	}
}
