package com.galmevik.pbank.ui.userUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of the exchange/getExchangeRecord.do reply, an element of its "List":
 * {"ProductName", "PayCoins" (coins paid), "Account" (the account credited), "Time" (when it was
 * submitted, shown as sent), "Status" (the state as text to show, e.g. "处理中" or "已到账")}.
 * A missing key gives "".
 */
public final class TradingRecord {
    public String productName;
    public String payCoins;
    public String account;
    public String time;
    public String status;

    public TradingRecord(JSONObject json) {
        try {
            productName = json.getString("ProductName");
        } catch (JSONException e) {
            productName = "";
        }
        try {
            payCoins = json.getString("PayCoins");
        } catch (JSONException e) {
            payCoins = "";
        }
        try {
            account = json.getString("Account");
        } catch (JSONException e) {
            account = "";
        }
        try {
            time = json.getString("Time");
        } catch (JSONException e) {
            time = "";
        }
        try {
            status = json.getString("Status");
        } catch (JSONException e) {
            status = "";
        }
    }
}
