/*
 * Stand-in for the app's backend, written from the app's calls: all of its state, in memory, for
 * as long as the server runs, and the rules that the replies are computed from (accounts, codes,
 * sign-in links, devices, levels, the daily login reward, invite trees, stored apps and their
 * income, the ad catalogue, the daily ledger of coins by source, uploaded files). The server
 * runs every handler under this object's lock, and the
 * methods that tests may call from their own thread take it too; a handler that has to wait
 * (a long poll) can wait() on the store, which lets the others run.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
	/** Experience credited by the first heartbeat of a day. */
	public static final int LOGIN_REWARD = 20;
	public static final int MAX_LEVEL = 50;
	/** Share of a friend's storage income that is paid to the inviter. */
	public static final double FRIEND_SHARE = 0.1;
	/** Interest in coins per second for each MiB of a stored app. */
	public static final double COINS_PER_MB_SECOND = 0.0001;
	/** Invite positions every user starts with. */
	public static final int START_POSITIONS = 6;
	/** Positions one expansion adds. */
	public static final int ADD_POSITIONS = 3;
	public static final int APP_PAGE_SIZE = 6;
	public static final int FRIEND_PAGE_SIZE = 12;
	/** How long an SMS code stays valid. */
	public static final long CODE_MILLIS = 10 * 60 * 1000L;
	/** Sources of coin movements in the daily ledger, named as stat/getWealthStat.do lists them. */
	public static final String APP_COINS = "AppCoins";
	public static final String FRIEND_COINS = "FriendCoins";
	public static final String PAY_COINS = "PayCoins";

	public static final class User {
		public final String id;
		public final String cbId;
		public String inviteCode;
		public String phone = "";
		String passwordSalt = "";
		String passwordHash = "";
		public String nickName = "";
		public String iconUrl = "";
		public String sex = "";
		public String ageGroup = "";
		/** UserId of the user who invited this one, or "". */
		public String introducerId = "";
		public String channelId = "";
		public final long registerTime;
		public long lastSeen;
		public double balance;
		public int experience;
		public LocalDate lastRewardDay;
		public long freeSpace;
		/** Income counted up to this time has been harvested. */
		public long lastHarvest;
		/** Income earned but no longer shown per app or friend (for example of an app since removed). */
		public double pendingIncome;
		public int positions = START_POSITIONS;
		public int positionExpansions;
		/** Coins this user's stored apps earned for the inviter up to the inviter's last harvest (or their removal). */
		public double paidToInviter;
		public final List<StoredApp> apps = new ArrayList<StoredApp>();
		/** Per friend's UserId: the friend income the app was told of last (home index or push). */
		final Map<String, Told> friendsTold = new HashMap<String, Told>();
		/** Per day, the coins moved per source (credit and debit). */
		final TreeMap<LocalDate, Map<String, Double>> ledger = new TreeMap<LocalDate, Map<String, Double>>();

		User(String id, String cbId, String inviteCode, long now) {
			this.id = id;
			this.cbId = cbId;
			this.inviteCode = inviteCode;
			this.registerTime = now;
			this.lastSeen = now;
			this.lastHarvest = now;
		}
	}

	/** An app of the catalogue that a user keeps installed. */
	public static final class StoredApp {
		public final Ad ad;
		public final long since;
		public LocalDate lastOpenDay;

		public StoredApp(Ad ad, long since) {
			this.ad = ad;
			this.since = since;
		}
	}

	/**
	 * What the app was told of a friend's income: the amount then, the rate it counts on with each
	 * second, and when.
	 */
	static final class Told {
		final double income;
		final double rate;
		final long at;

		Told(double income, double rate, long at) {
			this.income = income;
			this.rate = rate;
			this.at = at;
		}
	}

	/** One catalogue entry: its JSON as the data file has it, and the values the rules use. */
	public static final class Ad {
		public final JSONObject json;
		public final int id;

		Ad(JSONObject json) {
			this.json = json;
			this.id = Integer.parseInt(json.optString("AdId"));
		}

		public String str(String key) {
			return json.optString(key, "");
		}

		public int integer(String key) {
			try {
				return Integer.parseInt(str(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public long packageSize() {
			try {
				return Long.parseLong(str("PackageSize"));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public static final class Device {
		public final String imei;
		public JSONObject mobileInfo;
		public String channelId;
		public final long firstSeen;
		/** How often the device has been registered. */
		public int registrations;

		Device(String imei, long now) {
			this.imei = imei;
			this.firstSeen = now;
		}
	}

	static final class Code {
		final String code;
		final long issued;

		Code(String code, long issued) {
			this.code = code;
			this.issued = issued;
		}
	}

	private static final String INVITE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final SecureRandom random = new SecureRandom();
	private Clock clock = Clock.systemDefaultZone();
	private String baseUrl = "";
	private int nextUser = 100001;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> byPhone = new HashMap<String, String>();
	private final Map<String, String> byInviteCode = new HashMap<String, String>();
	private final Map<String, String> byCbId = new HashMap<String, String>();
	/** "qq:" or "wx:" + OpenId to UserId. */
	private final Map<String, String> openIds = new HashMap<String, String>();
	/** PhoneNumber + "/" + Type to the code issued last. */
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final List<Ad> ads = new ArrayList<Ad>();
	private final Map<String, JSONObject> banners = new HashMap<String, JSONObject>();
	/** Files that the server keeps (uploaded head icons), by path. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Store() {
		loadCatalogue();
	}

	// ---- settings and time

	void baseUrl(String url) {
		baseUrl = url;
	}

	/** Lets a test move the server's time (days for the login reward, ages of codes). */
	public synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	public synchronized long now() {
		return clock.millis();
	}

	public synchronized LocalDate today() {
		return LocalDate.now(clock);
	}

	public synchronized String time(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		format.setTimeZone(java.util.TimeZone.getTimeZone(clock.getZone()));
		return format.format(new Date(millis));
	}

	/** A path served by this server made absolute; absolute URLs and "" stay as they are. */
	public synchronized String absolute(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
			return path == null ? "" : path;
		}
		return baseUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	// ---- codes

	public static boolean validPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Issues a new six-digit code for the phone and purpose (Type "1" register, "2" reset). */
	public synchronized String issueCode(String phone, String type) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, new Code(code, now()));
		lastCodes.put(phone, code);
		return code;
	}

	/** The code sent last to this phone, whatever its type, or null: what the SMS would show. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Uses up a code; returns null when it is right, else the message for the user. */
	public synchronized String useCode(String phone, String type, String code) {
		Code issued = codes.get(phone + "/" + type);
		if (issued == null || !issued.code.equals(code)) {
			return "验证码错误";
		}
		codes.remove(phone + "/" + type);
		if (now() - issued.issued > CODE_MILLIS) {
			return "验证码已过期，请重新获取";
		}
		return null;
	}

	// ---- users

	public synchronized User user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	public synchronized User byPhone(String phone) {
		return user(byPhone.get(phone));
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** The inviter named by an IntroducerId: a UserId, an invite code or an account number. */
	public synchronized User inviter(String key) {
		if (key == null || key.trim().isEmpty()) {
			return null;
		}
		key = key.trim();
		User u = user(key);
		if (u == null) {
			u = user(byInviteCode.get(key.toUpperCase(Locale.ROOT)));
		}
		if (u == null) {
			u = user(byCbId.get(key));
		}
		return u;
	}

	public synchronized User createUser(String nickName, String sex, String ageGroup, String iconUrl, User inviter,
			String channelId) {
		String id = String.valueOf(nextUser++);
		String base = "8" + id;
		User u = new User(id, base + luhn(base), newInviteCode(), now());
		u.nickName = nickName == null ? "" : nickName;
		u.sex = sex == null ? "" : sex;
		u.ageGroup = ageGroup == null ? "" : ageGroup;
		u.iconUrl = iconUrl == null ? "" : iconUrl;
		u.introducerId = inviter == null ? "" : inviter.id;
		u.channelId = channelId == null ? "" : channelId;
		users.put(u.id, u);
		byInviteCode.put(u.inviteCode, u.id);
		byCbId.put(u.cbId, u.id);
		return u;
	}

	public synchronized void setPhone(User u, String phone) {
		u.phone = phone;
		byPhone.put(phone, u.id);
	}

	public synchronized void setPassword(User u, String password) {
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		u.passwordSalt = hex(salt);
		u.passwordHash = hash(u.passwordSalt, password);
	}

	public synchronized boolean checkPassword(User u, String password) {
		return !u.passwordHash.isEmpty() && u.passwordHash.equals(hash(u.passwordSalt, password));
	}

	/** The user linked to a QQ or WeChat OpenId; the first sign-in creates it. */
	public synchronized User oauthUser(String provider, String openId, String nickName, String iconUrl, String sex,
			User inviter, String channelId) {
		String key = provider + ":" + openId;
		User u = user(openIds.get(key));
		if (u == null) {
			u = createUser(nickName, sex, "", iconUrl, inviter, channelId);
			openIds.put(key, u.id);
		}
		return u;
	}

	// ---- devices

	public synchronized Device recordDevice(JSONObject mobileInfo, String channelId) {
		String imei = mobileInfo == null ? "" : mobileInfo.optString("Imei", "");
		Device d = devices.get(imei);
		if (d == null) {
			d = new Device(imei, now());
			devices.put(imei, d);
		}
		d.mobileInfo = mobileInfo;
		d.channelId = channelId;
		d.registrations++;
		return d;
	}

	public synchronized Device device(String imei) {
		return devices.get(imei);
	}

	// ---- levels and rewards

	/** Experience a user needs in all to reach a level: 0, 100, 300, 600, 1000... */
	public static int experienceFor(int level) {
		return 50 * level * (level - 1);
	}

	public static int level(int experience) {
		int level = 1;
		while (level < MAX_LEVEL && experience >= experienceFor(level + 1)) {
			level++;
		}
		return level;
	}

	/** The experience total at which the user reaches the next level. */
	public static int upgradeExperience(int experience) {
		return experienceFor(Math.min(level(experience) + 1, MAX_LEVEL));
	}

	public synchronized int level(User u) {
		return level(u.experience);
	}

	/** Credits the once-a-day login reward on the first call of a day; returns what was credited. */
	public synchronized int dailyLoginReward(User u) {
		LocalDate today = today();
		if (today.equals(u.lastRewardDay)) {
			return 0;
		}
		u.lastRewardDay = today;
		u.experience += LOGIN_REWARD;
		return LOGIN_REWARD;
	}

	// ---- invite tree

	public synchronized List<User> children(User u) {
		List<User> list = new ArrayList<User>();
		for (User c : users.values()) {
			if (u.id.equals(c.introducerId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** Friends of the user's friends. */
	public synchronized int connectionCount(User u) {
		int n = 0;
		for (User c : children(u)) {
			n += children(c).size();
		}
		return n;
	}

	/** A friend whose level is above the inviter's stops earning for the inviter. */
	public synchronized boolean paused(User child, User inviter) {
		return level(child) > level(inviter);
	}

	public synchronized boolean registeredToday(User u) {
		return LocalDate.ofInstant(Instant.ofEpochMilli(u.registerTime), clock.getZone()).equals(today());
	}

	/** Level a user needs for the next expansion of invite positions. */
	public synchronized int addPositionLevel(User u) {
		return 2 + 2 * u.positionExpansions;
	}

	/** Coins the next expansion of invite positions costs. */
	public synchronized int addPositionCoins(User u) {
		return 500 * (u.positionExpansions + 1);
	}

	/** What a friend has helped the inviter earn in all: up to the inviter's last harvest, and since. */
	public synchronized double helpedIncome(User u, User child) {
		return child.paidToInviter + friendIncome(u, child);
	}

	// ---- stored apps and income

	public synchronized double coinsPerSecond(StoredApp app) {
		return app.ad.packageSize() / 1048576.0 * COINS_PER_MB_SECOND;
	}

	/** Income of a stored app since it was stored or last harvested. */
	public synchronized double appIncome(User u, StoredApp app) {
		return coinsPerSecond(app) * Math.max(0, now() - Math.max(app.since, u.lastHarvest)) / 1000.0;
	}

	/** What a friend's stored apps pay the inviter per second (nothing while paused). */
	public synchronized double friendCoinsPerSecond(User u, User child) {
		if (paused(child, u)) {
			return 0;
		}
		double rate = 0;
		for (StoredApp app : child.apps) {
			rate += coinsPerSecond(app) * FRIEND_SHARE;
		}
		return rate;
	}

	public synchronized double friendIncome(User u, User child) {
		if (paused(child, u)) {
			return 0;
		}
		double income = 0;
		for (StoredApp app : child.apps) {
			income += appIncome(u, app) * FRIEND_SHARE;
		}
		return income;
	}

	/** The user keeps an app of the catalogue installed from now on; false when it is kept already. */
	public synchronized boolean storeApp(User u, Ad ad) {
		if (storedApp(u, ad.id) != null) {
			return false;
		}
		u.apps.add(new StoredApp(ad, now()));
		return true;
	}

	public synchronized StoredApp storedApp(User u, int adId) {
		for (StoredApp app : u.apps) {
			if (app.ad.id == adId) {
				return app;
			}
		}
		return null;
	}

	/**
	 * The app is no longer kept: what it earned so far, for the user and for the inviter's share,
	 * stays to be harvested.
	 */
	public synchronized void removeApp(User u, StoredApp app) {
		u.pendingIncome += appIncome(u, app);
		User inviter = user(u.introducerId);
		if (inviter != null && !paused(u, inviter)) {
			inviter.pendingIncome += appIncome(inviter, app) * FRIEND_SHARE;
			u.paidToInviter += appIncome(inviter, app) * FRIEND_SHARE;
		}
		u.apps.remove(app);
	}

	/** All the income not yet harvested: of stored apps, of friends and pending. */
	public synchronized double unharvested(User u) {
		double income = u.pendingIncome;
		for (StoredApp app : u.apps) {
			income += appIncome(u, app);
		}
		for (User c : children(u)) {
			income += friendIncome(u, c);
		}
		return income;
	}

	/**
	 * Moves the whole coins of the unharvested income to the balance, booked as friends' coins as
	 * far as friends earned them and as apps' coins for the rest; returns how many.
	 */
	public synchronized int harvest(User u) {
		double income = unharvested(u);
		int coins = (int) Math.floor(income);
		double friends = 0;
		for (User c : children(u)) {
			c.paidToInviter += friendIncome(u, c);
			friends += friendIncome(u, c);
		}
		credit(u, FRIEND_COINS, Math.min(friends, coins));
		credit(u, APP_COINS, coins - Math.min(friends, coins));
		u.pendingIncome = income - coins;
		u.lastHarvest = now();
		for (Map.Entry<String, Told> e : u.friendsTold.entrySet()) {
			e.setValue(new Told(0, e.getValue().rate, u.lastHarvest));
		}
		return coins;
	}

	/** The app has been told of a friend's income and of the rate that it counts on with. */
	public synchronized void toldFriendIncome(User u, User child, double income, double rate) {
		u.friendsTold.put(child.id, new Told(income, rate, now()));
	}

	/**
	 * Income of a friend that the app can't know: what the friend earned for the user beyond what
	 * the app was told and has counted since at the rate it was told. All of it for a friend the
	 * app was never told of.
	 */
	public synchronized double untoldFriendIncome(User u, User child) {
		Told told = u.friendsTold.get(child.id);
		double known = told == null ? 0 : told.income + told.rate * (now() - told.at) / 1000.0;
		return friendIncome(u, child) - known;
	}

	/**
	 * The app was pushed an amount of a friend's income. It counts on at the rate it was told
	 * before, and at the pushed rate for a friend that it had not been told of.
	 */
	public synchronized void pushedFriendIncome(User u, User child, double amount, double rate) {
		Told told = u.friendsTold.get(child.id);
		double known = friendIncome(u, child) - untoldFriendIncome(u, child);
		u.friendsTold.put(child.id, new Told(known + amount, told == null ? rate : told.rate, now()));
	}

	/**
	 * The status the "my apps" page shows: 0 no open reward, 1 today's open reward waiting, 2 claimed
	 * today, 3 the reward days (TimeLimit) are over.
	 */
	public synchronized int appStatus(StoredApp app) {
		if (app.ad.integer("DailyCoin") == 0 && app.ad.integer("DailyExperience") == 0) {
			return 0;
		}
		LocalDate stored = LocalDate.ofInstant(Instant.ofEpochMilli(app.since), clock.getZone());
		if (!today().isBefore(stored.plusDays(app.ad.integer("TimeLimit")))) {
			return 3;
		}
		return today().equals(app.lastOpenDay) ? 2 : 1;
	}

	// ---- daily ledger of coin movements

	/** Adds coins to the balance, booked under the source (APP_COINS, FRIEND_COINS or another) for today. */
	public synchronized void credit(User u, String source, double coins) {
		u.balance += coins;
		book(u, source, coins);
	}

	/** Takes coins off the balance, booked under the source (PAY_COINS for an exchange) for today. */
	public synchronized void debit(User u, String source, double coins) {
		u.balance -= coins;
		book(u, source, coins);
	}

	private void book(User u, String source, double coins) {
		Map<String, Double> day = u.ledger.get(today());
		if (day == null) {
			day = new HashMap<String, Double>();
			u.ledger.put(today(), day);
		}
		day.merge(source, coins, Double::sum);
	}

	/** The days on which coins moved, the latest first. */
	public synchronized List<LocalDate> ledgerDays(User u) {
		return new ArrayList<LocalDate>(u.ledger.descendingKeySet());
	}

	/** The coins booked under a source on a day. */
	public synchronized double booked(User u, LocalDate day, String source) {
		Map<String, Double> sources = u.ledger.get(day);
		Double coins = sources == null ? null : sources.get(source);
		return coins == null ? 0 : coins;
	}

	// ---- files served under /files/

	/** Keeps a file to be served at the path (such as "files/upload/x.png"). */
	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** A file kept with putFile, or null. */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---- catalogue

	public synchronized List<Ad> ads() {
		return ads;
	}

	public synchronized Ad ad(int adId) {
		for (Ad ad : ads) {
			if (ad.id == adId) {
				return ad;
			}
		}
		return null;
	}

	/** An ad as the client reads it (AdInfo), with its paths made absolute on this server. */
	public synchronized JSONObject adJson(Ad ad) throws JSONException {
		JSONObject out = new JSONObject(ad.json.toString());
		for (String key : new String[] { "Icon", "Banner", "Scroll", "PackageDownloadUrl", "CpcClickUrl" }) {
			out.put(key, absolute(out.optString(key, "")));
		}
		return out;
	}

	/** BannerUrl and BannerClickUrl of a named banner of the data file, made absolute. */
	public synchronized String banner(String name, String key) {
		JSONObject b = banners.get(name);
		return absolute(b == null ? "" : b.optString(key, ""));
	}

	/**
	 * The catalogue is backend/ads.json beside this class (the build copies it to the class path),
	 * or the file that system property backend.ads names.
	 */
	private void loadCatalogue() {
		try {
			JSONObject data = new JSONObject(readCatalogue());
			JSONArray list = data.getJSONArray("Ads");
			for (int i = 0; i < list.length(); i++) {
				ads.add(new Ad(list.getJSONObject(i)));
			}
			JSONObject b = data.optJSONObject("Banners");
			if (b != null) {
				for (java.util.Iterator<String> it = b.keys(); it.hasNext();) {
					String name = it.next();
					banners.put(name, b.getJSONObject(name));
				}
			}
		} catch (JSONException | IOException e) {
			throw new IllegalStateException("backend: cannot read ads.json", e);
		}
	}

	private static String readCatalogue() throws IOException {
		String named = System.getProperty("backend.ads");
		try (InputStream in = named != null ? Files.newInputStream(Paths.get(named))
				: Store.class.getResourceAsStream("ads.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- helpers

	private String newInviteCode() {
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(INVITE_ALPHABET.charAt(random.nextInt(INVITE_ALPHABET.length())));
			}
			if (!byInviteCode.containsKey(sb.toString())) {
				return sb.toString();
			}
		}
	}

	/** Luhn check digit, so that a mistyped account number can be told apart. */
	static int luhn(String digits) {
		int sum = 0;
		boolean twice = true;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int d = digits.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return (10 - sum % 10) % 10;
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return hex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	public static String rate(double value) {
		return String.format(Locale.ROOT, "%.4f", value);
	}
}
