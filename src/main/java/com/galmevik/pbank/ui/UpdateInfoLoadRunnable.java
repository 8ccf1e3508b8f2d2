/*
 * Loading-screen loader that fetches upgrade information and keeps the raw reply body in
 * UserManager.configJson. It then counts itself finished under counterLock, and the last loader to
 * report sends message 1.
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

final class UpdateInfoLoadRunnable implements Runnable {
    final LoadingActivity activity;

    UpdateInfoLoadRunnable(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.upgradeUrl, ApiRequests.upgradeRequest(), null);
        DebugLog.log();
        if (result.statusCode == 200 && !result.htmlContents.equals("")) {
            try {
                JSONObject json = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(json.getString("Error"))) {
                    // The whole body is stored as text rather than the parsed object, so readers
                    // of configJson parse it again.
                    UserManager.getInstance().configJson = result.htmlContents;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON clears configJson to "". A non-200 status, an
                // empty body or a non-empty Error leaves the previous value in place.
                UserManager.getInstance().configJson = "";
            }
        }
        // This runs after every outcome, so counter reaches stage even when this request fails.
        synchronized (activity.counterLock) {
            activity.counter++;
            if (activity.counter == activity.stage) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
