/*
 * Stand-in for the WeChat SDK's IWXAPI: registers the app, sends requests to WeChat and reads
 * WeChat's answers out of the intents that reach the app's wxapi.WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
