/*
 * Caches the name and value text views of one help adapter row.
 */
package com.galmevik.pbank.ui.userUI;

import android.widget.TextView;

final class HelpViewHolder {
    final HelpAdapter adapter;
    TextView nameView;
    TextView valueView;

    HelpViewHolder(HelpAdapter adapter) {
        this.adapter = adapter;
    }
}
