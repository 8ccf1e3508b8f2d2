/*
 * Reports a CPC ad view to the server. The first message it handles sets the activity's
 * loadFinished flag and posts a request. CpcWebChromeClient sends it one of these messages on
 * every progress change. The endpoint, body and callback of the request depend on the activity's
 * adType.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.RequestTask;
import com.galmevik.pbank.util.DebugLog;

final class CpcDetailHandler extends Handler {
	final CpcDetailActivity activity;
	
	CpcDetailHandler(CpcDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg){
		super.handleMessage(msg);
		// While the flag stays true, later progress messages return here and no second request is
		// sent.
		if (activity.loadFinished) {
			return;
		}
		
		DebugLog.log();
		activity.loadFinished = true;
		// An adType matching neither mode still sets the flag but sends nothing.
		if (activity.adType == CpcDetailActivity.MODE_PRIMARY) {
		
			String url3 = ApiRequests.reportCpcClickUrl;
			String postBody = ApiRequests.cpcClickRequest(this.activity.adId,
					this.activity.isReport);
			RequestTask task = new RequestTask();
			RewardReportCallback callback = new RewardReportCallback(this);
			task.execute(url3, postBody, callback);
			
		} else if (activity.adType == CpcDetailActivity.MODE_SECONDARY) {
			String url3 = ApiRequests.reportExchangeScrollClickUrl;
			String postBody = ApiRequests.scrollRequest(this.activity.adId);
			RequestTask task = new RequestTask();
			ErrorReportCallback callback = new ErrorReportCallback(this);
			task.execute(url3, postBody, callback);
		}
	}
}
