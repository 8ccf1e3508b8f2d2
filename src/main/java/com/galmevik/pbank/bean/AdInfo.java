/*
 * Turns one ad record from JSON into public fields, keeps the source text for toJsonString, and
 * decides whether a reward button should appear. Both constructors go through initData, which
 * never throws: missing or unparsable numbers become 0 and missing strings become null.
 * getDownloadInfo reuses the DownloadManager entry for AdId when one exists, otherwise it builds a
 * fresh one from the package fields. isShowAward relies on showTime, which only initAward fills,
 * so initAward has to run first or the answer is 0.
 */
package com.galmevik.pbank.bean;

import android.text.TextUtils;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.util.StorageUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.sample.download.DownloadInfo;
import org.xutils.sample.download.DownloadManager;

public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text form of the parsed object; it is "{}" when construction got null or unparsable input.
	 */
	private String json = "";
	public static String VIEW_APP;
	public static String VIEW_BANNER;
	public static String AD_CPA;
	public static String AD_CPC;

	public String DailyExperience;
	public String DailyCoins;
	public String AdType;
	public String Icon;
	public String Title;
	public String Summary;
	public int AdId;
	public int ClickCoins;
	public int ClickExperience;
	public int DailyRewardMaxTimes;
	public String Banner;
	public String Classify;
	public String CpcClickUrl;
	public String TimeLimit;
	public String ViewType;
	public String Scroll;
	private String clickTime;
	public int isNew;
	public int RewardTimes;
	public String PackageName;
	public String PackageDownloadUrl;
	public String PackageSize;


	static {
		VIEW_APP = "2";
		VIEW_BANNER = "3";
		AD_CPA = "1";
		AD_CPC = "2";
	}

	public AdInfo(JSONObject json) {
		
		initData(json);
		
	}
	
	/**
	 * A malformed string is only logged; initData then receives null and every field takes its
	 * default.
	 */
	public AdInfo(String json) {
		JSONObject job = null;
		try {
			job = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initData(job);
	}
	
	
	public DownloadInfo getDownloadInfo() {
		// An existing entry keeps its own URL, state and path; the settings below apply only to a
		// newly built one, which is not registered with the manager here.
		DownloadInfo down = DownloadManager.getInstance().getDownloadInfoByAdid(AdId);
		if (down == null) {
			down = new DownloadInfo();
			down.setAdid(AdId);
			down.setUrl(PackageDownloadUrl);
			down.setAutoRename(false);
			down.setAutoResume(true);
			down.setLabel(PackageName);
			down.setState(null);
			// getName keeps only the last path segment, so a PackageName containing slashes cannot
			// place the file in a subdirectory.
			String fileName = new File(String.valueOf(PackageName)).getName();
			down.setFileSavePath(StorageUtils.getDownloadDir() + "/"+fileName+".apk");
		}
		return down;
	}
	
	
	private String showTime;

	public void initAward() {
		// Only CPC ads get a show-time schedule; for other types showTime stays null and
		// isShowAward returns 0.
		if (AdType.equals(AD_CPC)) {
			showTime = AdotApplication.getAppStore(AdotApplication
					.getAppContext()).getOrCreateShowTime(AdId, DailyRewardMaxTimes);
		}
	}

	public int isShowAward() {// 是否显示领取奖励按钮
		int ret = 0;
		clickTime = AdotApplication.getAppStore(AdotApplication
				.getAppContext()).getLastClick(AdId);

		// A parse failure inside this block happens before ret can be set, so malformed showTime
		// or clickTime yields 0.
		try {
			if (!TextUtils.isEmpty(showTime)) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				long now = Long.parseLong(format.format(new Date()));
				long lastClick = 0;
				// With no recorded click lastClick stays 0, so every window already past counts.
				if (!TextUtils.isEmpty(clickTime)) {
					lastClick = Long.parseLong(clickTime);
				}
				// showTime holds time-of-day pieces joined by "-", and each is appended to today's
				// yyyyMMdd digits; to compare with now a piece must be HHmmss digits, e.g.
				// "120000" gives a 14-digit value in the same form as now.
				String windows[] = showTime.split("-");
				long times[] = new long[windows.length];

				SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
				String date = dayFormat.format(new Date());

				for (int i = 0; i < windows.length; i++) {
					times[i] = Long.parseLong(date + windows[i]);
				}
				// Returns 1 if any of today's windows lies strictly after the last click and
				// strictly before now; a window equal to either bound does not count.
				for (int i = 0; i < times.length; i++) {
					if (times[i] > lastClick && times[i] < now)
						ret = 1;
				}
			}

		} catch (Exception e) {
		}

		return ret;
	}

	public String toJsonString() {
		return json;
	}

	void initData(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		this.json = json.toString();
		
		try {
			// getString also returns numeric JSON values as text, so both 5 and "5" parse; a
			// missing key or a non-integer falls back to 0.
			DailyRewardMaxTimes = Integer.parseInt(json.getString("DailyRewardMaxTimes")) ;
		} catch (Exception e) {
			DailyRewardMaxTimes = 0;
		}
		
		try {
			RewardTimes = Integer.parseInt(json.getString("RewardTimes")) ;
		} catch (Exception e) {
			RewardTimes = 0;
		}
		
		try {
			ClickCoins = Integer.parseInt(json.getString("ClickCoins")) ;
		} catch (Exception e) {
			ClickCoins = 0;
		}
		
		try {
			ClickExperience = Integer.parseInt(json.getString("ClickExperience")) ;
		} catch (Exception e) {
			ClickExperience = 0;
		}
		
		try {
			AdId=Integer.parseInt(json.getString("AdId")) ;
		} catch (Exception e) {
			AdId = 0;
		}
		
		try {
			// The string fields from here on map a missing key to null, unlike the numeric ones
			// above, which default to 0.
			TimeLimit = json.getString("TimeLimit");
		} catch (JSONException e) {
			TimeLimit = null;
		}
		
		try {
			DailyExperience = json.getString("DailyExperience");
		} catch (JSONException e) {
			DailyExperience = null;
		}
		
		try {
			DailyCoins = json.getString("DailyCoin");
		} catch (JSONException e) {
			DailyCoins = null;
		}
		
		try {
			CpcClickUrl = json.getString("CpcClickUrl");
		} catch (JSONException e) {
			CpcClickUrl = null;
		}

		try {
			PackageDownloadUrl = json.getString("PackageDownloadUrl");
		} catch (JSONException e) {
			PackageDownloadUrl = null;
		}
		
		try {
			PackageName = json.getString("PackageName");
		} catch (JSONException e) {
			PackageName = null;
		}

		try {
			PackageSize = json.getString("PackageSize");
		} catch (JSONException e) {
			PackageSize = null;
		}
		
		try {
			Classify = json.getString("Classify");
		} catch (JSONException e) {
			Classify = null;
		}
		
		try {
			Summary = json.getString("Summary");
		} catch (JSONException e) {
			Summary = null;
		}
		
		try {
			Title = json.getString("Title");
		} catch (JSONException e) {
			Title = null;
		}
		
		try {
			Banner = json.getString("Banner");
		} catch (JSONException e) {
			Banner = null;
		}
		
		try {
			Icon = json.getString("Icon");
		} catch (JSONException e) {
			Icon = null;
		}
		
		try {
			ViewType = json.getString("ViewType");
		} catch (JSONException e) {
			ViewType = null;
		}
		
		try {
			AdType = json.getString("AdType");
		} catch (JSONException e) {
			AdType = null;
		}
		
		try {
			Scroll = json.getString("Scroll");
		} catch (JSONException e) {
			Scroll = null;
		}
	}
}
