package com.galmevik.pbank.ui;

import android.view.View;

final class FinishClickListener3 implements android.view.View.OnClickListener {
    final VersionCheckActivity activity;

    public final void onClick(View view) {
        activity.finish();
    }

    FinishClickListener3(VersionCheckActivity versioncheckactivity) {
        super();
        activity = versioncheckactivity;
    }
}
