/*
 * Hides the friend-list banner when its close button is tapped and stores the current pageSize, so
 * refreshView keeps the banner hidden until pageSize rises above that stored value.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.AdotApplication;
import com.galmevik.pbank.UserManager;

final class BannerCloseListener implements View.OnClickListener {

    final FriendListFragment fragment;

    BannerCloseListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(final View v) {
        fragment.bannerLayout.setVisibility(View.GONE);
        // 保存已关闭横幅的版本号
        AdotApplication.setPreferenceInt("friendBannerVersion", UserManager.getInstance().pageSize);
    }

}
