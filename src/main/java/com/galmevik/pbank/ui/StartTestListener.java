/*
 * On click, starts a test thread and the testingView animation unless a test is already running,
 * in which case it shows a toast.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.widget.Toast;

final class StartTestListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    StartTestListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        if (fragment.testing) {
            Toast.makeText(fragment.getActivity(), "正在努力测试中",
                    1000).show();
        } else {
            new Thread(fragment.testRunnable).start();
            fragment.testingView.startAnima();
        }

        // The tip is set to the in-progress text in both branches.
        fragment.testTipText.setText("测试中...");
    }

}
