package com.galmevik.pbank.ui.userUI;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh handler for the stored-apps grid.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
    
    final MyChanpinFragment fragment;

    RefreshListener(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        // A new thread is started per pull; LoadAppListRunnable stops the indicator itself.
        new Thread(this.fragment.loadAppListTask).start();
    }
}
