/*
 * On message code 1, sets LoadingActivity's static guideCompleted flag and finishes the loading
 * activity; other codes are ignored.
 */
package com.galmevik.pbank.ui;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                LoadingActivity.guideCompleted = true;
                activity.finish();
                break;
            default:
        }
    }
}
