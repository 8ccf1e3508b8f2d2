/*
 * Stand-in for the WeChat sign-in service that the app's wxapi/AccessTokenTask calls, written from
 * that caller: a plain GET (POST is taken too) of sns/oauth2/access_token?appid&secret&code
 * &grant_type=authorization_code, answered {access_token, expires_in, refresh_token, openid,
 * scope}, then sns/userinfo?access_token&openid, answered {openid, nickname, sex (int, 1 male,
 * 2 female), headimgurl, ...}; plain JSON both ways, no XOR. The code names the WeChat account:
 * one code always stands for the same account, whose OpenId is derived from the code, so
 * signing in again with it finds the same app user. A test can give the account behind a code its
 * nickname and sex with account(code, nickname, sex) before signing in.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WechatStandIn {
	static final class Account {
		final String openId;
		String nickname;
		int sex;

		Account(String openId, String nickname, int sex) {
			this.openId = openId;
			this.nickname = nickname;
			this.sex = sex;
		}
	}

	static final class Token {
		final String openId;
		final long expires;

		Token(String openId, long expires) {
			this.openId = openId;
			this.expires = expires;
		}
	}

	private static final int EXPIRES_IN = 7200;

	private final BackendServer server;
	private final SecureRandom random = new SecureRandom();
	/** Code to the account it stands for. */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> byOpenId = new HashMap<String, Account>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();

	WechatStandIn(BackendServer server) {
		this.server = server;
		server.onPlain("/sns/oauth2/access_token", this::accessToken);
		server.onPlain("/sns/userinfo", this::userInfo);
	}

	/** Sets the nickname and sex (1 male, 2 female) of the WeChat account behind a code. */
	public void account(String code, String nickname, int sex) {
		synchronized (server.store()) {
			Account a = accountFor(code);
			a.nickname = nickname;
			a.sex = sex;
		}
	}

	private BackendServer.Reply accessToken(BackendServer.PlainRequest r) throws JSONException {
		String code = r.param("code");
		if (code.isEmpty()) {
			return fail(41008, "missing code");
		}
		if (!"authorization_code".equals(r.param("grant_type"))) {
			return fail(40002, "invalid grant_type");
		}
		Account a = accountFor(code);
		String token = randomToken();
		tokens.put(token, new Token(a.openId, server.store().now() + EXPIRES_IN * 1000L));
		return BackendServer.Reply.json(new JSONObject()
				.put("access_token", token)
				.put("expires_in", EXPIRES_IN)
				.put("refresh_token", randomToken())
				.put("openid", a.openId)
				.put("scope", "snsapi_userinfo"));
	}

	private BackendServer.Reply userInfo(BackendServer.PlainRequest r) throws JSONException {
		Token t = tokens.get(r.param("access_token"));
		if (t == null || t.expires < server.store().now()) {
			return fail(40001, "invalid credential, access_token is invalid or not latest");
		}
		if (!t.openId.equals(r.param("openid"))) {
			return fail(40003, "invalid openid");
		}
		Account a = byOpenId.get(t.openId);
		return BackendServer.Reply.json(new JSONObject()
				.put("openid", a.openId)
				.put("nickname", a.nickname)
				.put("sex", a.sex)
				.put("province", "")
				.put("city", "")
				.put("country", "CN")
				.put("headimgurl", server.store().absolute("files/head/wx_" + a.openId + ".png"))
				.put("privilege", new org.json.JSONArray()));
	}

	private Account accountFor(String code) {
		Account a = accounts.get(code);
		if (a == null) {
			String openId = "o" + digest(code).substring(0, 27);
			a = new Account(openId, "微信用户" + openId.substring(openId.length() - 4), 1);
			accounts.put(code, a);
			byOpenId.put(openId, a);
		}
		return a;
	}

	private static BackendServer.Reply fail(int code, String message) throws JSONException {
		return BackendServer.Reply.json(new JSONObject().put("errcode", code).put("errmsg", message));
	}

	private String randomToken() {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static String digest(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
