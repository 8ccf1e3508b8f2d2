/*
 * Ties one ad's download to a TextProgressBar button. The bar shows the download percentage and a
 * state label, and every download callback redraws both through updateButton. The constructor
 * registers this holder with the DownloadManager for the ad's download info and sets a
 * DownloadClickListener on the same view, which starts, stops, installs or launches. When the
 * download succeeds, the ad is marked report-pending in the local database and the APK install is
 * started.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.db.AdDbHelper;
import com.galmevik.pbank.ui.widget.TextProgressBar;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadViewHolder;

public final class AdDownloadViewHolder extends DownloadViewHolder {
    final AdInfoDetailActivity activity;
    AdInfo ad;
    TextProgressBar progressBar;

    /**
     * The view must be a TextProgressBar, because it is cast to one without a check.
     */
    public AdDownloadViewHolder(AdInfoDetailActivity adinfodetailactivity, View view, AdInfo adinfo) {
        super(view, adinfo.getDownloadInfo());
        activity = adinfodetailactivity;
        ad = adinfo;
        DownloadManager.getInstance().tryswitchViewHolder(downloadInfo, this);
        progressBar = (TextProgressBar) view;
        progressBar.setOnClickListener(new DownloadClickListener(this));

        updateButton();
    }

    /**
     * A null state means no download is recorded. The bar is then filled to 100, and the label
     * reads open if the package is installed, otherwise the idle label. The installed check uses
     * the activity's adInfo package name, not this holder's ad field.
     */
    private void updateButton() {
        if (downloadInfo != null) {
            if (downloadInfo.getState() == null) {
                DebugLog.log();
                progressBar.setProgress(100);
                if (DeviceUtils.isPackageInstalled(activity, activity.adInfo.PackageName)) {
                    progressBar.setProgressText("打开");
                } else {
                    progressBar.setProgressText("存吧");
                }
            } else {
                DebugLog.log();
                progressBar.setProgress(downloadInfo.getProgress());
                // WAITING shows a wait label, and STARTED shows the percentage, such as "42%".
                // FINISHED shows open or install, depending on whether the package is installed.
                // STOPPED and ERROR show a continue label, and any other state shows the idle
                // label.
                switch (downloadInfo.getState()) {
                    case WAITING:
                        progressBar.setProgressText("等待");
                        break;
                    case STARTED:
                        progressBar.setProgressText(downloadInfo.getProgress() + "%");
                        break;
                    case FINISHED:
                        if (DeviceUtils.isPackageInstalled(activity, activity.adInfo.PackageName)) {
                            progressBar.setProgressText("打开");
                        } else {
                            progressBar.setProgressText("安装");
                        }
                        break;
                    case STOPPED:
                        progressBar.setProgressText("继续");
                        break;
                    case ERROR:
                        progressBar.setProgressText("继续");
                        break;
                    default:
                        progressBar.setProgressText("存吧");
                        break;
                }
            }

        }
    }

    public final void onCancelled(Callback.CancelledException exception) {
        updateButton();
    }

    public final void onError(Throwable throwable, boolean isCallbackError) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        updateButton();
    }

    public final void onLoading(long total, long current) {
        // A total of 0 would divide by zero, so progress is set to 0 instead. Otherwise the
        // percentage is current*100/total in long arithmetic before the int cast. For example,
        // current 512 and total 2048 give 51200/2048 = 25.
        if (total == 0L) {
            downloadInfo.setProgress(0);
        } else {
            downloadInfo.setProgress((int) (current * 100L / total));
        }
        updateButton();
    }

    public final void onStarted() {
        updateButton();
    }

    public final void onSuccess(File file) {
        // Progress is forced to 100 so the bar is full even if the last onLoading reported less.
        // The report-pending mark is written before the install starts.
        downloadInfo.setProgress(100);
        AdDbHelper helper = new AdDbHelper(AdotApplication.getAppContext());
        helper.markReportPending(activity.adInfo.AdId);
        updateButton();

        // The install runs after updateButton, so the label already shows the finished state.
        DeviceUtils.installApk(AdotApplication.getAppContext(), file);
    }

    public final void onWaiting() {
        updateButton();
    }
}
