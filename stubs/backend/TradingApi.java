/*
 * Stand-in for the app's backend, written from the app's calls: the exchange centre (its banners
 * and their click reports, the products of each exchange type with their stock, the exchange that
 * pays for a product with the user's coins, booked in Store's daily ledger as PayCoins, and the
 * user's exchange records). The banners and the catalogue are backend/trading.json beside this
 * class; stock and records live in memory for as long as the server runs. Request fields are
 * those of http/ApiRequests' builders; reply fields are those that ui/userUI's BannerItem,
 * TradingProduct and TradingRecord read.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.Request;
import backend.Store.User;

public final class TradingApi {
	private static final String LOG_IN_FIRST = "请先登录";
	/** Type of the Alipay products, whose exchange needs the account holder's real name. */
	private static final String ALIPAY = "3";
	/** How long an exchange is shown as being processed before it counts as paid out. */
	private static final long PAYOUT_MILLIS = 2 * 24 * 60 * 60 * 1000L;

	static final class Product {
		final JSONObject json;
		final String id;
		final String type;
		final int payCoins;
		int stock;

		Product(JSONObject json) {
			this.json = json;
			this.id = json.optString("ProductId");
			this.type = json.optString("Type");
			this.payCoins = Integer.parseInt(json.optString("PayCoins"));
			this.stock = Integer.parseInt(json.optString("Stock"));
		}
	}

	static final class Exchange {
		final Product product;
		final String account;
		final long time;

		Exchange(Product product, String account, long time) {
			this.product = product;
			this.account = account;
			this.time = time;
		}
	}

	private final Store store;
	private final List<JSONObject> scrolls = new ArrayList<JSONObject>();
	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	/** Each user's exchanges, oldest first. */
	private final Map<String, List<Exchange>> exchanges = new HashMap<String, List<Exchange>>();
	private final Map<String, Integer> clicks = new HashMap<String, Integer>();

	TradingApi(BackendServer server) {
		this.store = server.store();
		load();
		server.on("exchange/getExchangeScroll.do", this::scrolls);
		server.on("report/reportExchangeScrollClick.do", this::scrollClick);
		server.on("exchange/getExchangeProduct.do", this::products);
		server.on("exchange/submitExchange.do", this::submit);
		server.on("exchange/getExchangeRecord.do", this::records);
	}

	/** How often the banner has been reported as tapped. */
	public int clicks(String scrollId) {
		synchronized (store) {
			Integer n = clicks.get(scrollId);
			return n == null ? 0 : n;
		}
	}

	/** Pieces of the product left, or -1 for an unknown product. */
	public int stock(String productId) {
		synchronized (store) {
			Product p = products.get(productId);
			return p == null ? -1 : p.stock;
		}
	}

	/**
	 * Pays for one piece of the product with the user's coins, for the account (and, for Alipay,
	 * the real name); returns null when done, else the message for the user.
	 */
	public String exchange(User u, String productId, String account, String realName) {
		synchronized (store) {
			Product p = products.get(productId);
			if (p == null) {
				return "商品不存在";
			}
			account = account.trim();
			realName = realName.trim();
			if (account.isEmpty()) {
				return "请输入账号";
			}
			if (("1".equals(p.type) || "2".equals(p.type)) && !Store.validPhone(account)) {
				return "请输入正确的手机号";
			}
			if (ALIPAY.equals(p.type) && realName.isEmpty()) {
				return "请输入真实姓名";
			}
			if (p.stock <= 0) {
				return "该商品已兑完，待补货后才能继续兑换";
			}
			if (u.balance < p.payCoins) {
				return "金币不足，还差" + (int) Math.ceil(p.payCoins - u.balance) + "金币";
			}
			store.debit(u, Store.PAY_COINS, p.payCoins);
			p.stock--;
			Exchange e = new Exchange(p, account, store.now());
			exchanges.computeIfAbsent(u.id, k -> new ArrayList<Exchange>()).add(e);
			return null;
		}
	}

	private JSONObject scrolls(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject s : scrolls) {
			list.put(new JSONObject().put("ScrollId", s.optString("ScrollId"))
					.put("Scroll", r.store.absolute(s.optString("Scroll")))
					.put("ClickUrl", r.store.absolute(s.optString("ClickUrl"))));
		}
		return BackendServer.ok().put("List", list);
	}

	private JSONObject scrollClick(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		String id = r.get("ScrollId");
		for (JSONObject s : scrolls) {
			if (s.optString("ScrollId").equals(id)) {
				clicks.merge(id, 1, Integer::sum);
				return BackendServer.ok();
			}
		}
		return BackendServer.error("该活动不存在");
	}

	/** The products of one Type, in catalogue order, with their stock now. */
	private JSONObject products(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		JSONArray list = new JSONArray();
		for (Product p : products.values()) {
			if (p.type.equals(r.get("Type"))) {
				list.put(new JSONObject().put("ProductId", p.id)
						.put("ProductName", p.json.optString("ProductName"))
						.put("PayCoins", String.valueOf(p.payCoins))
						.put("Stock", String.valueOf(p.stock)));
			}
		}
		return BackendServer.ok().put("List", list);
	}

	private JSONObject submit(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		String error = exchange(r.user, r.get("ProductId"), r.get("Account"), r.get("RealName"));
		return error == null ? BackendServer.ok() : BackendServer.error(error);
	}

	/** The user's exchanges, newest first. */
	private JSONObject records(Request r) throws JSONException {
		if (r.user == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		JSONArray list = new JSONArray();
		List<Exchange> mine = exchanges.get(r.user.id);
		for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
			Exchange e = mine.get(i);
			list.put(new JSONObject().put("ProductName", e.product.json.optString("ProductName"))
					.put("PayCoins", String.valueOf(e.product.payCoins))
					.put("Account", e.account)
					.put("Time", r.store.time(e.time))
					.put("Status", r.store.now() - e.time < PAYOUT_MILLIS ? "处理中" : "已到账"));
		}
		return BackendServer.ok().put("List", list);
	}

	private void load() {
		try (InputStream in = TradingApi.class.getResourceAsStream("trading.json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray s = data.getJSONArray("Scrolls");
			for (int i = 0; i < s.length(); i++) {
				scrolls.add(s.getJSONObject(i));
			}
			JSONArray p = data.getJSONArray("Products");
			for (int i = 0; i < p.length(); i++) {
				Product product = new Product(p.getJSONObject(i));
				products.put(product.id, product);
			}
		} catch (JSONException | IOException e) {
			throw new IllegalStateException("backend: cannot read trading.json", e);
		}
	}
}
