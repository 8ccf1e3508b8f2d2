/*
 * Turns one leaderboard entry into display strings. The type chooses which JSON keys fill headline
 * and detail, while sex, level, nickname and icon URL are read the same way for every type. Each
 * read sits in its own try, so a missing key blanks only its own field or, inside the switch, both
 * headline and detail. The entry's full JSON text is kept in rawJson.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RankItem {
    final FindPaihangFragment owner;
    public String sex;
    public String level;
    public String iconUrl;
    public String nickName;
    public String headline, detail;
    public int type;
    
    public String rawJson;
    
    public RankItem(FindPaihangFragment findpaihangfragment, int i, JSONObject jsonobject) {
        owner = findpaihangfragment;
        this.type = i;
        rawJson = jsonobject.toString();
        
        // 0: 金币榜, 1: 等级榜, 2: 好友榜
        switch (type) {
        case 0:
            try {
                headline ="等级 LV "+jsonobject.getString("Level");

                // Coins may be decimal; it is parsed as a float and cut toward zero before
                // formatting, so "1500.9" reaches formatWithCommas as "1500".
                detail = DeviceUtils.formatWithCommas(String.valueOf((int)Float.parseFloat(jsonobject.getString("Coins"))))+" 金币";
            } catch (JSONException e) {
                headline = "";
                detail = "";
            }

            break;
            
        case 1:
            try {
                headline = jsonobject.getString("Experience") + "经验";

                detail ="LV "+ jsonobject.getString("Level");
            } catch (JSONException e) {
                headline = "";
                detail = "";
            }
            break;

        case 2:
            try {
                headline = "好友的好友"+jsonobject.getString("ConnectionCount")+"人";

                detail = "好友"+jsonobject.getString("FriendCount")+" 人";
            } catch (JSONException e) {
                headline = "";
                detail = "";
            }
            break;

        // Any other type leaves headline and detail null, not empty.
        default:
            break;
        }

        try {
            sex = jsonobject.getString("Sex");
        } catch (JSONException e) {
            sex = "";
        }
        
        try {
            // This adds "LV" with no space, unlike the "LV " prefix in the switch.
            level = "LV" + jsonobject.getString("Level");
        } catch (JSONException e) {
            level = "";
        }
        try {
            nickName = jsonobject.getString("NickName");
        } catch (JSONException e) {
            nickName = "";
        }
        try {
            iconUrl = jsonobject.getString("IconUrl");
        } catch (JSONException e) {
            iconUrl = "";
        }
    }
}
