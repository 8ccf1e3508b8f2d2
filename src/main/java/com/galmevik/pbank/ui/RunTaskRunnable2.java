package com.galmevik.pbank.ui;

final class RunTaskRunnable2 implements Runnable {
    final NavigatorActivity activity;
    private final IncomeFragment task;

    RunTaskRunnable2(NavigatorActivity navigatoractivity, IncomeFragment incomefragment) {
        activity = navigatoractivity;
        task = incomefragment;
    }

    public final void run() {
        task.refreshView();
    }
}
