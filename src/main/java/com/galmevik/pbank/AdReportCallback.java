/*
 * Handles the JSON reply to an ad install report. When the reply's Error field is empty, it marks
 * the package as reported in the app store, asks the core service for an immediate refresh, and
 * refetches the app configuration on a new thread.
 */
package com.galmevik.pbank;

import android.text.TextUtils;

import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class AdReportCallback implements JsonCallback {
    private final String packageName;
    private final int adId;

    AdReportCallback(String packageName, int adId) {
        this.packageName = packageName;
        this.adId = adId;
    }

    @Override
    public final void onJsonResult(int statusCode, JSONObject result) {
        // With no parsed reply, nothing is logged, marked or refreshed.
        if(result == null) {
            return;
        }

        DebugLog.log();

        try {
            // A reply without an Error key throws JSONException, which is printed, so the package
            // is not marked in that case either.
            if (TextUtils.isEmpty(result.getString("Error"))) {
                AdotApplication.getAppStore(AdotApplication.getAppContext()).markReportedByPackage(this.packageName);
                UserManager.startRefreshService(0);
                UserManager.getInstance().fetchAppConfig();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
