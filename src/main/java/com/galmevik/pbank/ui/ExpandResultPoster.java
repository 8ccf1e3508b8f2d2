/*
 * Runnable posted to the UI thread by ExpandPositionThread that passes the saved reply body to
 * FriendListFragment.onExpandPositionResult for the thread's fragment.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.http.HttpResult;

final class ExpandResultPoster implements Runnable {
	private final HttpResult result;
	final ExpandPositionThread thread;

	ExpandResultPoster(ExpandPositionThread thread, HttpResult result) {
		this.thread = thread;
		this.result = result;
	}

	@Override
	public final void run() {
		FriendListFragment.onExpandPositionResult(thread.owner, this.result.htmlContents);//拿到数据，显示到UI线程
	}
}
