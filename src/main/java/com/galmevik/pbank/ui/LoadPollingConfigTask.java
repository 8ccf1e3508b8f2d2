/*
 * Background step of the loading screen. It posts the index request, and on a good reply with no
 * error it loads user info and takes the polling interval from the reply. The refresh service is
 * then started with that interval or a fallback. Last, it raises the activity's shared counter
 * under counterLock and sends what=1 to the activity's handler when the counter equals stage.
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

final class LoadPollingConfigTask implements Runnable {
    final LoadingActivity activity;

    LoadPollingConfigTask(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.myIndexUrl, ApiRequests.myIndexRequest(), null);
        DebugLog.log();
        // A status other than 200, or an empty body, falls to the 10000 ms fallback.
        if (result.statusCode == 200 && !result.htmlContents.equals("")) {
            try {
                JSONObject json = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(json.getString("Error"))) {
                    UserManager.getInstance().parseUserInfo(json, true);
                    // PollingSecond is given in seconds and multiplied by 1000, so "15" becomes
                    // 15000 ms.
                    UserManager.getInstance().pollingInterval = 1000 * Integer.parseInt(json.getString("PollingSecond"));
                    UserManager.startRefreshService(UserManager.getInstance().pollingInterval);
                } else {
                    // A non-empty Error field gives 30000 ms, while a JSON parse failure gives
                    // 10000 ms.
                    UserManager.getInstance().pollingInterval = 30000;
                    UserManager.startRefreshService(UserManager.getInstance().pollingInterval);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UserManager.getInstance().pollingInterval = 10000;
                UserManager.startRefreshService(UserManager.getInstance().pollingInterval);
            }
        } else {
            UserManager.getInstance().pollingInterval = 10000;
            UserManager.startRefreshService(UserManager.getInstance().pollingInterval);
        }
        // The increment and the comparison happen together under counterLock. Because the test is
        // equality, the message is sent only by the increment that reaches stage exactly.
        synchronized (activity.counterLock) {
            activity.counter++;
            if (activity.counter == activity.stage) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
