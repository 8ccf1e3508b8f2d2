/*
 * Holds the views of one friend row, found once at inflation and kept in the view's tag. The same
 * holder serves both member info and slot layouts, plus the two badges drawn on the row.
 */
package com.galmevik.pbank.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevik.pbank.ui.widget.CircleBadgeView;

final class FriendViewHolder {
	TextView nameView;
	TextView tagView;
	ImageView infoIcon;
	ImageView fartherIcon;
	ImageView addIcon;
	ImageView tagIcon;
	TextView needLevelView;
	TextView addNameView;
	RelativeLayout infoLayout;
	View addClockLayout;
	RelativeLayout addLayout;
	CircleBadgeView countBadge;
	View layout;
	CircleBadgeView newBadge;
	final FriendListAdapter adapter;
	FriendViewHolder(FriendListAdapter adapter) {
	    this.adapter = adapter;
	}
}
