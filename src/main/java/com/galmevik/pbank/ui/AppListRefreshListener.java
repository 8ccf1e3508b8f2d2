/*
 * Maps the list's pull gestures to AppListLoadTask runs. Pulling down reloads the first page, and
 * pulling up loads the page after the last one stored in UserManager.adListPage.
 */
package com.galmevik.pbank.ui;

import android.widget.ListView;

import com.galmevik.pbank.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class AppListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final AddAPPsFragment fragment;

	AppListRefreshListener(AddAPPsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		AppListLoadTask t = new AppListLoadTask(fragment);
		// The parameters are page 1 and reset flag 0, which makes the task set adListPage back to
		// 1.
		t.execute(new Integer[] { 1, 0 }); // reset
	}

	/**
	 * 上拉加载事件
	 */
	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing loaded yet, a pull-up performs a first-page reload instead of an append.
		// Otherwise it asks for the next page with flag 1; for example, adListPage 2 requests page
		// 3.
		if (UserManager.getInstance().adList.size() == 0) {
			AppListLoadTask t = new AppListLoadTask(fragment);
			t.execute(new Integer[] { 1, 0 });
		} else {
			AppListLoadTask t = new AppListLoadTask(fragment);
			t.execute(new Integer[] { UserManager.getInstance().adListPage + 1, 1 });
		}
	}
}
