package com.galmevik.pbank.ui;

import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONObject;

final class FriendDetailCallback implements JsonCallback {
    final FriendDetailActivity owner;
    
    FriendDetailCallback(FriendDetailActivity frienddetailactivity) {
        owner = frienddetailactivity;
    }
    
    @Override
    public final void onJsonResult(int status, JSONObject json) {
        DebugLog.log();
        // Result code 1 or a null object skips both steps. refreshUI runs only after parseFriendDetail
        // has stored the data.
        if(status != 1 && json != null) {
            FriendDetailActivity.parseFriendDetail(owner, json);
            owner.refreshUI();
        }
    }
}
