package com.galmevik.pbank.ui;

import android.widget.GridView;

import com.galmevik.pbank.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class FriendListRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

    final FriendListFragment fragment;

    FriendListRefreshListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    /**
     * This always starts FriendListLoadTask with (1, 0).
     */
    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        new FriendListLoadTask(fragment).execute(new Integer[]{1, 0});
    }

    /**
     * When familyMembers is empty this acts like onPullDownToRefresh(). Otherwise it continues from pageNumber + 1 with 1; for
     * example, pageNumber 2 gives execute(3, 1).
     */
    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (UserManager.getInstance().familyMembers.size() == 0) {
            new FriendListLoadTask(fragment).execute(new Integer[]{1, 0});
        } else {
            new FriendListLoadTask(fragment).execute(new Integer[]{UserManager.getInstance().pageNumber + 1, 1});
        }
    }

}
