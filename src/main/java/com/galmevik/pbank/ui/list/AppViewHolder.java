/*
 * ViewHolder for app list rows that looks up the icon ImageView once when the row is created and
 * keeps the adapter that built it.
 */
package com.galmevik.pbank.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galmevik.pbank.R;

final class AppViewHolder extends RecyclerView.ViewHolder{
	final AppListAdapter adapter;
	public ImageView image;
	public AppViewHolder(AppListAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		image = (ImageView)view.findViewById(R.id.cunbar_applist_item_img);
	}
}
