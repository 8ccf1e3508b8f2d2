/*
 * Finishes a WeChat OAuth login on a worker thread. It exchanges the authorization code for an
 * access token and openid, fetches the user's profile, and posts it to the app's login endpoint.
 * It then stores the returned user id and asks the activity's handler to show a success toast.
 * Each step runs only if the previous one returned a non-empty body; a missing response, empty
 * body or JSON error finishes the activity instead.
 */
package com.galmevik.pbank.wxapi;

import android.text.TextUtils;

import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenTask implements Runnable {
	final WXEntryActivity activity;
	
    String code;
	
    public AccessTokenTask(WXEntryActivity activity, String code) {
    	this.activity = activity; 
        this.code = code;
    }
    
	@Override
	public final void run() {
		if (TextUtils.isEmpty(code)) {
			activity.finish();
			DebugLog.log();
		}else{
			// The code exchange sends the app credentials from ShareHelper as query parameters,
			// together with the one-time code.
			String params = "?appid="+ShareHelper.wxAppId+"&secret="+ShareHelper.wxAppSecret+"&code="+code+"&grant_type=authorization_code";
			DebugLog.log();
			HttpResult result = HttpUtils.httpGet(accessTokenUrl + params);
			if(result == null){
				activity.finish();
				DebugLog.log();
			}else{
				DebugLog.log();
				if(TextUtils.isEmpty(result.htmlContents)){
					activity.finish();
					DebugLog.log();
				}else{
					try {
						String access_token = "";
						String openid = "";
						JSONObject jsonObject = new JSONObject(result.htmlContents);
						// getString throws JSONException when a key is absent, as in an error
						// reply. That lands in the catch block, which finishes the activity.
						access_token = jsonObject.getString("access_token");
						openid = jsonObject.getString("openid");
						
						params = "?access_token="+access_token+"&openid="+openid;
						HttpResult userinfoResult = HttpUtils.httpGet(userInfoUrl + params);
						if(userinfoResult == null || TextUtils.isEmpty(userinfoResult.htmlContents)){
							activity.finish();
							DebugLog.log();
						}else{
							JSONObject userInfoJSONObject = new JSONObject(userinfoResult.htmlContents);
							String headimgurl = userInfoJSONObject.getString("headimgurl");
							String nickname = userInfoJSONObject.getString("nickname");
							
							String type = InviteInfo.SEX_MALE;
							int sex = userInfoJSONObject.getInt("sex");
							// WeChat reports sex as an integer. Only 2 maps to female; any other
							// value maps to male.
							if (sex == 2) {
								type = InviteInfo.SEX_FEMALE;
							}
							DebugLog.log();
							String request = ApiRequests.oauthLoginRequest(openid, nickname, headimgurl, DeviceUtils.readConfigAsset(activity), type);
							HttpResult loginResult = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.wxLoginUrl, request, null);
							if(loginResult == null || TextUtils.isEmpty(loginResult.htmlContents)){
								activity.finish();
								DebugLog.log();
							}else{
								JSONObject loginJson = new JSONObject(loginResult.htmlContents);
								String userId = loginJson.getString("UserId");
								// Message 100 is handled on the main thread by WXEntryHandler,
								// which shows the success toast. Only the user id is stored.
								activity.handler.sendEmptyMessage(100);
								UserManager.getInstance().saveLogin("", "", userId);
								DebugLog.log();
								activity.finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						activity.finish();
					}
				}
			}
		}
	}
    
    /**
     * The base host can be overridden by the pbank.host.wechat system property; otherwise the
     * public WeChat API host is used.
     */
    private static String accessTokenUrl = System.getProperty("pbank.host.wechat", "https://api.weixin.qq.com") + "/sns/oauth2/access_token";

    private static String userInfoUrl = System.getProperty("pbank.host.wechat", "https://api.weixin.qq.com") + "/sns/userinfo";
}
