/*
 * Fetches the user's own profile on a worker thread from the my-info URL. When the 200 reply is
 * non-empty with an empty Error field, it stores a new InviteInfo in UserManager.userProfile, then
 * counts toward the LoadingActivity's completion stage.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息任务.
 */
final class MyInfoLoadRunnable implements Runnable {
    final LoadingActivity owner;
    
    MyInfoLoadRunnable(LoadingActivity loadingactivity) {
        owner = loadingactivity;
    }
    
    @Override
    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
                ApiRequests.myInfoUrl, ApiRequests.myInfoRequest(), null);
        
        DebugLog.log();
        if (result.statusCode.intValue() == 200
                && !result.htmlContents.equals("")) {
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(jsonobject.getString("Error"))) {
                    // The parsed object is used only to check Error; InviteInfo is built from the
                    // raw body text.
                    UserManager.getInstance().userProfile = new InviteInfo(result.htmlContents);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Same completion handshake as the other loaders: increment under counterLock and signal
        // message 1 when counter equals stage.
        synchronized (owner.counterLock) {
            owner.counter++;
            if (owner.counter == owner.stage) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }
}
