/*
 * Delayed tick that sends message 2 to the fragment's handler, which shows the next message and
 * schedules another tick.
 */
package com.galmevik.pbank.ui;

final class ShakeTickRunnable implements Runnable {
    final ShakeHandler owner;    
    
    ShakeTickRunnable(ShakeHandler shakehandler) {
        owner = shakehandler;
    }
    
    @Override
    public final void run() {
        owner.owner.handler.sendEmptyMessage(2);
    }
}
