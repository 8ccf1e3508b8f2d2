/*
 * Keeps AddMoreActivity in step with ViewPager swipes: each page selection selects the matching
 * tab, tells the apps fragment whether it is showing, toggles the friends sort menu, and then
 * refreshes the badges.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.ViewPager;

final class AddMorePageChangeListener implements ViewPager.OnPageChangeListener {
	final AddMoreActivity activity;

	AddMorePageChangeListener(AddMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.selectTab(position);

		// A position matching neither tab index only selects the tab and refreshes the badges.
		if (position == activity.appsTabIndex) {
			activity.appsFragment.onSelected(true);
			activity.friendsFragment.setSortMenuVisible(false);
		}else if (position == activity.friendsTabIndex) {
			activity.appsFragment.onSelected(false);
			activity.friendsFragment.setSortMenuVisible(true);
		}
		activity.refreshBadges();
	}
}
