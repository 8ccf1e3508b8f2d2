/*
 * Background thread that posts the add-position request and hands a 200 reply to the fragment on
 * the UI thread through ExpandResultPoster.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

final class ExpandPositionThread extends Thread {
	/**
	 * Set true at the start of run() and false at the end. ExpandConfirmListener reads it to
	 * decide whether another thread may start.
	 */
	boolean running = false;
	final FriendListFragment owner;

	ExpandPositionThread(FriendListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		running = true;
		
		HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.addPositionUrl, ApiRequests.statusRequest(), null);
		
		
		DebugLog.log();
		
		// Nothing is posted once the fragment is detached.
		if (result.statusCode == 200 && running && this.owner.getActivity() != null) {
			// The body is passed along as it is; ExpandResultPoster reads htmlContents on the UI
			// thread.
			this.owner.getActivity().runOnUiThread(new ExpandResultPoster(this, result));
		}
		running = false;
	}
}
