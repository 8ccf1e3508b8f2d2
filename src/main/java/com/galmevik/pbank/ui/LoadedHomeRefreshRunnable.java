/*
 * Runnable that redraws the given IncomeFragment through refreshView() when it is run, for handing
 * that call to a queue.
 */
package com.galmevik.pbank.ui;

final class LoadedHomeRefreshRunnable implements Runnable {
    final NavigatorActivity activity;
    private final IncomeFragment fragment;

    LoadedHomeRefreshRunnable(NavigatorActivity navigatoractivity, IncomeFragment incomefragment) {
        activity = navigatoractivity;
        fragment = incomefragment;
    }

    public final void run() {
        fragment.refreshView();
    }
}
