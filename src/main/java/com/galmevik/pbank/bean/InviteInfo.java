package com.galmevik.pbank.bean;

import com.galmevik.pbank.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON record into string fields, keeping the raw text in json. Both constructors go
 * through initData, which maps every missing key to an empty string and treats null input as an
 * empty object.
 */
public final class InviteInfo {
	
	public static String SEX_MALE;
	public static String SEX_FEMALE;
	
	public String NickName;
	public String CbId;
	public String Sex;
	public String IntroducerId;
	public String AgeGroup;
	public String RegisterTime;
	public String PhoneNumber;
	public String IconUrl;
	public String InviteCode;
	public String PackageDownloadUrl;
	
	public String json;
	
	public String appId;
	
	static {
		SEX_MALE = "1";
		SEX_FEMALE = "2";
	}
	
	public InviteInfo(JSONObject json) {
		initData(json);
	}
	
	/**
	 * A malformed string is only logged, which leaves every field empty.
	 */
	public InviteInfo(String json) {
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initData(job);
	}
	
	
	private void initData(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		this.json = json.toString();
		// appId does not come from the JSON; it is read from the UserManager singleton's dserId at
		// construction, so later changes to that field are not reflected here.
		appId =  UserManager.getInstance().dserId;
		try {
			InviteCode = json.getString("InviteCode");
		} catch (JSONException e) {
			InviteCode = "";
		}
		try {
			PackageDownloadUrl = json.getString("PackageDownloadUrl");
		} catch (JSONException e) {
			PackageDownloadUrl = "";
		}
		try {
			CbId = json.getString("CbId");
		} catch (JSONException e) {
			CbId = "";
		}
		try {
			NickName = json.getString("NickName");
		} catch (JSONException e) {
			NickName = "";
		}
		try {
			IconUrl = json.getString("IconUrl");
		} catch (JSONException e) {
			IconUrl = "";
		}
		try {
			AgeGroup = json.getString("AgeGroup");
		} catch (JSONException e) {
			AgeGroup = "";
		}
		try {
			Sex = json.getString("Sex");
		} catch (JSONException e) {
			Sex = "";
		}
		try {
			IntroducerId = json.getString("IntroducerId");
		} catch (JSONException e) {
			IntroducerId = "";
		}
		try {
			PhoneNumber = json.getString("PhoneNumber");
		} catch (JSONException e) {
			PhoneNumber = "";
		}
		try {
			RegisterTime = json.getString("RegisterTime");
		} catch (JSONException e) {
			RegisterTime = "";
		}
	}
}
