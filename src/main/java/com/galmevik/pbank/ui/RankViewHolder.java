/*
 * Caches the child views of one inflated rank row, so RankListAdapter can refill a recycled row
 * without looking them up again.
 */
package com.galmevik.pbank.ui;

import android.widget.TextView;

import com.galmevik.pbank.ui.widget.CircleImageView;

final class RankViewHolder {
    final RankListAdapter owner;
    
    CircleImageView icon;
    TextView rank;
    TextView name;
    TextView msg1;
    TextView msg2;
    
    RankViewHolder(RankListAdapter rankadapter) {
        owner = rankadapter;
    }
}
