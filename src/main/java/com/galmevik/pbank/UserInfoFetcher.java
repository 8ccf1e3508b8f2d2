package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoFetcher implements Runnable {
	
	final UserManager owner;

	UserInfoFetcher(UserManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		String url_ = ApiRequests.installedAppUrl;
		HttpResult result = HttpUtils.httpPostWithDefaultTimeout(url_,
				ApiRequests.signedInRequest(), null);

		if (result.statusCode.intValue() == 200
				&& !result.htmlContents.equals("")) {
			JSONObject json;
			try {
				json = new JSONObject(result.htmlContents);
				if (TextUtils.isEmpty(json.getString("Error"))) {
					UserManager owner = UserManager.getInstance();
					owner.parseAppList(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
