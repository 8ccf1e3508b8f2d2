/*
 * Fetches one ad's details: run posts the ad id to the detail endpoint, parses the reply body as
 * JSON into an AdDetailData stored on the activity, then signals the activity's handler with
 * message 0.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AdDetailLoader implements Runnable {
    final AdInfoDetailActivity activity;

    AdDetailLoader(AdInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HttpResult httpResult = HttpUtils.httpPostWithDefaultTimeout(ApiRequests.appDetailUrl,
                ApiRequests.appDetailRequest(this.activity.adInfo.AdId + ""), null);
        try {
            JSONObject jsonObject = new JSONObject(httpResult.htmlContents);
            // detail is assigned before message 0 is sent so the handler finds it set; on a
            // JSONException no message is sent and detail keeps its previous value.
            activity.detail = new AdDetailData(this.activity, jsonObject);
            this.activity.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
