/*
 * Each reply ends in one of two ways: activity.items is rebuilt and display() is called, or
 * waitingError is given a message and the list is not shown.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the products of the exchange/getExchangeProduct.do reply ("Error", "List" of
 * TradingProduct) into the activity and shows them, or shows why not in the waiting layout.
 */
final class ExchangeCallback implements JsonCallback {
    final TradingSelectActivity activity;

    ExchangeCallback(TradingSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsonResult(int resultCode, JSONObject json) {
        // A null json means no usable reply, so a generic retry-later message is shown instead.
        if (json == null) {
            activity.waitingError.setText("获取失败，请稍后再试");
            return;
        }
        try {
            String error = json.getString("Error");
            if (!TextUtils.isEmpty(error)) {
                activity.waitingError.setText(error);
                return;
            }
            JSONArray jsonArray = json.getJSONArray("List");
            // Items are cleared before the refill, so a second reply replaces the list instead of
            // appending to it.
            activity.items.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                activity.items.add(new TradingProduct(jsonArray.getJSONObject(i)));
            }
            // display() runs only after every entry parses; a JSONException partway through leaves
            // items partly filled and shows the error text instead.
            activity.display();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.waitingError.setText("获取失败，请稍后再试");
        }
    }
}
