package com.galmevik.pbank.ui;

import android.view.View;

final class PopupDismissClickListener implements android.view.View.OnClickListener {
    final NavigatorActivity activity;

    PopupDismissClickListener(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void onClick(View view) {
        NavigatorActivity.startUpdateDownload(activity);
        if (activity.updateDialog != null)
            activity.updateDialog.dismiss();
    }
}
