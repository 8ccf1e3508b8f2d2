package com.galmevik.pbank.ui;

import android.widget.ListView;

import com.galmevik.pbank.UserManager;
import com.handmark.pulltorefresh.library.i;

final class AppListRefreshListener implements i<ListView> {
	final AddAPPsFragment fragment;

	AppListRefreshListener(AddAPPsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public final void a() {
		AppListLoadTask t = new AppListLoadTask(fragment);
		t.execute(new Integer[] { 1, 0 }); // reset
	}

	/**
	 * 上拉加载事件
	 */
	@Override
	public final void b() {
		if (UserManager.getInstance().adList.size() == 0) {
			AppListLoadTask t = new AppListLoadTask(fragment);
			t.execute(new Integer[] { 1, 0 });
		} else {
			AppListLoadTask t = new AppListLoadTask(fragment);
			t.execute(new Integer[] { UserManager.getInstance().stage + 1, 1 });
		}
	}
}
