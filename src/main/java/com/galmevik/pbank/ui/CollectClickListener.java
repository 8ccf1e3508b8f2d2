/*
 * Handles a tap on the collect area: when collecting is allowed it starts the cooldown countdown,
 * launches a CoinCollectTask on a new thread and plays the collect animation.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.widget.Toast;

import com.galmevik.pbank.UserManager;

/**
 * Checks run in order: under 1 coin, request still running, cooldown not finished.
 */
final class CollectClickListener implements View.OnClickListener {
    final IncomeFragment fragment;

    CollectClickListener(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (UserManager.getInstance().currentIncome < 1) {
            Toast.makeText(fragment.getActivity(), "超过1金币才可收获，请继续努力", Toast.LENGTH_SHORT).show();
        } else if (fragment.collectTask != null && fragment.collectTask.running) {
            Toast.makeText(fragment.getActivity(), "努力赚钱中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else if (fragment.cooldown != 0) {
            Toast.makeText(fragment.getActivity(), "努力赚钱中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else {
            // Setting cooldownSeconds before sending message 2 gives roughly that many one-second
            // ticks.
            fragment.cooldown = fragment.cooldownSeconds;
            fragment.countdownHandler.sendEmptyMessage(2);
            // running is set before the thread starts, so a second tap arriving before run
            // executes is already refused by the check above.
            fragment.collectTask = new CoinCollectTask(fragment);
            fragment.collectTask.running = true;
            new Thread(fragment.collectTask).start();
            // The animation amount is read, truncated to int, before collectIncome runs; with
            // currentIncome 3.7 it animates 3.
            fragment.collectView.startAnima((int) UserManager.getInstance().currentIncome);
            UserManager.getInstance().collectIncome();
        }
    }
}
