/*
 * Posted to the UI thread by LoadAppListRunnable to end the grid's pull-to-refresh animation once
 * loading finishes.
 */
package com.galmevik.pbank.ui.userUI;

final class RefreshGridRunnable implements Runnable {

    final LoadAppListRunnable parent;

    RefreshGridRunnable(LoadAppListRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (this.parent.fragment.gridView != null) {
            this.parent.fragment.gridView.onRefreshComplete();
        }
    }
}
