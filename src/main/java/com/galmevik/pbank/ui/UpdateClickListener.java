/*
 * Update button: while no latest version is known, it runs the version check; once latestVersion
 * is set, it starts downloading the update.
 */
package com.galmevik.pbank.ui;

import android.text.TextUtils;
import android.view.View;

final class UpdateClickListener implements android.view.View.OnClickListener {
    final VersionCheckActivity activity;

    public final void onClick(View view) {
        if (TextUtils.isEmpty(activity.latestVersion))
            activity.checkVersion();
        else
            VersionCheckActivity.startDownload(activity);
    }

    UpdateClickListener(VersionCheckActivity versioncheckactivity) {
        super();
        activity = versioncheckactivity;
    }
}
