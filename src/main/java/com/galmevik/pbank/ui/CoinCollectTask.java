/*
 * Sends the collect-coins request for the current user and, on a 200 reply whose Error field is
 * empty, starts the user refresh service with 0. CollectClickListener sets running before the
 * thread starts, and this task clears it when the request ends, so taps made during the request
 * are refused.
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

final class CoinCollectTask implements Runnable {

    // ~ Instance fields --------------------------------------------------------------------------------
    final IncomeFragment fragment;
    /**
     * Read by CollectClickListener to refuse a new collect while this one is in flight.
     */
    boolean running;

    // ~ Constructors -----------------------------------------------------------------------------------
    CoinCollectTask(IncomeFragment fragment) {
        this.fragment = fragment;
        this.running = false;
    }
    // ~ Methods ----------------------------------------------------------------------------------------

    @Override
    public final void run() {
        String url = ApiRequests.harvestCoinsUrl;
        String params = ApiRequests.userRequest();
        HttpResult httpResult = HttpUtils.httpPostWithDefaultTimeout(url, params, null);

        DebugLog.log();
        DebugLog.log();
        DebugLog.log();

        if (httpResult.statusCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(httpResult.htmlContents);
                // getString throws if the Error key is absent, which lands in the catch and skips
                // the refresh.
                String error = jsonObject.getString("Error");
                if (!TextUtils.isEmpty(error)) {
                    this.running = false;
                    return;
                }
                UserManager.startRefreshService(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after a non-200 status, a parse failure or a successful refresh; the error
        // branch above clears the flag itself before returning.
        this.running = false;
    }
}
