/*
 * Stand-in for the QQ Open SDK's QQToken: the app id with the open id and access token of the
 * signed-in QQ user, as Tencent.setOpenId / setAccessToken store them.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	/** True while an open id and an unexpired access token are held. */
	public boolean isSessionValid() {
		return openId != null && openId.length() > 0 && accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}
}
