/*
 * Handler that, on any message it receives, calls AdInfoDetailActivity.showDetail for the activity
 * given at construction and ignores the message contents.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;

final class AdInfoDetailHandler extends Handler {
	final AdInfoDetailActivity activity;
	
	AdInfoDetailHandler(AdInfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg){
		AdInfoDetailActivity.showDetail(this.activity);
	}
}
