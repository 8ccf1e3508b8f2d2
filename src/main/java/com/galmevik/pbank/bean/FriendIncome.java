package com.galmevik.pbank.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one friend's earnings figures parsed from a JSON object, keeping the raw text in json.
 * Missing keys leave empty strings or 0, and getJson must be non-null.
 */
public final class FriendIncome {
	public String FriendId;
	public String FriendSex;
	public String FriendNickName;
	public String FriendIcon;

	// 当前币数
	public float CurrentIncome;
	// 每秒赚币数
	public float CoinsPerSecond;

	public String json;

	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	public float pendingCoins;

	public FriendIncome(JSONObject getJson) {
		this.FriendNickName = "";
	    this.FriendIcon = "";
		this.CurrentIncome = 0;
		this.CoinsPerSecond = 0;
		this.json = "";
		json = getJson.toString();
		try {
			FriendId = getJson.getString("FriendId");
		} catch (JSONException e) {
			FriendId = "";
		}
		try {
			FriendSex = getJson.getString("FriendSex");
		} catch (JSONException e) {
			FriendSex = "";
		}
		try {
			FriendNickName = getJson.getString("FriendNickName");
		} catch (JSONException e) {
			FriendNickName = "";
		}
		try {
			FriendIcon = getJson.getString("FriendIcon");
		} catch (JSONException e) {
			FriendIcon = "";
		}
		try {
			// The value is read as text and then parsed as a float, so numeric and quoted JSON
			// values both work.
			CoinsPerSecond = Float.parseFloat(getJson.getString("CoinsPerSecond"));
		} catch (JSONException e) {
			CoinsPerSecond = 0;
		}
		try {
			CurrentIncome = Float.parseFloat(getJson.getString("CurrentIncome"));
		} catch (JSONException e) {
			CurrentIncome = 0;
		}
	}

}
