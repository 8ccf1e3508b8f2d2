/*
 * Stand-in for WeChat itself, behind the WeChat SDK's IWXAPI: no WeChat app is reached.
 * sendReq answers at once as WeChat would, by starting the registering app's
 * <package>.wxapi.WXEntryActivity with an intent that carries the answer; handleIntent reads
 * that answer back and hands it to the handler's onResp.
 * A sign-in (SendAuth.Req) is answered with ERR_OK and the test user's code, from the system
 * property stub.wx.code; a share (SendMessageToWX.Req) is answered with ERR_OK, and the request
 * is kept, as the chat or the moments would show it (WXAPIFactory.shared()).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

final class StubWXAPI implements IWXAPI {
	private static final String EXTRA_TYPE = "_stub_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "_stub_wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_stub_wxapi_resp_transaction";
	private static final String EXTRA_CODE = "_stub_wxapi_resp_code";

	static final List<SendMessageToWX.Req> SHARED = new ArrayList<SendMessageToWX.Req>();

	private final Context context;

	StubWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		if (req instanceof SendAuth.Req) {
			intent.putExtra(EXTRA_CODE, System.getProperty("stub.wx.code", "stub-wx-code"));
		}
		if (req instanceof SendMessageToWX.Req) {
			synchronized (SHARED) {
				SHARED.add((SendMessageToWX.Req) req);
			}
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.Req.TYPE) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
