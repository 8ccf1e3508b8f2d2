/*
 * Carries a banner reply onto the UI thread and hands it to the fragment, which is reached through
 * the callback that posted it.
 */
package com.galmevik.pbank.ui.userUI;

import org.json.JSONObject;

final class BannerUpdateRunnable implements Runnable {
    final BannerLoadCallback callback;
    private final JSONObject data;

    BannerUpdateRunnable(BannerLoadCallback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        this.callback.owner.updateBanners(this.data);
    }
}
