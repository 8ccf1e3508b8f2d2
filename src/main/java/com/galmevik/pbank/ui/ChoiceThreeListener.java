package com.galmevik.pbank.ui;

import android.view.View;

import com.b.a.floatview.c;

final class ChoiceThreeListener implements View.OnClickListener {
	final FriendListFragment owner;
	private final c request;

	ChoiceThreeListener(FriendListFragment owner, c request) {
		this.owner = owner;
		this.request = request;
	}
	@Override
	public final void onClick(View v) {
		request.a(true);
		FriendListFragment.changeSortOrder(this.owner, FriendListFragment.ORDER_LEVEL);
	}
}
