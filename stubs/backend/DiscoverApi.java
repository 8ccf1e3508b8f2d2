/*
 * Stand-in for the app's backend, written from the app's calls: the discover tab's paths. Shaking
 * the phone (rock.do) costs NeedCoins of the balance and draws coins or experience at random; the
 * coins won join the income the user harvests (as the app adds them to its current income), the
 * experience is credited at once; each draw is kept for the ticker (getRockRecord.do). Rankings
 * (getRankList.do) are computed from the users: coins are the balance, level the experience,
 * friends the invited users. The space test (spaceSearch.do) estimates a year's income from the
 * free space the phone reported. Request fields are those that http/ApiRequests' builders send;
 * reply fields are those the callers read (ui/ShakeFragment, ui/RankLoadTask and ui/RankItem,
 * ui/TestResultPoster).
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.Store.User;

final class DiscoverApi {
	private static final String LOG_IN_FIRST = "请先登录";
	static final String COINS = "金币";
	static final String EXPERIENCE = "经验";
	/** Draws the ticker shows: the latest ones. */
	static final int RECORDS = 20;
	/** Users a ranking page holds; the app asks for the first (its footer: only the top 50). */
	static final int RANK_PAGE_SIZE = 50;
	/** Bytes of free space that earn 0.03 yuan a day, the rule of the app's own first-run estimate. */
	static final long SPACE_UNIT = 50971520L;
	static final double YUAN_PER_UNIT_DAY = 0.03;

	/** One draw: who shook, and what was won. */
	static final class Rock {
		final String nickName;
		final int value;
		final String type;

		Rock(String nickName, int value, String type) {
			this.nickName = nickName;
			this.value = value;
			this.type = type;
		}
	}

	private final SecureRandom random = new SecureRandom();
	/** Newest first. */
	private final LinkedList<Rock> rocks = new LinkedList<Rock>();

	DiscoverApi(BackendServer server) {
		server.on("discovery/getRockRecord.do", this::rockRecord);
		server.on("discovery/rock.do", this::rock);
		server.on("discovery/getRankList.do", this::rankList);
		server.on("discovery/spaceSearch.do", this::spaceSearch);
	}

	/** Coins one shake costs: backend.rockCoins, 10 by default. */
	static int needCoins() {
		return Integer.parseInt(BackendServer.setting("backend.rockCoins", "10"));
	}

	/** The cost of a shake and the latest draws of all users. */
	private JSONObject rockRecord(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		JSONArray list = new JSONArray();
		for (Rock rock : rocks) {
			list.put(rockJson(rock));
		}
		return BackendServer.ok().put("NeedCoins", needCoins()).put("RockList", list);
	}

	/**
	 * One shake: takes NeedCoins from the balance, then draws coins or experience (half and half),
	 * from 1 to twice the cost. The reply holds the draw, which also joins the ticker (RockList).
	 */
	private JSONObject rock(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		int cost = needCoins();
		if (u.balance < cost) {
			return BackendServer.error("金币不足，每次摇一摇需要" + cost + "金币").put("NeedCoins", cost);
		}
		r.store.debit(u, Store.PAY_COINS, cost);
		int value = 1 + random.nextInt(2 * cost);
		Rock rock;
		if (random.nextBoolean()) {
			u.pendingIncome += value;
			rock = new Rock(u.nickName, value, COINS);
		} else {
			u.experience += value;
			rock = new Rock(u.nickName, value, EXPERIENCE);
		}
		rocks.addFirst(rock);
		while (rocks.size() > RECORDS) {
			rocks.removeLast();
		}
		return BackendServer.ok()
				.put("NeedCoins", cost)
				.put("RockValue", String.valueOf(rock.value))
				.put("RockType", rock.type)
				.put("RockList", new JSONArray().put(rockJson(rock)));
	}

	private static JSONObject rockJson(Rock rock) throws JSONException {
		return new JSONObject()
				.put("NickName", rock.nickName)
				.put("RockValue", String.valueOf(rock.value))
				.put("RockType", rock.type);
	}

	/**
	 * All users ranked by Order "1" coins (the balance), "2" level (experience), "3" friends (invited
	 * users, then their friends), a page of RANK_PAGE_SIZE; Position is the user's place (1 is the
	 * top) and DefeatRate the share of the other users placed below, in whole percent.
	 */
	private JSONObject rankList(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		final Store s = r.store;
		int order = r.intOf("Order", 1);
		int page = Math.max(1, r.intOf("PageNo", 1));
		Comparator<User> by;
		if (order == 2) {
			by = Comparator.comparingInt(c -> -c.experience);
		} else if (order == 3) {
			by = Comparator.<User>comparingInt(c -> -s.children(c).size()).thenComparingInt(c -> -s.connectionCount(c));
		} else {
			by = Comparator.comparingDouble(c -> -c.balance);
		}
		List<User> sorted = new ArrayList<User>(s.users());
		Collections.sort(sorted, by.thenComparingLong(c -> c.registerTime).thenComparing(c -> c.id));
		int position = sorted.indexOf(u) + 1;
		int others = sorted.size() - 1;
		int defeatRate = others == 0 ? 100 : (sorted.size() - position) * 100 / others;
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * RANK_PAGE_SIZE; i < Math.min(sorted.size(), page * RANK_PAGE_SIZE); i++) {
			User c = sorted.get(i);
			list.put(new JSONObject()
					.put("Level", s.level(c))
					.put("Coins", Store.money(c.balance))
					.put("Experience", c.experience)
					.put("ConnectionCount", s.connectionCount(c))
					.put("FriendCount", s.children(c).size())
					.put("Sex", c.sex)
					.put("NickName", c.nickName)
					.put("IconUrl", c.iconUrl));
		}
		return BackendServer.ok()
				.put("Position", String.valueOf(position))
				.put("DefeatRate", String.valueOf(defeatRate))
				.put("RankList", list);
	}

	/**
	 * The space test: FreeSpace is the request's, else the one the phone sent with its last
	 * heartbeat; a year's income is 0.03 yuan a day for each whole SPACE_UNIT of it; FriendFreeSpace
	 * is the free space of the user's friends (invited users) together. The share texts tell the
	 * result and link to the user's own package.
	 */
	private JSONObject spaceSearch(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		long freeSpace = u.freeSpace;
		try {
			freeSpace = Long.parseLong(r.get("FreeSpace"));
		} catch (NumberFormatException e) {
			// the space of the last heartbeat
		}
		long friendFreeSpace = 0;
		for (User c : r.store.children(u)) {
			friendFreeSpace += c.freeSpace;
		}
		String yearIncome = Store.money(freeSpace / SPACE_UNIT * YUAN_PER_UNIT_DAY * 365);
		return BackendServer.ok()
				.put("FreeSpace", String.valueOf(freeSpace))
				.put("YearIncomeMoney", yearIncome)
				.put("FriendFreeSpace", String.valueOf(friendFreeSpace))
				.put("ShareIcon", r.store.absolute("files/share/icon.png"))
				.put("ShareTitle", "我的手机一年能赚" + yearIncome + "元")
				.put("ShareContent", "存吧测了测，我的手机空闲空间一年能赚" + yearIncome + "元，快来测测你的手机能赚多少。")
				.put("ShareUrl", AccountApi.packageUrl(r, u));
	}
}
