/*
 * Opens the banner's link in WebViewActivity when the banner image is tapped, reading the URL from
 * UserManager at tap time so later changes apply.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.DebugLog;

final class BannerClickListener implements View.OnClickListener {

    final FriendListFragment fragment;

    BannerClickListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(final View v) {
        DebugLog.log();
        WebViewActivity.start(fragment.getActivity(), UserManager.getInstance().bannerClickUrl);
    }

}
