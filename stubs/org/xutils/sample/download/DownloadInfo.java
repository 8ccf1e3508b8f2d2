/*
 * Stand-in for the download record of the xUtils3 sample download manager (not part of the
 * xUtils library), as bean/AdInfo and the ui download classes use it: one download of one ad's
 * APK, with the ad id that finds it again, its url, save path, state and progress in percent.
 */
package org.xutils.sample.download;

public final class DownloadInfo {
	private int adid;
	private String url;
	private String label;
	private String fileSavePath;
	private boolean autoResume;
	private boolean autoRename;
	private DownloadState state;
	private int progress;

	public int getAdid() {
		return adid;
	}

	public void setAdid(int adid) {
		this.adid = adid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
