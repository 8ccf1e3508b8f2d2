/*
 * Click listener that holds an adapter and the row position it was bound for; its onClick does
 * nothing.
 */
package com.galmevik.pbank.ui.list;

import android.view.View;

final class AppItemClickListener implements View.OnClickListener {
	private final int position;
	
	final AppListAdapter adapter;
	
	AppItemClickListener (AppListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
    }

    @Override
    public void onClick(View v) {
    }
}
