package com.galmevik.pbank.ui;

import android.widget.GridView;

import com.galmevik.pbank.UserManager;
import com.handmark.pulltorefresh.library.i;

final class RefreshListener implements i<GridView> {

    final FriendListFragment fragment;

    RefreshListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    /**
     * This always starts DetailLoadTask with (1, 0).
     */
    @Override
    public final void a() {
        new DetailLoadTask(fragment).execute(1, 0);
    }

    /**
     * When adList is empty this acts like a(). Otherwise it continues from stage + 1 with 1; for
     * example, stage 2 gives execute(3, 1).
     */
    @Override
    public final void b() {
        if (UserManager.getInstance().adList.size() == 0) {
            new DetailLoadTask(fragment).execute(1, 0);
        } else {
            new DetailLoadTask(fragment).execute(UserManager.getInstance().stage + 1, 1);
        }
    }

}
