package com.galmevik.pbank.ui;

import android.view.View;

import com.b.a.floatview.c;

final class ChoiceFourListener implements View.OnClickListener {
	final FriendListFragment owner;
	private final c request;

	ChoiceFourListener(FriendListFragment owner, c request) {
		this.owner = owner;
		this.request = request;
	}
	@Override
	public final void onClick(View v) {
		request.a(true);
		FriendListFragment.changeSortOrder(this.owner, FriendListFragment.ORDER_FRIENDS);
	}
}
