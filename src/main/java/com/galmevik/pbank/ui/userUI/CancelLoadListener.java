/*
 * Cancels the activity's pending load task when its dialog is cancelled.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final UserCenterActivity activity;

    CancelLoadListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The task may not have been created yet.
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }
    }
}
