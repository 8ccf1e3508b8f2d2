/*
 * Decides what a tap on the ad download button does, based on the current download state held by
 * AdDownloadViewHolder. The holder is passed back to DownloadManager as the callback, so progress
 * from a download started here reaches that button.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.io.File;

import org.xutils.sample.download.DownloadManager;

final class DownloadClickListener implements View.OnClickListener {
    final AdDownloadViewHolder holder;

    DownloadClickListener(AdDownloadViewHolder adDownloadViewHolder) {
        holder = adDownloadViewHolder;
    }

    public final void onClick(View view) {
        DebugLog.log();
        // No recorded state: an installed app is launched, otherwise a fresh download starts.
        if (holder.downloadInfo.getState() == null) {
            if (DeviceUtils.isPackageInstalled(holder.activity, holder.activity.adInfo.PackageName)) {
                DeviceUtils.launchApp(holder.activity, holder.activity.adInfo.PackageName);
            } else {
                DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
            }
        } else {
            DebugLog.log();
            // A tap while WAITING or STARTED stops the download, and a tap in STOPPED or ERROR
            // starts it again. Any other state ignores the tap.
            switch (holder.downloadInfo.getState()) {
                case WAITING:
                case STARTED:
                    DownloadManager.getInstance().stopDownload(holder.downloadInfo);
                    break;
                case FINISHED:                                          //下载完成
                    // In FINISHED, an installed app is launched. If the saved file no longer
                    // exists, the download runs again; otherwise the APK is installed from the
                    // saved path.
                    if (DeviceUtils.hasInstalledPackage(holder.activity, holder.activity.adInfo.PackageName)) {
                        DeviceUtils.launchApp(holder.activity, holder.activity.adInfo.PackageName);
                    } else if (!new File(holder.downloadInfo.getFileSavePath()).exists()) {
                        //文件被删除的时候
                        DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
                    } else {
                        //正常安装
                        DeviceUtils.installApk(holder.activity, new File(holder.downloadInfo.getFileSavePath()));
                    }
                    break;
                case STOPPED:
                case ERROR:
                    DownloadManager.getInstance().startDownload(holder.downloadInfo, holder);
                    break;
                default:
                    break;
            }
        }
    }
}
