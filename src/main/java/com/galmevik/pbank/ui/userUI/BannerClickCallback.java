/*
 * Handles a tap on the banner carousel of the products page. It opens either a web page or an ad
 * detail screen for the tapped entry of MyChanpinFragment.adInfos.
 */
package com.galmevik.pbank.ui.userUI;

import android.text.TextUtils;

import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.ui.CpcDetailActivity;
import com.galmevik.pbank.ui.WebViewActivity;
import com.galmevik.pbank.ui.widget.CycleViewPager_MyChanpin;
import com.galmevik.pbank.util.DebugLog;

final class BannerClickCallback implements CycleViewPager_MyChanpin.ClickCallBack {
    
    final MyChanpinFragment fragment; 

    BannerClickCallback(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onCallBack(int pos) {
        DebugLog.log();
        if (this.fragment.adInfos.size() != 0) {
            // Positions are wrapped onto the list; with three ads, position 4 maps to 1.
            pos %= this.fragment.adInfos.size();
            AdInfo ai = this.fragment.adInfos.get(pos);
            // Index 0 is the banner MyChanpinFragment builds from UserManager's banner URLs, and
            // it opens only when a link is set; any other index is an ad opened in
            // CpcDetailActivity.
            if (pos == 0 && !TextUtils.isEmpty(ai.CpcClickUrl)) {
                WebViewActivity.start(this.fragment.getActivity(), ai.CpcClickUrl);
            } else if (pos != 0) {
                CpcDetailActivity.start(this.fragment.getActivity(), String.valueOf(ai.AdId), CpcDetailActivity.MODE_PRIMARY, ai.CpcClickUrl, ai.ClickExperience,
                        ai.ClickCoins, ai.isShowAward());
            }
        }
    }
}
