/*
 * Runs on its own thread. It posts a signed-in request to the installed-app URL. When the reply is
 * 200 with a non-empty body whose Error field is empty, it passes the parsed JSON to
 * UserManager.parseAppList.
 */
package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoFetcher implements Runnable {
	
	final UserManager owner;

	UserInfoFetcher(UserManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.installedAppUrl,
				ApiRequests.signedInRequest(), null);

		// A non-200 status or an empty body leaves appList unchanged. A missing Error key throws
		// JSONException, which is printed.
		if (result.statusCode == HttpURLConnection.HTTP_OK
				&& !result.htmlContents.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(result.htmlContents);
				if (TextUtils.isEmpty(json.getString("Error"))) {
					UserManager.getInstance().parseAppList(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
