/*
 * Hides the navigator's guide overlay on click and stores isShowNaviGuid=1 in the app preferences.
 * commit writes the change synchronously.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.AdotApplication;

final class GuideDismissListener implements View.OnClickListener {
    final NavigatorActivity activity;

    GuideDismissListener(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void onClick(View view) {
        activity.guideView.setVisibility(View.GONE);
        AdotApplication.getPreferences().edit().putInt("isShowNaviGuid", 1).commit();
    }
}
