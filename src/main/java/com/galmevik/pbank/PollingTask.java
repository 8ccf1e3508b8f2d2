/*
 * Makes one request for the home data on a background thread and picks the next refresh interval
 * from the outcome. The interval is stored in service.pollingInterval and passed to
 * UserManager.startRefreshService. CoreServiceHandler sets running before the start, and the
 * failure, error and success paths here clear it.
 */
package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 轮询请求首页数据的任务
 */
final class PollingTask implements Runnable {

	final CoreService service;
	public boolean running;

	PollingTask(CoreService service) {
		this.service = service;
		this.running = false;
	}

	@Override
	public final void run() {
		HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
				ApiRequests.myIndexUrl, ApiRequests.myIndexRequest(), null);
		// A non-200 status or an empty body retries after 10 seconds.
		if (result.statusCode != HttpURLConnection.HTTP_OK || result.htmlContents.equals("")) {
			service.pollingInterval = 10*1000; 
			UserManager.getInstance().startRefreshService(service.pollingInterval);
			running = false;
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(result.htmlContents);
			// An empty Error means success. A missing Error key throws, which takes the 10-second
			// retry below.
			String error = jsonObject.getString("Error");
			if (TextUtils.isEmpty(error)) {
				UserManager.getInstance().parseUserInfo(jsonObject, false);
				// The server gives the interval in seconds, so "60" becomes 60000 ms.
				service.pollingInterval = Integer
				.parseInt(jsonObject.getString("PollingSecond")) * 1000;
				UserManager.getInstance().startRefreshService(service.pollingInterval);
			} else {
				// A server-reported error backs off to 30 seconds.
				service.pollingInterval = 30 * 1000;
				UserManager.getInstance().startRefreshService(service.pollingInterval);
			}
			running = false;

		} catch (JSONException e) {
			e.printStackTrace();
			service.pollingInterval = 10 * 1000;
			UserManager.getInstance().startRefreshService(service.pollingInterval);
			running = false;
			return;
		}

		
	}
}
