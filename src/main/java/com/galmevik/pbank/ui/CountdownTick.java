/*
 * Re-sends message 2 to the fragment's countdown handler, continuing the one-second cooldown loop.
 */
package com.galmevik.pbank.ui;

final class CountdownTick implements Runnable {
    final CountdownHandler handler;

    CountdownTick(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.fragment.countdownHandler.sendEmptyMessage(2);
    }
}
