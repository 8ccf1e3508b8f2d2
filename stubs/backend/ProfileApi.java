/*
 * Stand-in for the app's backend, written from the app's calls: the profile (my/updateMyInfo.do
 * from userUI/UpdateUserInfoTask), the invite code a user enters later (my/updateInviteCode.do
 * from userUI/ModifyUserInfoActivity), the head icon upload (user/UploadHeadIcon.do from
 * http/HttpUtils.uploadStream: the raw PNG bytes in, the icon's URL out as plain text), the
 * wealth statistics (stat/getWealthStat.do from userUI/WealthFragment, computed from the daily
 * ledger of Store), and the files these name: uploaded head icons under /files/upload/ and the
 * update package that other/upgrade.do offers under /files/update/.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import backend.BackendServer.PlainRequest;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.Store.User;

final class ProfileApi {
	private static final String LOG_IN_FIRST = "请先登录";
	private static final String UPLOADS = "files/upload/";
	private static final String UPDATE = "files/update/";

	private final BackendServer server;

	ProfileApi(BackendServer server) {
		this.server = server;
		server.on("my/updateMyInfo.do", this::updateMyInfo);
		server.on("my/updateInviteCode.do", this::updateInviteCode);
		server.on("stat/getWealthStat.do", this::wealthStat);
		server.onPlain("/abi/interfaces/user/UploadHeadIcon.do", this::uploadHeadIcon);
		server.onPlain("/" + UPLOADS, this::uploaded);
		server.onPlain("/" + UPDATE, this::updatePackage);
	}

	/**
	 * Nickname, sex, age group and head icon. IconName is the file name of the icon URL the app
	 * holds: an icon uploaded here, or the name of the icon the user has already.
	 */
	private JSONObject updateMyInfo(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		String nickName = r.get("NickName").trim();
		if (nickName.isEmpty()) {
			return BackendServer.error("昵称不能为空");
		}
		String icon = r.get("IconName");
		if (!icon.equals(u.iconUrl.substring(u.iconUrl.lastIndexOf('/') + 1))) {
			if (r.store.file(UPLOADS + icon) == null) {
				return BackendServer.error("头像不存在，请重新上传");
			}
			u.iconUrl = r.store.absolute(UPLOADS + icon);
		}
		u.nickName = nickName;
		u.sex = r.get("Sex");
		u.ageGroup = r.get("AgeGroup");
		return BackendServer.ok();
	}

	/**
	 * A user who signed up without an invite code enters the inviter's later: an invite code, or
	 * as at sign-up an account number or UserId.
	 */
	private JSONObject updateInviteCode(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		User inviter = r.store.inviter(r.get("InviteCode"));
		if (inviter == null) {
			return BackendServer.error("邀请码不存在");
		}
		if (inviter.id.equals(u.introducerId)) {
			return BackendServer.ok();
		}
		if (!u.introducerId.isEmpty()) {
			return BackendServer.error("已填写过邀请码");
		}
		for (User above = inviter; above != null; above = r.store.user(above.introducerId)) {
			if (above == u) {
				return BackendServer.error(inviter == u ? "不能填写自己的邀请码" : "不能填写好友的邀请码");
			}
		}
		u.introducerId = inviter.id;
		return BackendServer.ok();
	}

	/** The balance, and per day on which coins moved (the latest first) the coins by source. */
	private JSONObject wealthStat(Request r) throws JSONException {
		User u = r.user;
		if (u == null) {
			return BackendServer.error(LOG_IN_FIRST);
		}
		JSONArray list = new JSONArray();
		for (LocalDate day : r.store.ledgerDays(u)) {
			list.put(new JSONObject()
					.put("Date", day.toString())
					.put("AppCoins", Store.money(r.store.booked(u, day, Store.APP_COINS)))
					.put("FriendCoins", Store.money(r.store.booked(u, day, Store.FRIEND_COINS)))
					.put("PayCoins", Store.money(r.store.booked(u, day, Store.PAY_COINS))));
		}
		return BackendServer.ok().put("balance", Store.money(u.balance)).put("List", list);
	}

	/** Keeps a PNG under a name made from its content; the reply is its URL, or a text with "error". */
	private Reply uploadHeadIcon(PlainRequest r) {
		byte[] png = r.body;
		if (!"POST".equals(r.method) || png.length < 8 || (png[0] & 0xff) != 0x89 || png[1] != 'P' || png[2] != 'N'
				|| png[3] != 'G') {
			return text("error: a PNG image is expected");
		}
		String path = UPLOADS + digest(png).substring(0, 16) + ".png";
		server.store().putFile(path, png);
		return text(server.store().absolute(path));
	}

	private Reply uploaded(PlainRequest r) {
		byte[] png = server.store().file(r.path.substring(1));
		return png == null ? Reply.notFound() : new Reply(200, "image/png", png);
	}

	/** The package of the version on offer (backend.version), named pbank-<version>.apk. */
	private Reply updatePackage(PlainRequest r) throws IOException {
		String version = BackendServer.setting("backend.version", "1.0");
		if (!r.path.equals("/" + UPDATE + "pbank-" + version + ".apk")) {
			return Reply.notFound();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("version");
			entry.setTime(0); // the same bytes on every request, so that a download can be resumed
			zip.putNextEntry(entry);
			zip.write(("com.galmevik.pbank " + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	private static Reply text(String text) {
		return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static String digest(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
				sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
