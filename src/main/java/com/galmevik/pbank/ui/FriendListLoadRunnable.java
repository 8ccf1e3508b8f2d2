/*
 * Loading-screen loader that fetches the first page of the friend list, using the sort order saved
 * in preferences, and parses a successful reply into UserManager. Like the other loaders, it then
 * increments the shared counter under counterLock. Whichever loader reaches stage sends message 1.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendListLoadRunnable implements Runnable {
    final LoadingActivity activity;

    public void run() {
        // The saved "order" preference, defaulting to 1, is used for both the request and
        // parseSettings, so the parsed list matches the requested sort.
        final int order = AdotApplication.getPreferences().getInt("order", 1);
        final int size = 1;

        // The constant 1 fills the slot where FriendListLoadTask passes its page number.
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.friendListUrl, ApiRequests.orderedPageRequest(order, size), null);
        DebugLog.log();
        if (result.statusCode == 200 && !result.htmlContents.equals("")) {
            try {
                JSONObject json = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(json.getString("Error"))) {
                    // Position 0 is the same value FriendListLoadTask passes for a reload from the
                    // top.
                    UserManager.getInstance().parseSettings(json, 0, order);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is reached on failure as well, so the loading screen never waits on this loader.
        synchronized (activity.counterLock) {
            activity.counter++;
            if (activity.counter == activity.stage) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }

    FriendListLoadRunnable(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }
}
