/*
 * Holds one product row's views, found once at inflation and reused while the ListView recycles
 * that row.
 */
package com.galmevik.pbank.ui.userUI;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ProductViewHolder {
	ImageView icon;
	TextView name;
	View layout;
	TextView coin;
	TextView exp;
	TextView msg;
	final ProductListAdapter adapter;
	
	ProductViewHolder(ProductListAdapter adapter) {
		this.adapter = adapter;
	}

}
