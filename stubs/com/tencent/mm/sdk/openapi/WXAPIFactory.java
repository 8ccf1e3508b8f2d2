/*
 * Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI of the app with the given app id,
 * and tells what was shared to WeChat through it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StubWXAPI(context);
	}

	/** Each message shared to WeChat so far (chat or moments), the first first. */
	public static List<SendMessageToWX.Req> shared() {
		synchronized (StubWXAPI.SHARED) {
			return new ArrayList<SendMessageToWX.Req>(StubWXAPI.SHARED);
		}
	}
}
