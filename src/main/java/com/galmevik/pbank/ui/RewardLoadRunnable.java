/*
 * First loading step: sends the device's free storage size to the heartbeat URL and keeps any
 * RewardExperience from the reply in UserManager. With an empty Error it starts the
 * LoadingActivity's seven remaining loaders; otherwise it opens UserActivity with
 * REQUEST_CODE_USER.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户经验奖励任务.
 */
final class RewardLoadRunnable implements Runnable {
    final LoadingActivity owner;
    
    RewardLoadRunnable(LoadingActivity loadingactivity) {
        owner = loadingactivity;
    }
    
    @Override
    public final void run() {
        long freeSpace = StorageUtils.getAvailableStorageSize();
        
        String url = ApiRequests.heartbeatUrl;
        String params = ApiRequests.freeSpaceRequest(String.valueOf(freeSpace));
        DebugLog.log();
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(url, params, null);
        DebugLog.log();
        
        String error = null;
        JSONObject sessionScoreJson = null;
        try {
            sessionScoreJson = new JSONObject(result.htmlContents);
            error = sessionScoreJson.getString("Error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try{
            // Any exception, including a missing key or a null object, leaves loginRewardExperience
            // as it was.
            UserManager.getInstance().loginRewardExperience = sessionScoreJson.getInt("RewardExperience");
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Each loader gets its own new Thread, so they run in parallel and may finish in any
        // order.
        if (TextUtils.isEmpty(error)) {
            // 启动其余加载任务
            new Thread(owner.installedAppsLoader).start();
            new Thread(owner.appListLoader).start();
            new Thread(owner.updateInfoLoader).start();
            new Thread(owner.pollingConfigLoader).start();
            new Thread(owner.friendListLoader).start();
            new Thread(owner.awardAdsLoader).start();
            new Thread(owner.myInfoLoader).start();
        } else {
            UserActivity.start(owner, UserActivity.REQUEST_CODE_USER);
        }
    }
}
