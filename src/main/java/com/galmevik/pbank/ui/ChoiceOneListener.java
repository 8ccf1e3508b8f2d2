package com.galmevik.pbank.ui;

import android.view.View;

import com.b.a.floatview.FloatMenu;

final class ChoiceOneListener implements View.OnClickListener {
	final FriendListFragment owner;
	private final FloatMenu request;

	ChoiceOneListener(FriendListFragment owner, FloatMenu request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void onClick(View v) {
		request.close(true);
		FriendListFragment.changeSortOrder(this.owner, FriendListFragment.ORDER_TIME);
	}
}
