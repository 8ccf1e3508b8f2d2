/*
 * Runs the activity's model codes on the main thread. Code 1 sends a WeChat auth request for the
 * user-info scope, 100 shows the login success toast, and any other code hands the activity's own
 * intent to the SDK through onNewIntent.
 */
package com.galmevik.pbank.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.util.DebugLog;
import com.tencent.mm.sdk.modelmsg.SendAuth;

final class WXEntryHandler extends Handler {
	final WXEntryActivity activity;
	
	WXEntryHandler(WXEntryActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public final void handleMessage(Message msg) {
		DebugLog.trace();
		switch (msg.what) {
			case 1://跳转登录页请求
				DebugLog.log();
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				ShareHelper.wxApi.sendReq(req);
				break;
			case 100:
				Toast.makeText(AdotApplication.getAppContext(), "登录成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				activity.onNewIntent(activity.getIntent());
				break;
		}
    }
}
