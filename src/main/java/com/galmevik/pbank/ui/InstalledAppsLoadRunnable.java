/*
 * Loads the app list on a worker thread by posting the signed-in request to the installed-app URL.
 * For a 200 reply with a non-empty body and an empty Error field, the whole parsed object goes to
 * UserManager.parseAppList.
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
 * 获取应用列表任务.
 */
final class InstalledAppsLoadRunnable implements Runnable {
    final LoadingActivity owner;
    
    InstalledAppsLoadRunnable(LoadingActivity loadingactivity) {
        owner = loadingactivity;
    }
    
    @Override
    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
            ApiRequests.installedAppUrl, ApiRequests.signedInRequest(), null);
        
        if (result.statusCode.intValue() == 200
                && !result.htmlContents.equals("")) {
            DebugLog.log();
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(jsonobject.getString("Error"))) {
                    UserManager.getInstance().parseAppList(jsonobject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This block is reached after success and failure alike, so this task counts toward stage
        // either way. Only the increment that reaches stage sends message 1, and the lock keeps
        // concurrent increments from other loaders intact.
        synchronized (owner.counterLock) {
            owner.counter++;
            if (owner.counter == owner.stage) {
                owner.handler.sendEmptyMessage(1);
            }
        }
    }
}
