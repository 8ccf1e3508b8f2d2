/*
 * Counts down the fragment's cooldown: each message 2 decrements it and schedules a CountdownTick
 * one second later, which sends message 2 again.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final IncomeFragment fragment;

    CountdownHandler(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Starting from 20, the first message drops it to 19 at once, so zero comes about
                // 19 seconds after the tap and the loop stops; other message codes are ignored.
                if (this.fragment.cooldown != 0) {
                    --this.fragment.cooldown;
                    fragment.countdownHandler.postDelayed(new CountdownTick(this), 1000);
                }
        }
    }
}
