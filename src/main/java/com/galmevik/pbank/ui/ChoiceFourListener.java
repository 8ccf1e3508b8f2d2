/*
 * Sort-menu click handler that closes the float menu with true and switches the owning
 * FriendListFragment to ORDER_FRIENDS through its static changeSortOrder.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.b.a.floatview.FloatMenu;

final class ChoiceFourListener implements View.OnClickListener {
	final FriendListFragment owner;
	private final FloatMenu menu;

	ChoiceFourListener(FriendListFragment owner, FloatMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}
	@Override
	public final void onClick(View v) {
		menu.close(true);
		FriendListFragment.changeSortOrder(this.owner, FriendListFragment.ORDER_FRIENDS);
	}
}
