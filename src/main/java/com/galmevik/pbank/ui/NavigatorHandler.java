/*
 * Records a requested tab switch on NavigatorActivity: every message sets pendingSwitch and stores
 * message.what as pendingTab, without switching tabs itself.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;

final class NavigatorHandler extends Handler {
    final NavigatorActivity activity;

    NavigatorHandler(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void handleMessage(Message message) {
        activity.pendingSwitch = true;
        activity.pendingTab = message.what;
    }
}
