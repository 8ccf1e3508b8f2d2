/*
 * Stand-in for the QQ Open SDK's UserInfo: getUserInfo answers, for a signed-in token, with the
 * test user's profile from system properties (stub.qq.nickname, stub.qq.gender,
 * stub.qq.figureurl), and with UiError for a token that holds no session. The answer reaches the
 * listener on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** onComplete gets {ret, nickname, gender, figureurl_qq_2}. */
	public void getUserInfo(final IUiListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (!token.isSessionValid()) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(100030, "no valid QQ session", null));
				}
			});
			return;
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("nickname", System.getProperty("stub.qq.nickname", "QQ测试用户"));
			response.put("gender", System.getProperty("stub.qq.gender", "男"));
			response.put("figureurl_qq_2", System.getProperty("stub.qq.figureurl", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
