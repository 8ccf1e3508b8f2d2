/*
 * Runs on a worker thread. It marks a test as in progress, posts the space search request, then
 * waits two seconds. If the reply has status 200 and a body that parses as JSON, it passes the
 * object to TestResultPoster on the UI thread.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.HttpResult;
import com.galmevik.pbank.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultFetcher implements Runnable {

    final FindCeyiceFragment fragment;

    ResultFetcher(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void run() {
        fragment.testing = true;
        HttpResult result = HttpUtils.httpPostWithDefaultTimeout(
                ApiRequests.spaceSearchUrl,
                ApiRequests.spaceSearchRequest(),
                null);

        try {
            // The sleep starts after the response arrives, so the total wait is the request time
            // plus 2000 ms.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        JSONObject jsonObject;

        if (result.statusCode == 200 && !TextUtils.isEmpty(result.htmlContents)) {
            try {
                jsonObject = new JSONObject(result.htmlContents);
                // Skipped when the fragment is detached, since there is no activity to run on. On
                // a non-200, empty or unparseable reply nothing is posted, so testing stays true.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(
                            new TestResultPoster(this, jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
