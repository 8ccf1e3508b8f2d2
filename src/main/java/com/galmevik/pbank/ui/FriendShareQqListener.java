/*
 * Shares to QQ from the share dialog. It closes the dialog, fills a Bundle with the title, target
 * link, summary and image link read from UserManager at tap time, and hands the Bundle to
 * ShareHelper.shareToQq. The result comes back through the fragment's onActivityResult to
 * shareListener.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.UserManager;

final class FriendShareQqListener implements View.OnClickListener {

    final FriendListFragment fragment;

    FriendShareQqListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(final View v) {
        fragment.shareDialog.dismiss();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", UserManager.getInstance().shareTitle);
        params.putString("targetUrl", UserManager.getInstance().shareUrl);
        params.putString("summary", UserManager.getInstance().shareContent);
        params.putString("imageUrl", UserManager.getInstance().shareIcon);
        params.putInt("cflag", 0);
        ShareHelper.shareToQq(fragment.getActivity(), params, fragment.shareListener);
    }

}
