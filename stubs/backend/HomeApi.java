/*
 * Stand-in for the app's backend, written from the app's calls: the home tab's harvest of the
 * income (my/harvestCoins.do), the reports of an app installed or removed on the phone
 * (report/reportInstall.do, report/reportUninstall.do) and the long poll that pushes friends'
 * income to the app (push/getFriendIncome.do). Request fields are those that http/ApiRequests'
 * builders send; reply fields are those the callers read (CoinCollectTask, AdReportCallback,
 * PackageReportCallback, AdIdLogCallback, FriendIncomePoller).
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.Store.User;

final class HomeApi {
	private static final String LOG_IN_FIRST = "请先登录";

	HomeApi(BackendServer server) {
		server.on("my/harvestCoins.do", this::harvest);
		server.on("report/reportInstall.do", this::reportInstall);
		server.on("report/reportUninstall.do", this::reportUninstall);
		server.on("push/getFriendIncome.do", this::friendIncome);
	}

	/** Moves the whole coins of the income not yet harvested to the balance; less than 1 is refused. */
	private JSONObject harvest(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		if (r.store.unharvested(r.user) < 1) {
			return BackendServer.error("超过1金币才可收获，请继续努力");
		}
		int coins = r.store.harvest(r.user);
		return BackendServer.ok().put("Coins", coins).put("Balance", Store.money(r.user.balance));
	}

	/** The app of an ad was installed: the user keeps it from now on and it earns. */
	private JSONObject reportInstall(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store.Ad ad = r.store.ad(r.intOf("AdId", -1));
		if (ad == null || ad.str("PackageName").isEmpty()) {
			return BackendServer.error("应用不存在");
		}
		r.store.storeApp(r.user, ad);
		return BackendServer.ok();
	}

	/** The app of an ad is gone from the phone: it stops earning; what it earned stays to harvest. */
	private JSONObject reportUninstall(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store.StoredApp app = r.store.storedApp(r.user, r.intOf("AdId", -1));
		if (app == null) {
			return BackendServer.error("应用未存储");
		}
		r.store.removeApp(r.user, app);
		return BackendServer.ok();
	}

	/**
	 * Long poll: waits (backend.pushWaitSeconds, 60 by default) until a friend has earned a whole
	 * coin or more for the user that the app can't know of (see Store.untoldFriendIncome), and
	 * pushes that friend's income; with nothing to push in that time the reply has no FriendIncome.
	 * Sleep (backend.pushSleepSecond, 1 by default) is how long the app rests before it asks again.
	 */
	private JSONObject friendIncome(Request r) throws JSONException, InterruptedException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store s = r.store;
		long end = System.currentTimeMillis()
				+ 1000L * Integer.parseInt(BackendServer.setting("backend.pushWaitSeconds", "60"));
		while (true) {
			for (User c : s.children(u)) {
				double income = s.untoldFriendIncome(u, c);
				if (!s.paused(c, u) && income >= 1) {
					double rate = s.friendCoinsPerSecond(u, c);
					String pushed = Store.money(income);
					s.pushedFriendIncome(u, c, Double.parseDouble(pushed), rate);
					return BackendServer.ok().put("FriendIncome", new JSONObject()
							.put("Sleep", BackendServer.setting("backend.pushSleepSecond", "1"))
							.put("FriendId", c.id)
							.put("FriendSex", c.sex)
							.put("FriendNickName", c.nickName)
							.put("FriendIcon", c.iconUrl)
							.put("CoinsPerSecond", Store.rate(rate))
							.put("CurrentIncome", pushed));
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return BackendServer.ok();
			}
			// Lets the other calls run while this one waits; state that tests change directly is
			// seen within the quarter second.
			s.wait(Math.min(left, 250));
		}
	}
}
