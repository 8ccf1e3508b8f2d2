/*
 * Click listener for the guide screen. The start button hides the guide layout and hands control
 * to the activity's login check.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class GuideStartClickListener implements android.view.View.OnClickListener {
    final LoadingActivity activity;

    GuideStartClickListener(LoadingActivity loadingactivity) {
        activity = loadingactivity;
    }

    public final void onClick(View view) {
        // Only the activity's startButton reacts; clicks from any other view are ignored.
        if (view == activity.startButton) {
            activity.guideLayout.setVisibility(View.GONE);
            activity.checkLoginAndProceed();
        }
    }
}
