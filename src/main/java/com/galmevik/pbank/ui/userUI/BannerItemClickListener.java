/*
 * Opens the detail screen for the banner that the cycling pager reports as tapped.
 */
package com.galmevik.pbank.ui.userUI;

import com.galmevik.pbank.ui.CpcDetailActivity;
import com.galmevik.pbank.ui.widget.TC_CycleViewPager.ClickCallBack;

final class BannerItemClickListener implements ClickCallBack {
    final TradingCenterFragment owner;

    BannerItemClickListener(TradingCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallBack(int index) {
        // An empty list would make the modulo below divide by zero.
        if (this.owner.banners.size() != 0) {
            // The pager index can run past the list, so it wraps: with 3 banners, index 4 picks
            // banner 1.
            BannerItem ad = this.owner.banners.get(index % this.owner.banners.size());
            CpcDetailActivity.start(this.owner.getActivity(), ad.scrollId, CpcDetailActivity.MODE_SECONDARY, ad.clickUrl, 0, 0, 0);
        }
    }
}
