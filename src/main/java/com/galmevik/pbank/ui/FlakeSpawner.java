/*
 * Drives the falling-coin animation: each run adds three flakes and reschedules itself two seconds
 * later, stopping once the flake count exceeds FlakeView.Max_coin.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.ui.widget.flakeview.FlakeView;

final class FlakeSpawner implements Runnable {
    final IncomeFragment fragment;

    FlakeSpawner(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.flakeView.getNumFlakes() > FlakeView.Max_coin) {
            // removeCallbacks drops any pending post of flakeRunnable, so no queued copy keeps
            // spawning.
            fragment.flakeHandler.removeCallbacks(fragment.flakeRunnable);
        } else {
            this.fragment.flakeView.addFlakes(3);
            this.fragment.flakeHandler.postDelayed(this.fragment.flakeRunnable, 2000);
        }

    }
}
