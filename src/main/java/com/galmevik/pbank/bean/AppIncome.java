package com.galmevik.pbank.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one app's earnings figures read from a JSON object, with the raw text kept in json; the
 * no-arg constructor gives a blank entry of empty strings and zeros. Neither constructor sets
 * type, so it stays 0, which equals TYPE_APP.
 */
public final class AppIncome {
	public static int TYPE_APP;
	public static int TYPE_EMPTY;
	public String PackageName;
	public String AppId;
	public String AppName;
	public String AppIcon;

	// 当前币数
	public float CurrentIncome;
	// 每秒赚币数
	public float CoinsPerSecond;

	public String json;

	static {
		TYPE_APP = 0;
		TYPE_EMPTY = 1;
	}

	public int type;

	/**
	 * getJson must be non-null because toString is called on it first; each missing key keeps the
	 * empty-string or 0 default.
	 */
	public AppIncome(JSONObject getJson) {
		this.PackageName = "";
		this.AppId = "";
		this.AppName = "";
		this.AppIcon = "";
		this.CurrentIncome = 0;
		this.CoinsPerSecond = 0;
		this.json = "";
		json = getJson.toString();

		try {
			AppId = getJson.getString("AppId");
		} catch (JSONException e) {
			AppId = "";
		}
		try {
			PackageName = getJson.getString("PackageName");
		} catch (JSONException e) {
			PackageName = "";
		}
		try {
			AppName = getJson.getString("AppName");
		} catch (JSONException e) {
			AppName = "";
		}
		try {
			AppIcon = getJson.getString("AppIcon");
		} catch (JSONException e) {
			AppIcon = "";
		}
		try {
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

	public AppIncome() {
		 PackageName = "";
		    AppId = "";
			AppName = "";
			AppIcon = "";
			CurrentIncome = 0;
			CoinsPerSecond = 0;
		    json = "";
	}
}
