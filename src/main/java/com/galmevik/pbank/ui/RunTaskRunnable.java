package com.galmevik.pbank.ui;

final class RunTaskRunnable implements Runnable {
    final NavigatorActivity activity;
    private final IncomeFragment task;

    RunTaskRunnable(NavigatorActivity navigatoractivity, IncomeFragment incomefragment) {
        activity = navigatoractivity;
        task = incomefragment;
    }

    public final void run() {
        task.refreshView();
    }
}
