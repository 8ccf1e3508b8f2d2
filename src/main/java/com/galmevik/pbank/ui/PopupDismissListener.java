/*
 * Dismisses the navigator's update dialog on click, and does nothing when no dialog has been
 * created.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class PopupDismissListener implements android.view.View.OnClickListener {
    final NavigatorActivity activity;

    PopupDismissListener(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void onClick(View view) {
        if (activity.updateDialog != null)
            activity.updateDialog.dismiss();
    }
}
