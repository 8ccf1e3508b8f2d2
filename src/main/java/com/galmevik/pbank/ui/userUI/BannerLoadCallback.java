package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.http.JsonCallback;

import org.json.JSONObject;

final class BannerLoadCallback implements JsonCallback {
    final TradingCenterFragment owner;

    BannerLoadCallback(TradingCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onJsonResult(int requestId, JSONObject json) {
        // The fragment has no activity once the user has left it.
        if (this.owner.getActivity() != null) {
            this.owner.getActivity().runOnUiThread(new BannerUpdateRunnable(this, json));
        }
    }
}
