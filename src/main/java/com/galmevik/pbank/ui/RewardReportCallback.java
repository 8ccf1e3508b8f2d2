/*
 * Handles the reply to a CPC click report. With an empty Error and Status "reward", it credits the
 * activity's exp and coin to UserManager, shows a RewardToast and calls refreshLastClick for the
 * ad. With Status "no_reward", it only calls refreshLastClick.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.ui.widget.RewardToast;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardReportCallback implements JsonCallback {
	final CpcDetailHandler handler;
	int adId;
	
	RewardReportCallback(CpcDetailHandler handler) {
		this.handler = handler;
		// adId is parsed at construction, before CpcDetailHandler executes the request; a
		// non-numeric id string throws NumberFormatException here.
		adId = Integer.parseInt(this.handler.activity.adId);
	}
	
	@Override
	public final void onJsonResult(int status, JSONObject json) {
		if (json != null) {
			DebugLog.log();
	
			try {
				String errorCode = json.getString("Error");
				if (TextUtils.isEmpty(errorCode)) {	//查看是否有错误
					if ("reward".equals(json.getString("Status"))) {
						DebugLog.log();

						// Credit and toast need either amount above zero; for example, coin 0 and
						// exp 5 still adds 5 experience and 0 income. refreshLastClick runs either
						// way.
						if (handler.activity.coin > 0
								|| handler.activity.exp > 0) {
							UserManager.getInstance().addExperience(
									handler.activity.exp);
							UserManager.getInstance().addCurrentIncome(
									handler.activity.coin);

							RewardToast toast = new RewardToast(AdotApplication.getAppContext(), handler.activity.coin, handler.activity.exp);
							toast.show();
						}

						AdotApplication.getAppStore(
								AdotApplication.getAppContext())
								.refreshLastClick(adId);
					} else if ("no_reward".equals(json.getString("Status"))) {

						AdotApplication.getAppStore(
								AdotApplication.getAppContext())
								.refreshLastClick(adId);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
