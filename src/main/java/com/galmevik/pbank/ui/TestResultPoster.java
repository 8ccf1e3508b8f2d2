/*
 * Runs on the UI thread with the parsed search reply. It first clears the testing flag. If the
 * reply has no Error value, it copies the four share strings into the fragment and reads three
 * result values. It then hides the start and progress views and shows two result panels with
 * animations.
 */
package com.galmevik.pbank.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class TestResultPoster implements Runnable {

    final ResultFetcher fetcher;

    private final JSONObject json;

    TestResultPoster(ResultFetcher fetcher, JSONObject json) {
        this.fetcher = fetcher;
        this.json = json;
    }

    @Override
    public void run() {

        fetcher.fragment.testing = false;

        // The variable stays null when the Error key is missing, and TextUtils.isEmpty counts that
        // as success; an Error value that is an empty string also counts as success.
        String error = null;
        String freeSpace;
        String yearIncomeMoney;
        String friendFreeSpace;

        DebugLog.d();

        try {
            error = json.getString("Error");
        } catch (JSONException e) {
            // ignored
        }

        if (TextUtils.isEmpty(error)) {
            // The share fields are set one at a time, so a missing key stops the rest. For
            // example, if ShareContent is missing, shareIcon and shareTitle are updated, while
            // shareContent and shareUrl keep their previous values.
            try {
                fetcher.fragment.shareIcon = json.getString(
                        "ShareIcon");
                fetcher.fragment.shareTitle = json.getString(
                        "ShareTitle");
                fetcher.fragment.shareContent = json.getString(
                        "ShareContent");
                fetcher.fragment.shareUrl = json.getString(
                        "ShareUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // All three result values are required; if any is missing, the method returns before
            // touching a view, leaving the start button and progress layout visible.
            try {
                freeSpace = json.getString("FreeSpace");
                yearIncomeMoney = json.getString("YearIncomeMoney");
                friendFreeSpace = json.getString("FriendFreeSpace");
            } catch (JSONException e) {
                return;
            }

            fetcher.fragment.startButton.setVisibility(View.GONE);
            fetcher.fragment.tipText.setVisibility(View.GONE);
            fetcher.fragment.testingLayout.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(
                    fetcher.fragment.getActivity(),
                    R.anim.ceyice_testresult);
            fetcher.fragment.testResultLayout.startAnimation(anim);
            fetcher.fragment.testResultLayout.setVisibility(View.VISIBLE);
            fetcher.fragment.yearIncomeText.setText(DeviceUtils.formatWithCommas(yearIncomeMoney));

            anim = AnimationUtils.loadAnimation(fetcher.fragment.getActivity(),
                    R.anim.ceyice_result);
            fetcher.fragment.resultLayout.startAnimation(anim);
            fetcher.fragment.resultLayout.setVisibility(View.VISIBLE);

            // formatSizeHtml produces markup, which Html.fromHtml turns into styled text for the
            // two space fields.
            fetcher.fragment.mySpaceText.setText(Html.fromHtml(
                    DeviceUtils.formatSizeHtml(freeSpace)));

            fetcher.fragment.friendSpaceText.setText(Html.fromHtml(
                    DeviceUtils.formatSizeHtml(friendFreeSpace)));
        }
    }
}
