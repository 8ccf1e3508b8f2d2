/*
 * Stand-in for the app's backend, written from the app's calls: the friends area beyond the
 * friend list (which AccountApi serves): buying more invite positions (friend/addPosition.do,
 * called by ui/ExpandPositionThread, read by FriendListFragment.onExpandPositionResult) and a friend's
 * card with the friends that friend invited (friend/friendInfo.do, called and read by
 * ui/FriendDetailActivity). Friends are the users who registered with this user's invite id.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.Store.User;

final class FriendsApi {
	private static final String LOG_IN_FIRST = "请先登录";

	FriendsApi(BackendServer server) {
		server.on("friend/addPosition.do", this::addPosition);
		server.on("friend/friendInfo.do", this::friendInfo);
	}

	/**
	 * Adds Store.ADD_POSITIONS positions when the user has the level and the coins the next
	 * expansion asks; the coins are paid. The reply holds the free positions and what the next
	 * expansion will ask (AddPositionCoins, as this caller reads it).
	 */
	private JSONObject addPosition(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store s = r.store;
		if (s.level(u) < s.addPositionLevel(u)) {
			return BackendServer.error("等级不足，扩建空位需要" + s.addPositionLevel(u) + "级");
		}
		int coins = s.addPositionCoins(u);
		if (u.balance < coins) {
			return BackendServer.error("金币不足，扩建空位需要" + coins + "金币");
		}
		s.debit(u, Store.PAY_COINS, coins);
		u.positions += Store.ADD_POSITIONS;
		u.positionExpansions++;
		return BackendServer.ok()
				.put("PositionCount", String.valueOf(Math.max(0, u.positions - s.children(u).size())))
				.put("AddPositionCount", String.valueOf(Store.ADD_POSITIONS))
				.put("AddPositionLevel", String.valueOf(s.addPositionLevel(u)))
				.put("AddPositionCoins", String.valueOf(s.addPositionCoins(u)));
	}

	/**
	 * A friend (or the user's inviter) as the detail page shows it: the card, what the friend has
	 * helped the user earn, and all the friends the friend invited (the app pages them, nine to a
	 * page), each with what it has helped the friend earn. The inviter's friends are not shown.
	 */
	private JSONObject friendInfo(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store s = r.store;
		User f = s.user(r.get("FriendId"));
		boolean child = f != null && u.id.equals(f.introducerId);
		if (f == null || !child && !f.id.equals(u.introducerId)) {
			return BackendServer.error("该用户不是你的好友");
		}
		JSONArray list = new JSONArray();
		if (child) {
			for (User g : s.children(f)) {
				list.put(card(s, g).put("ChildTotalIncome", Store.money(s.helpedIncome(f, g))));
			}
		}
		return card(s, f)
				.put("CreateTime", s.time(f.registerTime))
				.put("TotalIncome", Store.money(child ? s.helpedIncome(u, f) : 0))
				.put("ChildCount", String.valueOf(list.length()))
				.put("ChildList", list);
	}

	private static JSONObject card(Store s, User f) throws JSONException {
		return new JSONObject()
				.put("NickName", f.nickName)
				.put("Sex", f.sex)
				.put("IconUrl", f.iconUrl)
				.put("Level", String.valueOf(s.level(f)))
				.put("Balance", Store.money(f.balance));
	}
}
