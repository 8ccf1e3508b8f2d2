/*
 * Stand-in for the task of the update-APK downloader library (com.downloader.core): one file to
 * fetch from url into dir/fileName, with the title and icon its notification shows. Two tasks
 * for the same url, dir and fileName are the same task.
 */
package com.downloader.core;

public final class DownloadTask {
	final String url;
	final String dir;
	final String fileName;
	final String title;
	final String iconUri;
	final int flag;
	final String packageName;

	public DownloadTask(String url, String dir, String fileName, String title, String iconUri, int flag,
			String packageName) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.title = title;
		this.iconUri = iconUri;
		this.flag = flag;
		this.packageName = packageName;
	}

	String key() {
		return url + "\n" + dir + "\n" + fileName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadTask && key().equals(((DownloadTask) o).key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}
}
