/*
 * Keeps one process-wide UserManager with the signed-in user's state: app and ad lists, friend and
 * family lists, share and banner settings, balance and income counters, and level data. Parse
 * methods fill these fields from server JSON. Between fetches, the IncomeTicker and
 * FriendIncomePoller threads keep advancing the income counters. Most fields are public and are
 * read or changed directly by other classes such as AdReporter and the two pollers, so the same
 * lists are touched from several threads.
 */
package com.galmevik.pbank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.bean.AwardStatus;
import com.galmevik.pbank.bean.ChildUser;
import com.galmevik.pbank.bean.FriendIncome;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.ui.userUI.AppListItem;
import com.galmevik.pbank.ui.userUI.MyChanpinFragment;
import com.galmevik.pbank.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static UserManager instance;
	private FriendIncomePoller friendPoller;
	private IncomeTicker incomeTicker;


	/**
	 * Asks CoreService to run its refreshIndexDelayed action, passing delay in the delayed extra.
	 * Every caller shown passes 0.
	 */
	public static void startRefreshService(int delay){
		Intent intent = new Intent(AdotApplication.getAppContext(), CoreService.class);
		intent.putExtra("delayed", delay);
		intent.setAction("refreshIndexDelayed");
		AdotApplication.getAppContext().startService(intent);
	}

	/**
	 * Synchronized so that concurrent first calls from worker threads and the main thread still
	 * create a single instance.
	 */
	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public static String getSavedUser() {
		SharedPreferences preferences = AdotApplication.getPreferences();
		// Returns the username stored by saveLogin, or an empty string when none has been saved.
		return preferences.getString("User", "");
	}

	public int loginRewardExperience = 0;
	public String dserId;

	/**
	 * Timeout for each friend-poll request: 60 * 3 * 1000 = 180000 ms, which is three minutes.
	 */
	int requestTimeoutMs = 60 * 3 * 1000;
	/**
	 * Delay between friend polls: 10 seconds until a Sleep value from the server replaces it.
	 */
	int friendPollSleepMs = 10 * 1000;

	/**
	 * A synchronized wrapper: each single call is atomic, but iterating by index over several
	 * calls is not.
	 */
	public List<AppListItem> appList = Collections.synchronizedList(new ArrayList<AppListItem>());
	public String bannerUrl = "";
	public String bannerLinkUrl = "";
	
	public String configJson = "";

	public int friendCount = 0;
	public int connectionCount = 0;
	public int addPositionCount = 0;
	public int addPositionLevel = 0;
	public int addPositionCoin = 0;
	public int positionCount = 0;
	public int upgradeExperience = 0;
	public int experience = 0;
	public String promoText = "";
	public List<ChildUser> familyMembers = Collections.synchronizedList(new ArrayList<ChildUser>());
	public int pageNumber = 1;

	public String shareIcon = "";
	public String shareTitle = "";
	public String shareContent = "";
	public String shareUrl = "";
	public String shareSmsContent = "";
	public String bannerImageUrl = "";
	public String bannerClickUrl = "";

	public int pageSize = 1;
	public int noRewardChildCount = 0;

	/**
	 * adList is filled by parseAdList and awardAdList by parseAwardAds.
	 */
	public List<AdInfo> adList = Collections.synchronizedList(new ArrayList<AdInfo>());
	public List<AdInfo> awardAdList = Collections.synchronizedList(new ArrayList<AdInfo>());
	public int adListPage = 1;

	/**
	 * These counters are written by the ticker thread as well as by the parse methods and
	 * collectIncome. volatile makes each write visible to the other threads.
	 */
	public volatile double collectedIncome = 0;
	public volatile double currentIncome = 0;
	public volatile double previousBalance = 0;
	public volatile double balance = 0;
	public volatile double incomePerSecond = 0;
	
	/**
	 * parseUserInfo pads appIncomeList with empty placeholders. friendList is merged by FriendId
	 * from both parseUserInfo and FriendIncomePoller, and the ticker walks both lists every
	 * second.
	 */
	public List<AppIncome> appIncomeList = new ArrayList<AppIncome>();
	public List<FriendIncome> friendList = new ArrayList<FriendIncome>();

	//for level
	public int level = 0;
	public int upgradeExperienceNeeded = 0;
	public int currentExperience = 0;
	public volatile int pollingInterval;
	public InviteInfo userProfile;

	private UserManager() {
	}
	
	public final void startFriendPoller() {
		// The poller is started once per process. The field is never reset, so a stopped poller is
		// not restarted.
		if(friendPoller == null) {
			friendPoller = new FriendIncomePoller(this);
			new Thread(friendPoller).start();
		} 
	}

	public final void startIncomeTicker() {
		// A new ticker starts whenever the previous one is missing or has stopped running. running
		// is set before start so that the loop's first check passes.
		if(incomeTicker == null || !incomeTicker.running) {
			incomeTicker = new IncomeTicker(this);
			incomeTicker.running = true;
			new Thread(incomeTicker).start();
		}
	}

	public final void deductBalance(int coins) {
		balance -= coins;
	}

	public final void addCurrentIncome(float coins) {
		currentIncome += coins;
	}

	public final void addExperience(int value) {
		currentExperience += value;
		// The check is strictly greater. With 100 needed, 95 + 5 = 100 does not refresh, but 95 +
		// 6 = 101 does.
		if(currentExperience > upgradeExperienceNeeded) {
			startRefreshService(0);
		}
	}

	/**
	 * Only whole coins move into the balance; the fraction stays in currentIncome. With
	 * currentIncome 12.7, collectedIncome becomes 12.7, currentIncome becomes 0.7 and balance
	 * rises by 12. previousBalance keeps the balance from before the addition.
	 */
	public final void collectIncome() {
		collectedIncome = currentIncome;
		currentIncome -= (int)collectedIncome;
		previousBalance = balance;
		balance += (int)collectedIncome;
		// Clears each app's and friend's CurrentIncome. Friends' pendingCoins are left as they
		// were.
		for(int i = 0; i < appIncomeList.size(); i++) {
			appIncomeList.get(i).CurrentIncome = 0;
		}
		for(int i = 0; i < friendList.size(); i++) {
			friendList.get(i).CurrentIncome = 0;
		}
	}

	public final boolean isLoggedIn() {
		// Login state depends only on whether a DserId is held in memory. saveLogin is the setter
		// shown here.
		return !TextUtils.isEmpty(this.dserId);
	}

	public final void saveLogin(String username, String passwd,
                          String dserid) {
		// A null or empty id leaves memory and preferences untouched. Otherwise the username and
		// id are stored, any saved Pwd entry is removed, and the edit is committed synchronously.
		if (dserid != null && dserid.length() != 0) {
			this.dserId = dserid;
			AdotApplication.getPreferences().edit().putString("User", username).remove("Pwd")
					.putString("DserId", dserid).commit();
		}
	}

	public final void removeApp(String packageName) {
		// Walks backwards so that removing an element does not shift indexes still to be visited.
		// Every entry with that package is removed.
		for (int i = this.appList.size() - 1; i >= 0; i--) {
			if (appList.get(i).packageName.equals(packageName)) {
				appList.remove(i);
			}

		}
		// Redraws the product list only if its fragment instance is currently set.
		if (MyChanpinFragment.instance != null)
			MyChanpinFragment.instance.refreshView();
	}

	public final void parseAwardAds(JSONArray ads) {
		// The whole list is replaced. An entry that fails to parse is skipped, and the rest still
		// load.
		if(awardAdList.size() != 0)
			awardAdList.clear();
		for(int i = 0; i < ads.length(); i++) {
			try {
				AdInfo adInfo = new AdInfo(ads.getJSONObject(i));
				adInfo.initAward();
				awardAdList.add(adInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void parseAdList(JSONArray ads, final int type) {
		// Type 0 replaces the list. Any other type appends to the existing entries.
		if (type == 0) {
			adList.clear();
		}
		for (int i = 0; i < ads.length(); i++) {
			try {
				AdInfo adInfo = new AdInfo(ads.getJSONObject(i));
				// Ads with a package name are also written to the app store with STATUS_PENDING
				// and isNew 0. AdReporter later looks ad ids up by package in that store.
				if(!TextUtils.isEmpty(adInfo.PackageName)) {
					AwardStatus awardStatus = new AwardStatus();
					awardStatus.adId = adInfo.AdId;
					awardStatus.packageName = adInfo.PackageName;
					awardStatus.reportState = AwardStatus.STATUS_PENDING;
					awardStatus.isNew = 0;
					AdotApplication.getAppStore(AdotApplication.getAppContext()).insertAppInfo(awardStatus);
				}
				adInfo.initAward();
				// Reads isNew back from the store by ad id, so an entry just inserted above gets
				// the value that was stored for it.
				adInfo.isNew = AdotApplication.getAppStore(AdotApplication.getAppContext()).getIsNewFlag(adInfo.AdId);
				adList.add(adInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void parseAppList(JSONObject json) {
		if(json == null) {
			return;
		}

		// Cleared before parsing, so a reply without a List array ends up with placeholder items
		// only.
		this.appList.clear();
		DebugLog.log();
		try {
			this.bannerUrl = json.getString("BannerUrl");
			this.bannerLinkUrl = json.getString("BannerClickUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray jsonArray = json.getJSONArray("List");
			// The raw List array is cached in preferences under AppList before its items are
			// parsed.
			AdotApplication.getPreferences().edit().putString("AppList", jsonArray.toString()).commit();
			for (int i = 0; i < jsonArray.length(); i++) {
				this.appList.add(new AppListItem(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Pads with placeholder items until the count is above 18 and a multiple of 3: 0 items
		// become 21, 20 become 21, 21 stay 21, and 22 become 24.
		while(appList.size() <=18 || appList.size() % 3 > 0) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Status", "0");
				jsonObject.put("AdId","0");
				jsonObject.put("OpenRewardCoins","");
				jsonObject.put("Icon","");
				jsonObject.put("PackageName","");
				// Placeholder items have AdId 0, Status 0, an empty package name and a fixed
				// title.
				jsonObject.put("Title","存储应用");
				jsonObject.put("OpenRewardExperience","");
				jsonObject.put("OpenRewardCoins","");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			appList.add(new AppListItem(jsonObject));
		}
		if (MyChanpinFragment.instance != null)
			MyChanpinFragment.instance.refreshView();
	}

	public final boolean hasNewVersion(Context context) {
		String serverVersion = null;
		DebugLog.log();
		try {
			// A missing or invalid config leaves serverVersion null, and the method then returns
			// false.
			serverVersion = (new JSONObject(this.configJson)).getString("Version");
		} catch (JSONException e) {
		}

		String installedVersion = null;
		try {
			installedVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_INSTRUMENTATION).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(installedVersion)) {
			return false;
		}
		long cur = 0;
		// Splits on dots and packs each part into a byte position, major part first. "1.2.3" gives
		// (1 << 24) + (2 << 16) + (3 << 8) = 16909056. The installed version is packed the same
		// way below.
		String[] curs = serverVersion.split("\\u002E");
		for (int i = 0; i < curs.length; i++) {
			cur += Integer.parseInt(curs[i]) << ((3 - i) * 8);
		}
		long self = 0;
		String[] selfs = installedVersion.split("\\u002E");
		for (int i = 0; i < selfs.length; i++) {
			self += Integer.parseInt(selfs[i]) << ((3 - i) * 8);
		}

		// Returns true only when the server version is strictly higher, for example 1.2.4 against
		// an installed 1.2.3.
		if (cur > self) {
			return true;
		}
		return false;
	}

	public final void fetchAppConfig() {
		// Starts a new UserInfoFetcher thread on every call. Its result arrives through
		// parseAppList.
		new Thread(new UserInfoFetcher(this)).start();
	}

	public final void parseSettings(JSONObject json, int type, int order) {
		// Type 0 starts the family list afresh. Other types append children to the current
		// entries.
		if (type == 0)
			this.familyMembers.clear();

		// The five share fields are read in order. A missing one ends the block, leaving it and
		// the later ones at their previous values.
		try {
			this.shareSmsContent = json.getString("ShareSmsContent");
			this.shareIcon = json.getString("ShareIcon");
			this.shareTitle = json.getString("ShareTitle");
			this.shareContent = json.getString("ShareContent");
			this.shareUrl = json.getString("ShareUrl");
		} catch (Exception e) {
		}
		try {
			this.bannerImageUrl = json.getString("BannerUrl");
		} catch (JSONException e) {
			bannerImageUrl = "";
		}
		try {
			this.bannerClickUrl = json.getString("BannerClickUrl");
		} catch (JSONException e) {
			bannerClickUrl = "";
		}
		try {
			this.noRewardChildCount = Integer.parseInt(json
					.getString("NoRewardChildCount"));
		} catch (Exception e) {
			this.noRewardChildCount = 0;
		}

		try {
			this.friendCount = Integer
					.parseInt(json.getString("FriendCount"));
		} catch (Exception e) {
			// Friend and connection counts default to 1 when missing or non-numeric. The other
			// counts in this group default to 0.
			this.friendCount = 1;
		}

		try {
			this.connectionCount = Integer.parseInt(json
					.getString("ConnectionCount"));
		} catch (Exception e) {
			this.connectionCount = 1;
		}

		try {
			this.addPositionCount = Integer.parseInt(json
					.getString("AddPositionCount"));
		} catch (Exception e) {
			this.addPositionCount = 0;
		}

		try {
			this.addPositionLevel = Integer.parseInt(json
					.getString("AddPositionLevel"));
		} catch (Exception e) {
			this.addPositionLevel = 0;
		}

		try {
			this.addPositionCoin = Integer.parseInt(json
					.getString("AddPositionCoin"));
		} catch (Exception e) {
			this.addPositionCoin = 0;
		}

		try {
			this.positionCount = Integer.parseInt(json
					.getString("PositionCount"));
		} catch (Exception e) {
			this.positionCount = 0;
		}

		ChildUser parent = null;
		try {
			parent = new ChildUser(json.getJSONObject("ParentUser"), true, order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parent with a non-empty UserId always takes slot 0. It is added to an empty list;
		// otherwise it overwrites whatever entry is first.
		if (parent != null) {
			if (!TextUtils.isEmpty(parent.UserId)) {
				if (this.familyMembers.size() == 0)
					this.familyMembers.add(parent);
				else {
					this.familyMembers.set(0, parent);
				}
			}
		}
		try {
			// Children are appended after any current entries, and each one gets the same order
			// argument.
			JSONArray childList = json.getJSONArray("ChildList");
			for (int i = 0; i < childList.length(); i++) {
				this.familyMembers.add(new ChildUser(childList.getJSONObject(i),
						false, order));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public final void parseUserInfo(JSONObject json, boolean clearFriendList) {
		// The three totals are zeroed first, so an error part-way leaves only the values read
		// before it.
		currentIncome = 0;
		balance = 0;
		incomePerSecond = 0;
		try {
			// Balance and CurrentIncome are parsed as float and then widened to double.
			balance = Float.parseFloat(json.getString("Balance"));
			currentIncome = Float.parseFloat(json.getString("CurrentIncome"));

			level = Integer.parseInt(json.getString("Level"));
			upgradeExperienceNeeded = Integer.parseInt(json.getString("UpgradeExperience"));
			currentExperience = Integer.parseInt(json.getString("Experience"));

			JSONArray appList = json.getJSONArray("AppList");
			appIncomeList.clear();
			for (int i = 0; i < appList.length(); i++) {
				AppIncome appIncome = new AppIncome(appList.getJSONObject(i));
				appIncome.type = AppIncome.TYPE_APP;
				appIncomeList.add(appIncome);
			}
			// Uses the same padding as parseAppList: entries are added until there are more than
			// 18 and the count is a multiple of 3, using TYPE_EMPTY items.
			while(appIncomeList.size() <=18 || appIncomeList.size() % 3 > 0) {
				AppIncome placeholder = new AppIncome();
				placeholder.type = AppIncome.TYPE_EMPTY;
				appIncomeList.add(placeholder);
			}

			JSONArray friendList = json.getJSONArray("FriendList");
			// When clearFriendList is false, existing friends are kept and matched by FriendId, so
			// their local counters carry over.
			if(clearFriendList) {
				this.friendList.clear();
			}
			for (int j = 0; j < friendList.length(); j++) {
				FriendIncome friendIncome = new FriendIncome(
						friendList.getJSONObject(j));
				boolean added = false;
				for (int i = 0; i < this.friendList.size(); i++) {
					if (this.friendList.get(i).FriendId.equals(friendIncome.FriendId)) {
						this.friendList.get(i).FriendIcon = friendIncome.FriendIcon;
						this.friendList.get(i).FriendNickName = friendIncome.FriendNickName;
						this.friendList.get(i).FriendSex = friendIncome.FriendSex;
						this.friendList.get(i).CoinsPerSecond = friendIncome.CoinsPerSecond;
						// pendingCoins becomes the server's income minus the locally held
						// CurrentIncome. A server value of 50 with 20 held locally gives 30
						// pending.
						this.friendList.get(i).pendingCoins = friendIncome.CurrentIncome - this.friendList.get(i).CurrentIncome;
						added = true;
						break;
					}
				}
				if(!added) {
					this.friendList.add(friendIncome);
				}
			}

			// Adds every app's CurrentIncome, placeholders included, on top of the CurrentIncome
			// read from the JSON. It also sums CoinsPerSecond into incomePerSecond, which the
			// ticker adds each second.
			for(int i = 0; i < appIncomeList.size(); i++) {
				currentIncome += appIncomeList.get(i).CurrentIncome;
				incomePerSecond += appIncomeList.get(i).CoinsPerSecond;
			}

			// Friends contribute only their CurrentIncome; their pendingCoins are not counted
			// here.
			for(int i = 0; i < this.friendList.size(); i++) {
				currentIncome += this.friendList.get(i).CurrentIncome;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
