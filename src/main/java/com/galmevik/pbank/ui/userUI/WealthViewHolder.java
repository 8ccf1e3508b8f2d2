/*
 * Holds one wealth row's views, found once at inflation and reused while the ListView recycles
 * that row.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.LinearLayout;
import android.widget.TextView;

final class WealthViewHolder {
	LinearLayout monthLayout;
	TextView month;
	TextView date;
	TextView appCoin;
	TextView friendCoin;
	TextView payCoin;
	final WealthAdapter adapter;

	WealthViewHolder(WealthAdapter adapter) {
		this.adapter = adapter;
	}

}
