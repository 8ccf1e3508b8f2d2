/*
 * Reloads the user's app list on the background thread started by RefreshListener. It posts a
 * signed-in request, hands a valid response to UserManager.parseAppList, then stops the
 * pull-to-refresh indicator on the UI thread.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class LoadAppListRunnable implements Runnable {
    
    final MyChanpinFragment fragment;

    LoadAppListRunnable(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void run() {
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.installedAppUrl,
                ApiRequests.signedInRequest(), null);
        // Parsing happens only for status 200 with a non-empty body and an empty Error field; a
        // missing Error key throws JSONException, which is printed.
        if (result.statusCode == 200 && !result.htmlContents.equals("")) {
            DebugLog.log();
            try {
                JSONObject obj = new JSONObject(result.htmlContents);
                if (TextUtils.isEmpty(obj.getString("Error"))) {
                    UserManager.getInstance().parseAppList(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This runs whether or not the response was usable, so the indicator ends either way; a
        // detached fragment has no activity and is skipped.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new RefreshGridRunnable(this));
        }
    }
}
