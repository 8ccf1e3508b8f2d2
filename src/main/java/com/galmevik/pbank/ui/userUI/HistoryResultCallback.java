package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;
import android.widget.Toast;

import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the records of the exchange/getExchangeRecord.do reply ("Error", "List" of TradingRecord)
 * into the activity, then refreshes its list. A failed request leaves the list empty.
 */
final class HistoryResultCallback implements JsonCallback {
    final TradingHistoryActivity activity;

    HistoryResultCallback(TradingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onJsonResult(int resultCode, JSONObject json) {
        if (json != null) {
            try {
                String error = json.getString("Error");
                if (TextUtils.isEmpty(error)) {
                    JSONArray jsonArray = json.getJSONArray("List");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activity.records.add(new TradingRecord(jsonArray.getJSONObject(i)));
                    }
                } else {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.refreshList();
    }
}
