package com.galmevik.pbank.ui.userUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the user's list of stored apps (UserManager.appList), parsed from one JSON object;
 * every field gets a default instead of failing when its key is missing.
 */
public final class AppListItem {
	public int status;
	public String adId;
	public String icon;
	public String title;
	public String packageName;
	public int openRewardCoins;
	public int openRewardExperience;

	public AppListItem(JSONObject jSONObject) {
		// These four share one try, so if any key is missing or Status is not a number, all four
		// reset together, including status to 0.
		try {
			status = Integer.parseInt(jSONObject.getString("Status"));
			adId = jSONObject.getString("AdId");
			icon = jSONObject.getString("Icon");
			title = jSONObject.getString("Title");
		} catch (JSONException | NumberFormatException e) {
			status = 0;
			adId = "";
			icon = "";
			title = "";
		}
		try {
			packageName = jSONObject.getString("PackageName");
		} catch (JSONException e) {
			packageName = "";
		}
		// Non-numeric values also fall back to 0, since any exception is caught.
		try {
			openRewardCoins = Integer.parseInt(jSONObject.getString("OpenRewardCoins"));
		} catch (Exception e) {
			openRewardCoins = 0;
		}
		try {
			openRewardExperience = Integer.parseInt(jSONObject.getString("OpenRewardExperience"));
		} catch (Exception e) {
			openRewardExperience = 0;
		}
	}

}
