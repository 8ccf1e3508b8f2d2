/*
 * Holds one banner entry parsed from a JSON object, together with the fragment that owns it; click
 * handling reads its id and click URL.
 */
package com.galmevik.pbank.ui.userUI;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerItem {
    final TradingCenterFragment owner;
    public String clickUrl;
    public String scroll;
    public String scrollId;

    public BannerItem(TradingCenterFragment owner, JSONObject obj) {
        this.owner = owner;
        // Each key is read on its own, so a missing key leaves only that field empty and the
        // others are still filled.
        try {
            this.scrollId = obj.getString("ScrollId");
        } catch (JSONException e) {
            this.scrollId = "";
        }
        try {
            this.clickUrl = obj.getString("ClickUrl");
        } catch (JSONException e) {
            this.clickUrl = "";
        }
        try {
            this.scroll = obj.getString("Scroll");
        } catch (JSONException e) {
            this.scroll = "";
        }
    }
}
