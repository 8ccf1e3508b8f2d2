/*
 * Stand-in for the QQ Open SDK's Tencent class (sign-in with QQ and sharing to QQ and Qzone).
 * No QQ app or server is reached: login answers as a test user whose values come from system
 * properties (stub.qq.openid, stub.qq.access_token, stub.qq.expires_in; UserInfo reads the rest),
 * and a share reports success. Each answer reaches the caller's IUiListener.onComplete on the
 * main thread, as the SDK's would. What was shared to QQ and to Qzone is kept, as QQ's chat and
 * Qzone would show it (qqShares(), qzoneShares()).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final List<Bundle> QQ_SHARES = new ArrayList<Bundle>();
	private static final List<Bundle> QZONE_SHARES = new ArrayList<Bundle>();

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Signs in the test user: onComplete gets {ret, openid, access_token, expires_in}. */
	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", System.getProperty("stub.qq.openid", "stub-qq-openid"));
			response.put("access_token", System.getProperty("stub.qq.access_token", "stub-qq-access-token"));
			response.put("expires_in", System.getProperty("stub.qq.expires_in", "7776000"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, response);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Shares params to QQ; onComplete gets {ret: 0}. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		synchronized (QQ_SHARES) {
			QQ_SHARES.add(new Bundle(params));
		}
		complete(listener, shared());
	}

	/** The params of each share to QQ so far, the first first. */
	public static List<Bundle> qqShares() {
		synchronized (QQ_SHARES) {
			return new ArrayList<Bundle>(QQ_SHARES);
		}
	}

	/** Shares params to Qzone; onComplete gets {ret: 0}. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		synchronized (QZONE_SHARES) {
			QZONE_SHARES.add(new Bundle(params));
		}
		complete(listener, shared());
	}

	/** The params of each share to Qzone so far, the first first. */
	public static List<Bundle> qzoneShares() {
		synchronized (QZONE_SHARES) {
			return new ArrayList<Bundle>(QZONE_SHARES);
		}
	}

	/**
	 * The SDK delivers its answers through the calling activity's onActivityResult; this stand-in
	 * answers login and share directly, so no activity result is its own: always false.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private static JSONObject shared() {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return response;
	}

	static void complete(final IUiListener listener, final Object response) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
