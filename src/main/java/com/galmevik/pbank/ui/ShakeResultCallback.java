/*
 * Handles the shake-record reply. For a non-null object and a status other than 1, it applies the
 * reply through handleRockResult, then rewrites the cost text with the needCoins that call may
 * have set.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.http.JsonCallback;
import com.galmevik.pbank.util.DebugLog;

import org.json.JSONObject;

final class ShakeResultCallback implements JsonCallback {
    final ShakeFragment owner;
    
    ShakeResultCallback(ShakeFragment shakefragment) {
        owner = shakefragment;
    }
    
    @Override
    public final void onJsonResult(int status, JSONObject json) {
        DebugLog.log();
        if (status != 1 && json != null) {
            ShakeFragment.handleRockResult(owner, json);
            ShakeFragment.updateCostText(owner);
        }
    }
}
