/*
 * Runnable that calls refreshView() on the IncomeFragment it was given, for posting that redraw
 * onto another thread's queue.
 */
package com.galmevik.pbank.ui;

final class HomeRefreshRunnable implements Runnable {
    final NavigatorActivity activity;
    private final IncomeFragment fragment;

    HomeRefreshRunnable(NavigatorActivity navigatoractivity, IncomeFragment incomefragment) {
        activity = navigatoractivity;
        fragment = incomefragment;
    }

    public final void run() {
        fragment.refreshView();
    }
}
