package com.galmevik.pbank.ui.userUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the exchange/getExchangeProduct.do reply, an element of its "List":
 * {"ProductId", "ProductName", "PayCoins" (coins it costs), "Stock" (pieces left; 0 cannot be
 * exchanged)}. A missing key gives "" or 0.
 */
public final class TradingProduct {
    public String productId;
    public String productName;
    public int payCoins;
    public int stock;

    public TradingProduct(JSONObject json) {
        try {
            productId = json.getString("ProductId");
        } catch (JSONException e) {
            productId = "";
        }
        try {
            productName = json.getString("ProductName");
        } catch (JSONException e) {
            productName = "";
        }
        try {
            payCoins = Integer.parseInt(json.getString("PayCoins"));
        } catch (Exception e) {
            payCoins = 0;
        }
        try {
            stock = Integer.parseInt(json.getString("Stock"));
        } catch (Exception e) {
            stock = 0;
        }
    }
}
