/*
 * Reads a friend's profile out of a JSON object, each field in its own try so that a missing key
 * resets only that field. Strings fall back to the empty string, and the income falls back to "0".
 */
package com.galmevik.pbank.ui;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendInfo {
    public int balance;
    public String totalIncome;
    public String nickName;
    public String sex;
    public String iconUrl;
    public String level;
    final FriendDetailActivity owner;
    
    public FriendInfo(FriendDetailActivity frienddetailactivity, JSONObject jsonobject) {
        owner = frienddetailactivity;
        try {
            // ChildTotalIncome wins when present, otherwise TotalIncome is used. If TotalIncome is
            // absent too, the catch sets "0".
            if(jsonobject.has("ChildTotalIncome")) {
                totalIncome = jsonobject.getString("ChildTotalIncome");
            } else {
                totalIncome = jsonobject.getString("TotalIncome");
            }
        } catch (JSONException e) {
            totalIncome = "0";
        }
        try {
            // Balance may arrive as a decimal string and is cut toward zero, so "88.7" gives 88. A
            // missing key or a value that is no number gives 0.
            balance = (int)Float.parseFloat(jsonobject.getString("Balance"));
        } catch (JSONException | NumberFormatException e) {
            balance = 0;
        }
        try {
            sex = jsonobject.getString("Sex");
        } catch (JSONException e) {
            sex = "";
        }
        try {
            iconUrl = jsonobject.getString("IconUrl");
        } catch (JSONException e) {
            iconUrl = "";
        }
        try {
            level = jsonobject.getString("Level");
        } catch (JSONException e) {
            level = "";
        }
        try {
            nickName = jsonobject.getString("NickName");
        } catch (JSONException e) {
            nickName = "";
        }
    }
}
