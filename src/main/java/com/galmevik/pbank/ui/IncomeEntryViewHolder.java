/*
 * Caches the four views of one income row so IncomeEntryAdapter.getView can rebind a recycled row
 * from its tag without repeating findViewById.
 */
package com.galmevik.pbank.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class IncomeEntryViewHolder {

    // ~ Instance fields --------------------------------------------------------------------------------
    final IncomeEntryAdapter adapter;

    ImageView iconView;
    TextView nameView;
    TextView countView;
    TextView totalView;

    // ~ Constructors -----------------------------------------------------------------------------------
    IncomeEntryViewHolder(IncomeEntryAdapter adapter) {
        this.adapter = adapter;
    }
}
