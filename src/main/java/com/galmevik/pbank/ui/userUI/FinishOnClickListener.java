/*
 * Finishes the given activity whenever the view this listener is attached to is clicked.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.Activity;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
