/*
 * Click listener bound to one VersionCheckActivity; a click on any view it is set on calls that
 * activity's finish().
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class VersionCheckFinishListener implements android.view.View.OnClickListener {
    final VersionCheckActivity activity;

    public final void onClick(View view) {
        activity.finish();
    }

    VersionCheckFinishListener(VersionCheckActivity versioncheckactivity) {
        super();
        activity = versioncheckactivity;
    }
}
