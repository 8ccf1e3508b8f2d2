/*
 * Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI of the app with the given app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StubWXAPI(context);
	}
}
