/*
 * Fetches the award-ad list on a worker thread. It posts the award-ads request to the
 * scroll-banner URL, and for a 200 reply with a non-empty body and an empty Error field it passes
 * the List array to UserManager.parseAwardAds. It then adds to the LoadingActivity's shared
 * completion counter.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告列表任务.
 */
final class AwardAdsLoadRunnable implements Runnable {
    final LoadingActivity owner;
    
    AwardAdsLoadRunnable(LoadingActivity loadingactivity) {
        owner = loadingactivity;
    }
    
    @Override
    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
                ApiRequests.scrollBannerUrl, ApiRequests.awardAdsRequest(), null);
        
        DebugLog.log();
        if (result.statusCode.intValue() == 200
                && !result.htmlContents.equals("")) {
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(jsonobject.getString("Error"))) {
                    UserManager.getInstance().parseAwardAds(jsonobject.getJSONArray("List"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This block runs on success and failure alike, so each task counts once. The lock keeps
        // parallel increments from being lost, and only the increment that makes counter equal
        // stage sends message 1.
        synchronized (owner.counterLock) {
            owner.counter++;
            if (owner.counter == owner.stage) {
                owner.handler.sendEmptyMessage(1);
            }
        }               
    }
}
