/*
 * Stand-in for the app's backend, written from the app's calls: signing up and in (SMS codes,
 * register, log in, reset password, QQ and WeChat sign-in), the heartbeat with its daily login
 * reward, the device report, and the loaders that run after sign-in (installed apps, my info,
 * award banners, friend list, home index, ad catalogue, upgrade check). Request fields are those
 * that http/ApiRequests' builders send; reply fields are those the callers read (see the callers
 * of each URL field).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.Store.User;

final class AccountApi {
	private static final String LOG_IN_FIRST = "请先登录";

	AccountApi(BackendServer server) {
		server.on("user/RequestIdentificationCode.do", this::requestCode);
		server.on("user/Register.do", this::register);
		server.on("user/Login.do", this::login);
		server.on("user/ResetPasswd.do", this::resetPassword);
		server.on("user/qqLogin.do", r -> oauthLogin(r, "qq"));
		server.on("user/wxLogin.do", r -> oauthLogin(r, "wx"));
		server.on("my/heartbeat.do", this::heartbeat);
		server.on("report/deviceRegister.do", this::deviceRegister);
		server.on("app/getInstalledApp.do", this::installedApps);
		server.on("my/myInfo.do", this::myInfo);
		server.on("app/getScrollBanner.do", this::scrollBanner);
		server.on("friend/getFriendList.do", this::friendList);
		server.on("my/index.do", this::index);
		server.on("app/getAppList.do", this::appList);
		server.on("other/upgrade.do", this::upgrade);
	}

	/** Type "1" is a code to register a new phone; any other (the reset screen sends "2") needs a registered one. */
	private JSONObject requestCode(Request r) throws JSONException {
		String phone = r.get("PhoneNumber");
		String type = r.get("Type");
		if (!Store.validPhone(phone)) {
			return BackendServer.error("请输入正确的手机号");
		}
		boolean registered = r.store.byPhone(phone) != null;
		if ("1".equals(type) && registered) {
			return BackendServer.error("该手机号已注册");
		}
		if (!"1".equals(type) && !registered) {
			return BackendServer.error("该手机号未注册");
		}
		r.store.issueCode(phone, type);
		return BackendServer.ok();
	}

	private JSONObject register(Request r) throws JSONException {
		String phone = r.get("PhoneNumber");
		if (!Store.validPhone(phone)) {
			return BackendServer.error("请输入正确的手机号");
		}
		if (r.get("Passwd").isEmpty()) {
			return BackendServer.error("请输入密码");
		}
		if (r.store.byPhone(phone) != null) {
			return BackendServer.error("该手机号已注册");
		}
		String introducer = r.get("IntroducerId");
		User inviter = r.store.inviter(introducer);
		if (!introducer.trim().isEmpty() && inviter == null) {
			return BackendServer.error("邀请码不存在");
		}
		String wrongCode = r.store.useCode(phone, "1", r.get("IdentificationCode"));
		if (wrongCode != null) {
			return BackendServer.error(wrongCode);
		}
		String icon = r.get("IconName");
		User u = r.store.createUser(r.get("NickName"), r.get("Sex"), r.get("AgeGroup"),
				icon.isEmpty() ? "" : r.store.absolute("files/head/" + icon), inviter, r.get("ChannelId"));
		r.store.setPhone(u, phone);
		r.store.setPassword(u, r.get("Passwd"));
		return BackendServer.ok().put("UserId", u.id);
	}

	private JSONObject login(Request r) throws JSONException {
		User u = r.store.byPhone(r.get("PhoneNumber"));
		if (u == null) {
			return BackendServer.error("该手机号未注册");
		}
		if (!r.store.checkPassword(u, r.get("Passwd"))) {
			return BackendServer.error("密码错误");
		}
		u.lastSeen = r.store.now();
		return BackendServer.ok().put("UserId", u.id);
	}

	private JSONObject resetPassword(Request r) throws JSONException {
		String phone = r.get("PhoneNumber");
		User u = r.store.byPhone(phone);
		if (u == null) {
			return BackendServer.error("该手机号未注册");
		}
		if (r.get("Passwd").isEmpty()) {
			return BackendServer.error("请输入新密码");
		}
		String wrongCode = r.store.useCode(phone, "2", r.get("IdentificationCode"));
		if (wrongCode != null) {
			return BackendServer.error(wrongCode);
		}
		r.store.setPassword(u, r.get("Passwd"));
		return BackendServer.ok();
	}

	/** The first sign-in with an OpenId creates the user from the profile sent with it. */
	private JSONObject oauthLogin(Request r, String provider) throws JSONException {
		String openId = r.get("OpenId");
		if (openId.isEmpty()) {
			return BackendServer.error("登录失败").put("UserId", "");
		}
		User u = r.store.oauthUser(provider, openId, r.get("NickName"), r.get("IconUrl"), r.get("Sex"),
				r.store.inviter(r.get("IntroducerId")), r.get("ChannelId"));
		return BackendServer.ok().put("UserId", u.id);
	}

	/** Keeps the session: an unknown UserId sends the app to the login screen. */
	private JSONObject heartbeat(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		try {
			r.user.freeSpace = Long.parseLong(r.get("FreeSpace"));
		} catch (NumberFormatException e) {
			// the space is kept as it was
		}
		return BackendServer.ok().put("RewardExperience", r.store.dailyLoginReward(r.user));
	}

	private JSONObject deviceRegister(Request r) throws JSONException {
		r.store.recordDevice(r.json.optJSONObject("MobileInfo"), r.get("ChannelId"));
		return BackendServer.ok();
	}

	private JSONObject installedApps(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		JSONArray list = new JSONArray();
		for (Store.StoredApp app : r.user.apps) {
			JSONObject ad = r.store.adJson(app.ad);
			list.put(new JSONObject()
					.put("Status", r.store.appStatus(app))
					.put("AdId", String.valueOf(app.ad.id))
					.put("Icon", ad.optString("Icon"))
					.put("Title", ad.optString("Title"))
					.put("PackageName", ad.optString("PackageName"))
					.put("OpenRewardCoins", app.ad.integer("DailyCoin"))
					.put("OpenRewardExperience", app.ad.integer("DailyExperience")));
		}
		return BackendServer.ok()
				.put("BannerUrl", r.store.banner("Installed", "BannerUrl"))
				.put("BannerClickUrl", r.store.banner("Installed", "BannerClickUrl"))
				.put("List", list);
	}

	private JSONObject myInfo(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		// the invite code that the user signed up with or entered later (my/updateInviteCode.do): the inviter's
		User inviter = r.store.user(u.introducerId);
		return BackendServer.ok()
				.put("InviteCode", inviter == null ? "" : inviter.inviteCode)
				.put("PackageDownloadUrl", packageUrl(r, u))
				.put("CbId", u.cbId)
				.put("NickName", u.nickName)
				.put("IconUrl", u.iconUrl)
				.put("AgeGroup", u.ageGroup)
				.put("Sex", u.sex)
				.put("IntroducerId", u.introducerId)
				.put("PhoneNumber", u.phone)
				.put("RegisterTime", r.store.time(u.registerTime));
	}

	/** The user's own package: whoever installs it from here registers as the user's friend. */
	static String packageUrl(Request r, User u) {
		return r.store.absolute("files/pbank.apk?IntroducerId=" + u.id);
	}

	/** Award ads: those of the catalogue that have a scroll image. */
	private JSONObject scrollBanner(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (Store.Ad ad : r.store.ads()) {
			if (!ad.str("Scroll").isEmpty()) {
				list.put(r.store.adJson(ad));
			}
		}
		return BackendServer.ok().put("List", list);
	}

	/** The inviter and the friends (users invited by this one), by Order 1 join time, 2 friends, 3 wealth, 4 level. */
	private JSONObject friendList(Request r) throws JSONException {
		final User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		final Store s = r.store;
		int order = r.intOf("Order", 1);
		int page = Math.max(1, r.intOf("PageNo", 1));
		List<User> children = s.children(u);
		int paused = 0;
		for (User c : children) {
			if (s.paused(c, u)) {
				paused++;
			}
		}
		Comparator<User> by;
		if (order == 2) {
			by = Comparator.comparingInt(c -> -s.children(c).size());
		} else if (order == 3) {
			by = Comparator.comparingDouble(c -> -c.balance);
		} else if (order == 4) {
			by = Comparator.comparingInt(c -> -s.level(c));
		} else {
			by = Comparator.comparingLong(c -> -c.registerTime);
		}
		List<User> sorted = new ArrayList<User>(children);
		Collections.sort(sorted, by.thenComparing(c -> c.id));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * Store.FRIEND_PAGE_SIZE; i < Math.min(sorted.size(), page * Store.FRIEND_PAGE_SIZE); i++) {
			list.put(childUser(s, sorted.get(i), u, order));
		}
		String code = u.inviteCode;
		String url = packageUrl(r, u);
		JSONObject reply = BackendServer.ok()
				.put("ShareSmsContent", "我在用存吧，存应用天天赚金币。注册时填我的邀请码" + code + "，一起来赚：" + url)
				.put("ShareIcon", s.absolute("files/share/icon.png"))
				.put("ShareTitle", "存吧：存应用，赚金币")
				.put("ShareContent", "存应用天天有利息，好友越多赚得越多。我的邀请码：" + code)
				.put("ShareUrl", url)
				.put("BannerUrl", s.banner("Friends", "BannerUrl"))
				.put("BannerClickUrl", s.banner("Friends", "BannerClickUrl"))
				.put("NoRewardChildCount", String.valueOf(paused))
				.put("FriendCount", String.valueOf(children.size()))
				.put("ConnectionCount", String.valueOf(s.connectionCount(u)))
				.put("AddPositionCount", String.valueOf(Store.ADD_POSITIONS))
				.put("AddPositionLevel", String.valueOf(s.addPositionLevel(u)))
				.put("AddPositionCoin", String.valueOf(s.addPositionCoins(u)))
				.put("PositionCount", String.valueOf(Math.max(0, u.positions - children.size())))
				.put("ChildList", list);
		User parent = s.user(u.introducerId);
		if (parent != null) {
			reply.put("ParentUser", childUser(s, parent, null, order));
		}
		return reply;
	}

	/** One friend row; inviter is null for the ParentUser row, which never pauses. */
	private static JSONObject childUser(Store s, User c, User inviter, int order) throws JSONException {
		String value;
		if (order == 2) {
			value = String.valueOf(s.children(c).size());
		} else if (order == 3) {
			value = Store.money(c.balance);
		} else if (order == 4) {
			value = String.valueOf(s.level(c));
		} else {
			value = s.time(c.registerTime);
		}
		int newChildren = 0;
		for (User g : s.children(c)) {
			if (s.registeredToday(g)) {
				newChildren++;
			}
		}
		return new JSONObject()
				.put("UserId", c.id)
				.put("NickName", c.nickName)
				.put("IconUrl", c.iconUrl)
				.put("Sex", c.sex)
				.put("Pause", inviter != null && s.paused(c, inviter) ? "1" : "0")
				.put("NewChildCount", String.valueOf(newChildren))
				.put("NewTag", s.registeredToday(c) ? "1" : "0")
				.put("OrderValue", value);
	}

	/**
	 * The home screen: balance, level and experience, and the income not yet harvested. The app
	 * adds each AppList and FriendList CurrentIncome to the top-level one, so that one holds only
	 * the income no longer listed per app or friend.
	 */
	private JSONObject index(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store s = r.store;
		JSONArray apps = new JSONArray();
		for (Store.StoredApp app : u.apps) {
			JSONObject ad = s.adJson(app.ad);
			apps.put(new JSONObject()
					.put("AppId", String.valueOf(app.ad.id))
					.put("PackageName", ad.optString("PackageName"))
					.put("AppName", ad.optString("Title"))
					.put("AppIcon", ad.optString("Icon"))
					.put("CoinsPerSecond", Store.rate(s.coinsPerSecond(app)))
					.put("CurrentIncome", Store.money(s.appIncome(u, app))));
		}
		JSONArray friends = new JSONArray();
		for (User c : s.children(u)) {
			if (!s.paused(c, u)) {
				friends.put(new JSONObject()
						.put("FriendId", c.id)
						.put("FriendSex", c.sex)
						.put("FriendNickName", c.nickName)
						.put("FriendIcon", c.iconUrl)
						.put("CoinsPerSecond", Store.rate(s.friendCoinsPerSecond(u, c)))
						.put("CurrentIncome", Store.money(s.friendIncome(u, c))));
				s.toldFriendIncome(u, c, s.friendIncome(u, c), s.friendCoinsPerSecond(u, c));
			}
		}
		return BackendServer.ok()
				.put("PollingSecond", Integer.parseInt(BackendServer.setting("backend.pollingSecond", "30")))
				.put("Balance", Store.money(u.balance))
				.put("CurrentIncome", Store.money(u.pendingIncome))
				.put("Level", s.level(u))
				.put("UpgradeExperience", Store.upgradeExperience(u.experience))
				.put("Experience", u.experience)
				.put("AppList", apps)
				.put("FriendList", friends);
	}

	/** The ad catalogue a page at a time; a page past the end has an empty List. */
	private JSONObject appList(Request r) throws JSONException {
		int page = Math.max(1, r.intOf("PageNo", 1));
		List<Store.Ad> ads = r.store.ads();
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * Store.APP_PAGE_SIZE; i < Math.min(ads.size(), page * Store.APP_PAGE_SIZE); i++) {
			list.put(r.store.adJson(ads.get(i)));
		}
		return BackendServer.ok().put("List", list);
	}

	/**
	 * The version on offer: backend.version (default 1.0, the app's own, so that no update shows),
	 * backend.force "1" to force it, and the reward for updating (backend.upgradeExperience,
	 * backend.upgradeGold).
	 */
	private JSONObject upgrade(Request r) throws JSONException {
		String version = BackendServer.setting("backend.version", "1.0");
		return BackendServer.ok()
				.put("Version", version)
				.put("Force", BackendServer.setting("backend.force", "0"))
				.put("DownloadUrl", r.store.absolute("files/update/pbank-" + version + ".apk"))
				.put("Introduce", BackendServer.setting("backend.introduce", "<p>版本" + version + "：修复已知问题，提升稳定性。</p>"))
				.put("Experience", BackendServer.setting("backend.upgradeExperience", "50"))
				.put("Gold", BackendServer.setting("backend.upgradeGold", "100"));
	}
}
