/*
 * Sends one exchange request for a product, account and real name, then turns the reply into a
 * closed pay dialog or a shown error. onClick records the pressed button and passes itself to
 * RequestTask as the callback. onJsonResult re-enables that recorded button on failure, so it
 * relies on onClick having run first.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galmevik.pbank.http.ApiRequests;
import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.http.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay button of the pay dialog: submits the exchange and reads the "Error" of the reply. On
 * success the dialog closes; otherwise the error is shown and the button can be pressed again.
 */
final class ExchangeClickListener implements View.OnClickListener, JsonCallback {
    final TradingSelectActivity activity;
    private final View waitingLayout;
    private final TradingProduct item;
    private final String account;
    private final String realName;
    /**
     * Set in onClick and used in onJsonResult. It is null until the first click.
     */
    private View payButton;

    ExchangeClickListener(TradingSelectActivity activity, View waitingLayout, TradingProduct item,
                          String account, String realName) {
        this.activity = activity;
        this.waitingLayout = waitingLayout;
        this.item = item;
        this.account = account;
        this.realName = realName;
    }

    @Override
    public final void onClick(View v) {
        payButton = v;
        // Disabled while the request is in flight so a second press cannot submit the same
        // exchange twice. It is enabled again only on failure.
        payButton.setEnabled(false);
        waitingLayout.setVisibility(View.VISIBLE);
        String url = ApiRequests.submitExchangeUrl;
        String requestJSON = ApiRequests.exchangeRequest(item.productId, account, realName);
        new RequestTask().execute(url, requestJSON, this);
    }

    @Override
    public final void onJsonResult(int resultCode, JSONObject json) {
        waitingLayout.setVisibility(View.GONE);
        // Default message for a null reply or a reply without an "Error" key. getString throws on
        // a missing key, so the error stays non-empty and the reply counts as a failure.
        String error = "兑换失败，请稍后再试";
        if (json != null) {
            try {
                error = json.getString("Error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only an empty "Error" value means success.
        if (TextUtils.isEmpty(error)) {
            Toast.makeText(activity, "兑换申请已提交", Toast.LENGTH_SHORT).show();
            activity.payDialog.dismiss();
        } else {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            payButton.setEnabled(true);
        }
    }
}
