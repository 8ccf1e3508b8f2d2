/*
 * Loading-screen loader that posts a page 1 request to the app list URL and stores a successful
 * reply in UserManager. It then counts itself finished under the activity's counterLock. The
 * loader whose increment brings counter up to stage sends message 1 to the activity's handler.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppListLoadRunnable implements Runnable {
    final LoadingActivity activity;

    AppListLoadRunnable(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.appListUrl, ApiRequests.pageRequest(1), null);
        DebugLog.log();
        // If the status is not 200, the body is empty, the JSON does not parse or Error is
        // non-empty, UserManager is left as it was.
        if (result.statusCode == 200 && !result.htmlContents.equals("")) {
            try {
                JSONObject json = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(json.getString("Error"))) {
                    JSONArray jsonAdapters = json.getJSONArray("List");
                    // Hands the List array to parseAdList with 0 as its second argument.
                    UserManager.getInstance().parseAdList(jsonAdapters, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs whether or not the request worked, so a failed loader still counts toward
        // stage.
        synchronized (activity.counterLock) {
            activity.counter++;
            if (activity.counter == activity.stage) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
