/*
 * Supplies the pager's two pages by comparing the position with AddMoreActivity's tab indexes and
 * returning the activity's own apps or friends fragment.
 */
package com.galmevik.pbank.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class AddMorePagerAdapter extends FragmentPagerAdapter {
	final AddMoreActivity activity;

	public AddMorePagerAdapter(AddMoreActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int pos) {
		// A position that matches neither index gets a new empty Fragment rather than null.
		if (pos == this.activity.appsTabIndex)
			return this.activity.appsFragment;
		else if (pos == this.activity.friendsTabIndex)
			return activity.friendsFragment;
		else
			return new Fragment();
	}
}
