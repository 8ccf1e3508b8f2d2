/*
 * Stand-in for the notification listener of the update-APK downloader library
 * (com.downloader.core): shows a task's download in the status bar, with a progress bar while it
 * runs and the outcome when it ends. The icon is the task's iconUri when that names an asset
 * (file:///android_asset/...).
 */
package com.downloader.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Posts one status-bar notification per task, keyed by the task's hash of url, dir and fileName,
 * and rebuilds it on each callback: a progress bar while running (indeterminate when total is
 * negative), finished or failed text that auto-cancels, removal on cancel.
 */
public final class DownloadNotificationListener implements DownloadCallback {
	private static final String CHANNEL_ID = "download";
	private static final String ASSET_PREFIX = "file:///android_asset/";

	private final NotificationManager manager;
	private final Notification.Builder builder;
	private final int id;

	@SuppressWarnings("deprecation")
	public DownloadNotificationListener(Context context, DownloadTask task) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setContentTitle(task.title).setSmallIcon(android.R.drawable.stat_sys_download);
		if (task.iconUri != null && task.iconUri.startsWith(ASSET_PREFIX)) {
			try {
				InputStream in = context.getAssets().open(task.iconUri.substring(ASSET_PREFIX.length()));
				builder.setLargeIcon(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		id = task.hashCode();
	}

	@Override
	public void onStart() {
		builder.setContentText("正在下载").setProgress(100, 0, false).setOngoing(true);
		manager.notify(id, builder.build());
	}

	@Override
	public void onProgress(long total, long current, int progress) {
		builder.setContentText(progress + "%").setProgress(100, progress, total < 0);
		manager.notify(id, builder.build());
	}

	@Override
	public void onSuccess(String path) {
		builder.setContentText("下载完成").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
				.setSmallIcon(android.R.drawable.stat_sys_download_done);
		manager.notify(id, builder.build());
	}

	@Override
	public void onFailure() {
		builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false).setAutoCancel(true)
				.setSmallIcon(android.R.drawable.stat_notify_error);
		manager.notify(id, builder.build());
	}

	@Override
	public void onCancel() {
		manager.cancel(id);
	}
}
