/*
 * Stand-in for the app's backend, written from the app's calls: an app's detail page
 * (app/getAppDetail.do), the reward for opening a stored app (app/reportOpenApp.do), the click on
 * a CPC ad (report/reportCpcClick.do), and the files that the replies point at under /files/:
 * the APK of each app of the catalogue (a zip holding a manifest of its package, as many bytes as
 * the ad's PackageSize, resumable with a Range header and sent at backend.downloadRate bytes a
 * second, 1 MiB by default, as over a phone's network), a PNG image for every image path (icons,
 * banners, scroll images, screenshots) and an HTML page for every page path (CPC ads, banner
 * links). Request fields are those that http/ApiRequests' builders send; reply fields are those
 * the callers read (AdDetailData, RewardCallback, RewardReportCallback).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.PlainRequest;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.Store.User;

final class AppsApi {
	private static final String LOG_IN_FIRST = "请先登录";
	/** Screenshots of an ad whose catalogue entry lists none. */
	private static final int SCREENSHOTS = 3;

	private final BackendServer server;
	/** Per UserId and AdId: the day of the last rewarded CPC click and the rewards of that day. */
	private final Map<String, LocalDate> clickDays = new HashMap<String, LocalDate>();
	private final Map<String, Integer> clickRewards = new HashMap<String, Integer>();
	private final Map<Integer, byte[]> apks = new HashMap<Integer, byte[]>();

	AppsApi(BackendServer server) {
		this.server = server;
		server.on("app/getAppDetail.do", this::detail);
		server.on("app/reportOpenApp.do", this::openApp);
		server.on("report/reportCpcClick.do", this::cpcClick);
		server.onPlain("/files/", this::file);
	}

	/** An ad as the list has it, with its screenshots, the tip on its reward and its description. */
	private JSONObject detail(Request r) throws JSONException {
		Store.Ad ad = r.store.ad(r.intOf("AdId", -1));
		if (ad == null) {
			return BackendServer.error("应用不存在");
		}
		JSONObject reply = r.store.adJson(ad);
		JSONArray paths = ad.json.optJSONArray("ScreenShot");
		JSONArray shots = new JSONArray();
		for (int i = 0; i < (paths == null ? SCREENSHOTS : paths.length()); i++) {
			String path = paths == null ? "files/shot/" + ad.id + "_" + (i + 1) + ".png" : paths.getString(i);
			shots.put(new JSONObject().put("ImageUrl", r.store.absolute(path)));
		}
		String tip = ad.str("Tip").isEmpty()
				? "存储后" + ad.str("TimeLimit") + "天内每天打开，可得" + ad.str("DailyCoin") + "金币和" + ad.str("DailyExperience") + "经验"
				: ad.str("Tip");
		return reply.put("ScreenShot", shots)
				.put("Tip", tip)
				.put("DetailDesc", ad.str("DetailDesc").isEmpty() ? ad.str("Summary") : ad.str("DetailDesc"));
	}

	/** The first open of a day of a stored app whose reward days last pays DailyCoin and DailyExperience. */
	private JSONObject openApp(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store.StoredApp app = r.store.storedApp(u, r.intOf("AdId", -1));
		if (app == null) {
			return BackendServer.error("应用未存储");
		}
		int status = r.store.appStatus(app);
		if (status == 2) {
			return BackendServer.error("今天已经领过奖励了");
		}
		if (status != 1) {
			return BackendServer.error("该应用没有打开奖励");
		}
		app.lastOpenDay = r.store.today();
		u.pendingIncome += app.ad.integer("DailyCoin");
		u.experience += app.ad.integer("DailyExperience");
		return BackendServer.ok();
	}

	/**
	 * A CPC ad's page was opened. Reward "1" (the app found a reward window open) pays ClickCoins
	 * into the income to harvest and ClickExperience, at most DailyRewardMaxTimes a day for an ad.
	 */
	private JSONObject cpcClick(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		Store.Ad ad = r.store.ad(r.intOf("AdId", -1));
		if (ad == null || !"2".equals(ad.str("AdType"))) {
			return BackendServer.error("广告不存在");
		}
		String key = u.id + "/" + ad.id;
		LocalDate today = r.store.today();
		int rewarded = today.equals(clickDays.get(key)) ? clickRewards.get(key) : 0;
		if (!"1".equals(r.get("Reward")) || rewarded >= ad.integer("DailyRewardMaxTimes")) {
			return BackendServer.ok().put("Status", "no_reward");
		}
		clickDays.put(key, today);
		clickRewards.put(key, rewarded + 1);
		u.pendingIncome += ad.integer("ClickCoins");
		u.experience += ad.integer("ClickExperience");
		return BackendServer.ok().put("Status", "reward");
	}

	private Reply file(PlainRequest r) throws IOException {
		String path = r.path.substring(1);
		if (path.endsWith(".png")) {
			// a light colour of its own, so that the app's dark text drawn over it stays readable
			return new Reply(200, "image/png", png(path.hashCode() | 0x808080));
		}
		if (path.endsWith(".html")) {
			return new Reply(200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
		}
		for (Store.Ad ad : server.store().ads()) {
			if (path.endsWith(".apk") && path.equals(ad.str("PackageDownloadUrl"))) {
				return apkReply(apk(ad), r.header("Range"));
			}
		}
		return Reply.notFound();
	}

	/** The whole file, or from the first byte that a Range "bytes=N-" asks for. */
	private static Reply apkReply(byte[] apk, String range) {
		int from = 0;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
		}
		if (from >= apk.length) {
			return new Reply(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + apk.length);
		}
		byte[] part = java.util.Arrays.copyOfRange(apk, from, apk.length);
		Reply reply = new Reply(from == 0 ? 200 : 206, "application/vnd.android.package-archive", part)
				.header("Accept-Ranges", "bytes")
				.paced(Integer.parseInt(BackendServer.setting("backend.downloadRate", "1048576")));
		if (from > 0) {
			reply.header("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		}
		return reply;
	}

	/** The APK of an ad: its manifest and a payload that brings it to PackageSize bytes. */
	private synchronized byte[] apk(Store.Ad ad) throws IOException {
		byte[] apk = apks.get(ad.id);
		if (apk == null) {
			String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
					+ ad.str("PackageName") + "\" android:versionCode=\"1\" android:versionName=\"1.0\">\n"
					+ "    <application android:label=\"" + ad.str("Title") + "\" />\n</manifest>\n";
			int unpadded = zip(manifest, 0, ad.id).length;
			apk = zip(manifest, (int) Math.max(0, ad.packageSize() - unpadded), ad.id);
			apks.put(ad.id, apk);
		}
		return apk;
	}

	private static byte[] zip(String manifest, int payloadSize, int seed) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("AndroidManifest.xml");
			entry.setTime(0L);
			zip.putNextEntry(entry);
			zip.write(manifest.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			byte[] payload = new byte[payloadSize];
			new Random(seed).nextBytes(payload);
			CRC32 crc = new CRC32();
			crc.update(payload);
			ZipEntry stored = new ZipEntry("assets/payload.bin");
			stored.setTime(0L);
			stored.setMethod(ZipEntry.STORED);
			stored.setSize(payloadSize);
			stored.setCompressedSize(payloadSize);
			stored.setCrc(crc.getValue());
			zip.putNextEntry(stored);
			zip.write(payload);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The page of a CPC ad (its title and summary), or of a banner link. */
	private String page(String path) {
		String title = "存吧";
		String text = "存应用，赚金币";
		for (Store.Ad ad : server.store().ads()) {
			if (path.equals(ad.str("CpcClickUrl"))) {
				title = ad.str("Title");
				text = ad.str("Summary");
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + text + "</p></body></html>";
	}

	/** A 64 by 64 PNG of one colour. */
	private static byte[] png(int color) throws IOException {
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (color >> 16);
				raw[i++] = (byte) (color >> 8);
				raw[i++] = (byte) color;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int32(data.length));
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
