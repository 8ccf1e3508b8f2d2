/*
 * Holds the views of one ad row and acts as the download callback for that row's download info.
 * DownloadManager reports progress and state changes through the overridden callbacks, and each
 * callback recomputes the row's button label and progress display from the shared download info.
 * Because list rows are recycled, bind must be called for every display so DownloadManager routes
 * callbacks to the holder that currently shows the ad.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.db.AdDbHelper;
import com.galmevik.pbank.util.DeviceUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import org.xutils.common.Callback.CancelledException;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadViewHolder;

public final class AppViewHolder extends DownloadViewHolder {
	final AddAPPsFragment fragment;
	AdInfo adInfo;

	public TextView buttonText;
	public TextView nameText;
	public TextView sizeText;
	public TextView dailyCoinText;
	public TextView dailyExpText;
	public TextView timeLimitText;
	public TextView summaryText;
	public ImageView iconImage;
	public ImageView newBadge;
	public NumberProgressBar progressBar;

	public View awardLayout;
	public TextView awardCoinText;
	public ImageView awardCoinIcon;
	public TextView awardExpText;
	public ImageView awardExpIcon;

	public ImageView bannerImage;

	public AppViewHolder(AddAPPsFragment fragment, View view, AdInfo ad) {
		super(view, ad.getDownloadInfo());
		this.fragment = fragment;
		this.adInfo = ad;
	}

	/**
	 * Only app rows have a button and progress bar; banner rows leave these fields null, so the
	 * method does nothing for them. A null state means no download has been recorded, and the
	 * label then depends only on whether the package is installed.
	 */
	private void refreshButtons() {
		if (adInfo.ViewType.equals(AdInfo.VIEW_APP)) {
			if (downloadInfo.getState() == null) {
				progressBar.setVisibility(NumberProgressBar.INVISIBLE);
				summaryText.setVisibility(TextView.VISIBLE);

				if (DeviceUtils.isPackageInstalled(fragment.getActivity(), adInfo.PackageName)) {
					// app installed
					buttonText.setText("打开");
				} else {
					// app not installed
					buttonText.setText("存吧");
				}
			} else {
				// The bar is shown only mid-download. A progress of -1, 0 or 100 keeps the summary
				// visible instead.
				if (downloadInfo.getProgress() != -1
						&& downloadInfo.getProgress() != 0
						&& downloadInfo.getProgress() != 100) {
					progressBar.setVisibility(NumberProgressBar.VISIBLE);
					summaryText.setVisibility(TextView.INVISIBLE);
				} else {
					progressBar.setVisibility(NumberProgressBar.INVISIBLE);
					summaryText.setVisibility(TextView.VISIBLE);
				}
				progressBar.setProgress(downloadInfo.getProgress());

				switch (downloadInfo.getState()) {
				case WAITING:
					buttonText.setText("等待");
					break;
				case STARTED:
					buttonText.setText("暂停");
					break;
				// A finished download hides the bar and offers either opening the app or
				// installing the downloaded file.
				case FINISHED:
					progressBar.setVisibility(NumberProgressBar.GONE);
					summaryText.setVisibility(TextView.VISIBLE);

					if (DeviceUtils.isPackageInstalled(fragment.getActivity(), adInfo.PackageName)) {
						// app installed
						buttonText.setText("打开");
					} else {
						// app not installed
						buttonText.setText("安装");
					}
					break;
				case STOPPED:
				case ERROR:
					buttonText.setText("继续");
					break;
				default:
					buttonText.setText("存吧");
					break;
				}
			}
		}
	}

	/**
	 * Called once, when the row view is created; only app rows get a download button listener.
	 */
	public void setupListeners() {
		if (adInfo.ViewType.equals(AdInfo.VIEW_APP)) {
			buttonText.setOnClickListener(new DownloadButtonListener(this));
		}
	}

	/**
	 * The order matters: the base class takes the new download info first, then adInfo is
	 * replaced, then DownloadManager is told to send this download's callbacks to this holder, and
	 * only then is the display refreshed from the new state.
	 */
	public final void bind(AdInfo ad) {
		super.update(ad.getDownloadInfo());
		this.adInfo = ad;
		DownloadManager.getInstance().tryswitchViewHolder(ad.getDownloadInfo(), this);
		refreshButtons();
	}

	@Override
	public final void onCancelled(CancelledException cex) {
		refreshButtons();
	}

	@Override
	public final void onError(Throwable ex, boolean isOnCallback) {
		if (ex != null) {
			ex.printStackTrace();
		}
		refreshButtons();
	}

	@Override
	public final void onLoading(long total, long current) {
		// A total of 0 is mapped to 0 to avoid dividing by zero. Otherwise the long arithmetic
		// gives a percentage; for example, 512 of 2048 gives 25.
		if (total == 0) {
			downloadInfo.setProgress(0);
		} else {
			downloadInfo.setProgress((int) (current * 100 / total));
		}
		refreshButtons();
	}

	@Override
	public final void onStarted() {
		refreshButtons();
	}

	@Override
	public final void onSuccess(File result) {
		// Progress is forced to 100 and the ad id is marked pending in the local database before
		// the row refreshes and the installer is launched for the downloaded file.
		downloadInfo.setProgress(100);
		AdDbHelper helper = new AdDbHelper(AdotApplication.getAppContext());
		helper.markReportPending(adInfo.AdId);

		refreshButtons();
		DeviceUtils.installApk(AdotApplication.getAppContext(), result);
	}

	@Override
	public final void onWaiting() {
		refreshButtons();
	}
}
