/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler: what the app's wxapi.WXEntryActivity
 * implements to get WeChat's requests and answers from IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
