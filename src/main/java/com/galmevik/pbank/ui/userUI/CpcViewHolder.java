package com.galmevik.pbank.ui.userUI;

import android.widget.TextView;

final class CpcViewHolder {
    final HelpAdapter item;
    TextView nameView;
    TextView valueView;

    CpcViewHolder(HelpAdapter adapter) {
        this.item = adapter;
    }
}
