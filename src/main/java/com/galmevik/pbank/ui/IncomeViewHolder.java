/*
 * Holds the four views of one app income row so IncomeListAdapter.getView can rebind a recycled
 * row from its tag without repeating findViewById.
 */
package com.galmevik.pbank.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class IncomeViewHolder {

    // ~ Instance fields --------------------------------------------------------------------------------
    final IncomeListAdapter adapter;

    ImageView iconView;
    TextView nameView;
    TextView countView;
    TextView totalView;

    // ~ Constructors -----------------------------------------------------------------------------------
    IncomeViewHolder(IncomeListAdapter adapter) {
        this.adapter = adapter;
    }
}
