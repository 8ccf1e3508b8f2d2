/*
 * When the dialog is cancelled, cancels whichever of the activity's update and invite-code tasks
 * exist.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class CancelTasksListener implements DialogInterface.OnCancelListener {
    final ModifyUserInfoActivity activity;

    CancelTasksListener(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Each task is checked on its own, since either one may not have been created.
        if (this.activity.updateTask != null) {
            this.activity.updateTask.cancel(true);
        }
        if (this.activity.inviteCodeTask != null) {
            this.activity.inviteCodeTask.cancel(true);
        }
    }
}
