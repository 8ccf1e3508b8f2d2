package com.galmevik.pbank.ui.widget;

/**
 * Called by AppRecyclerView when a touch ends within 20 px horizontally of its start.
 */
public abstract interface AppRecyclerView$OnViewClickListener {
    public abstract void onClick();
}
