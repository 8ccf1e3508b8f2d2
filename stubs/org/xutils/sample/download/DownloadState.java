/*
 * Stand-in for the download state of the xUtils3 sample download manager (not part of the
 * xUtils library): where a DownloadInfo's download stands. A DownloadInfo whose state is null
 * has never been started.
 */
package org.xutils.sample.download;

public enum DownloadState {
	WAITING, STARTED, FINISHED, STOPPED, ERROR
}
