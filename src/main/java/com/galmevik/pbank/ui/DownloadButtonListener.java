/*
 * Handles taps on an app row's button by reading the holder's current download state. Depending on
 * that state, a tap launches the installed app, starts, pauses or resumes the download through
 * DownloadManager, or installs the finished file. It reads the holder's fields at tap time, so it
 * keeps working after the holder is rebound to another ad.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.io.File;

import org.xutils.sample.download.DownloadManager;

final class DownloadButtonListener implements View.OnClickListener {
	final AppViewHolder holder;

	DownloadButtonListener(AppViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.log();
		// A null state means no download record exists yet. An installed package is launched;
		// otherwise a new download starts with the holder as its callback.
		if (holder.downloadInfo.getState() == null) {

			// 未下载
			if (DeviceUtils.isPackageInstalled(holder.fragment.getActivity(), holder.adInfo.PackageName)) {
				// 已经安装过
				DeviceUtils.launchApp(holder.fragment.getActivity(), holder.adInfo.PackageName);
			} else {
				// 新下载
				DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
			}
		} else {
			// 下载状态改变
			DebugLog.log();
			// WAITING and STARTED stop the download, while ERROR and STOPPED restart it, matching
			// the "暂停" and "继续" labels set by refreshButtons.
			switch (holder.downloadInfo.getState()) {
			case WAITING:
			case STARTED:
				DownloadManager.getInstance().stopDownload(holder.downloadInfo);
				break;
			case ERROR:
			case STOPPED:
				DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
				break;
			case FINISHED:
				if (DeviceUtils.hasInstalledPackage(holder.fragment.getActivity(), holder.adInfo.PackageName)) {
					// 已经安装过
					DeviceUtils.launchApp(holder.fragment.getActivity(), holder.adInfo.PackageName);
				} else {
					// 未安装过，查看本地文件是否存在
					File file = new File(holder.downloadInfo.getFileSavePath());
					// If the finished file is no longer on disk, it is downloaded again instead of
					// being installed.
					if (!file.exists()) {
						// 不存在，重新下载
						DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
					} else {
						// 存在，执行安装
						DeviceUtils.installApk(holder.fragment.getActivity(), new File(holder.downloadInfo.getFileSavePath()));
					}
				}
				break;
			// Any other state ignores the tap.
			default:
				break;
			}
		}
	}
}
