/*
 * Click listener for the update dialog's download button. It starts the download through
 * NavigatorActivity and then closes the dialog if one exists.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class UpdateDownloadClickListener implements android.view.View.OnClickListener {
    final NavigatorActivity activity;

    UpdateDownloadClickListener(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void onClick(View view) {
        NavigatorActivity.startUpdateDownload(activity);
        // The download starts first; the dialog is dismissed only when updateDialog has been set.
        if (activity.updateDialog != null)
            activity.updateDialog.dismiss();
    }
}
