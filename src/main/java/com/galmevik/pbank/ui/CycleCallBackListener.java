/*
 * Handles taps on the cycling banner by mapping the tapped index onto UserManager's award ad list
 * and opening the matching screen. CPA ads open AdInfoDetailActivity, and CPC ads that have a
 * click URL open CpcDetailActivity in primary mode.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.ui.widget.CycleViewPager;

final class CycleCallBackListener implements CycleViewPager.ClickCallBack {

    final AddAPPsFragment fragment;

    CycleCallBackListener(AddAPPsFragment frag) {
        fragment = frag;
    }

    public final void onCallBack(int index) {
        // The index is wrapped with modulo, so index 7 with 5 ads selects ad 2. An empty list
        // makes the modulo throw ArithmeticException.
        index %= UserManager.getInstance().awardAdList.size();
        AdInfo adInfo = UserManager.getInstance().awardAdList.get(index);
        if (adInfo.AdType.equals(adInfo.AD_CPA)) {
            AdInfoDetailActivity.start(fragment.getActivity(), adInfo);
        } else if (adInfo.AdType.equals(adInfo.AD_CPC)) {
            // A CPC ad without a click URL does nothing, and so does an ad of any other type.
            if (adInfo.CpcClickUrl != null) {
                CpcDetailActivity.start(fragment.getActivity(), adInfo.AdId + "", CpcDetailActivity.MODE_PRIMARY, adInfo.CpcClickUrl, adInfo.ClickExperience, adInfo.ClickCoins, adInfo.isShowAward());
            }
        }
    }
}
