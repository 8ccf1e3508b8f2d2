/*
 * Drives WeChat login and receives WeChat SDK responses. startLogin launches it for result with
 * model 1, and onCreate passes the model to the handler. The handler either sends the auth request
 * or feeds the intent back through onNewIntent to the SDK, which calls onResp. A successful login
 * response starts AccessTokenTask on a new thread; every other outcome finishes the activity.
 */
package com.galmevik.pbank.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.util.DebugLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.Iterator;
import java.util.Set;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	final static String TAG = WXEntryActivity.class.getSimpleName();
	
	/**intent参数model的名称*/
	private static String modelExtra = "model";
	/**intent参数data的名称*/
	private static String dataExtra = "data"; 
	/**intent参数model*/
	private static int model = -1;
	/**初始化请求类型:跳转登录页请求**/
	public static void startLogin(Activity activity, int type, int shareModelId, Bundle bundle) {
		Intent intent = new Intent(activity, WXEntryActivity.class);
		intent.putExtra(modelExtra, 1);
		intent.putExtra(dataExtra, (Bundle)null);
		activity.startActivityForResult(intent, 60001);
	}
	
	/**
	 * Created on the main thread together with the activity, so its messages, including 100 from
	 * the worker thread, run on the main thread.
	 */
	Handler handler = new WXEntryHandler(this);
    
    @Override
    public void finish() {
    	// Every exit, whether success, cancel or error, reports RESULT_OK, so the caller cannot
    	// tell them apart by result code.
    	setResult(RESULT_OK);
    	super.finish();
    	DebugLog.log();
    }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log();
		setContentView(R.layout.activity_wx_transparent_layout);
		if(this.getIntent().getExtras() != null){
			Set<String> set = this.getIntent().getExtras().keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String key = it.next();
				String msg = "key=" + key + ",value="
						+ this.getIntent().getExtras().get(key);
				DebugLog.log();
			}
		}else{
			DebugLog.log();
		}
		// A launch without the model extra reads 0, which the handler's default case turns into
		// handleIntent on this intent. The static model keeps this value for onResp.
		model = this.getIntent().getIntExtra(WXEntryActivity.modelExtra, 0);
		handler.sendEmptyMessage(model);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.log();
		ShareHelper.wxApi.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}
		
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			DebugLog.trace();
			DebugLog.log();
			// The code field exists only on SendAuth.Resp, so the cast relies on model 1 meaning
			// this response answers the auth request.
			if(model == 1){
				//授权用户信息
				DebugLog.log();
				String code = ((SendAuth.Resp) resp).code;
				DebugLog.log();
				AccessTokenTask accessTokenTask = new AccessTokenTask(this, code);
	            new Thread(accessTokenTask).start();	
			}else {
				//微信分享成功
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//微信用户取消
			finish();
			break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//微信用户鉴权失败
        	finish();
			break;
		default:
			//其他错误
			finish();
			break;
		}
	}
}
