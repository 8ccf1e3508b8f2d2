/*
 * When the version dialog is cancelled, calls cancel(true) on the activity's check task, if one
 * exists.
 */
package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class VersionCancelListener implements DialogInterface.OnCancelListener {
    final VersionCheckActivity activity;

    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.checkTask != null)
            activity.checkTask.cancel(true);
    }

    VersionCancelListener(VersionCheckActivity versioncheckactivity) {
        super();
        activity = versioncheckactivity;
    }
}
