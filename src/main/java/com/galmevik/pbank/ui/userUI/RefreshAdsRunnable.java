/*
 * Runs on the UI thread after MyChanpinFragment.refreshView posts it. It redraws the product grid
 * and copies UserManager's current banner image and link into banner slot 0, then redraws the
 * pager.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.UserManager;

final class RefreshAdsRunnable implements Runnable {
    
    final MyChanpinFragment fragment;

    RefreshAdsRunnable(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void run() {
        // Each field is null-checked because refreshView only checks for an activity, which can
        // exist before onCreateView has set these fields.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
        if (this.fragment.adInfos != null && this.fragment.adInfos.size() > 0) {
            this.fragment.adInfos.get(0).Scroll = UserManager.getInstance().bannerUrl;
            this.fragment.adInfos.get(0).CpcClickUrl = UserManager.getInstance().bannerLinkUrl;
        }
        if (this.fragment.bannerPager != null) {
            this.fragment.bannerPager.notifyDataSetChanged();
        }
    }
}
