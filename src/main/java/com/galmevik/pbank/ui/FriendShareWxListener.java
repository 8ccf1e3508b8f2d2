/*
 * Click listener for the WeChat share button of the friend-list fragment. It builds the parameter
 * bundle that ShareHelper.shareWebpageToFriends expects.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;
import com.galmevik.pbank.UserManager;

final class FriendShareWxListener implements View.OnClickListener {

    final FriendListFragment fragment;

    FriendShareWxListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    /**
     * Closes the dialog first, then passes the URL, title and description from UserManager to
     * shareWebpageToFriends.
     */
    @Override
    public final void onClick(final View v) {
        fragment.shareDialog.dismiss();
        // The values are read from UserManager when the button is clicked, so they reflect the
        // latest stored share data.
        Bundle params = new Bundle();
        params.putString("url", UserManager.getInstance().shareUrl);
        params.putString("tittle", UserManager.getInstance().shareTitle);
        params.putString("description", UserManager.getInstance().shareContent);
        ShareHelper.shareWebpageToFriends(fragment.getActivity(), params);
    }
}
