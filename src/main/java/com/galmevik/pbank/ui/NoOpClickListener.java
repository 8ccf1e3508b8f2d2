/*
 * Ignores every click. Setting it on a view makes that view clickable, so taps stop at that view.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class NoOpClickListener implements android.view.View.OnClickListener {
    final NavigatorActivity activity;

    NoOpClickListener(NavigatorActivity navigatoractivity) {
        activity = navigatoractivity;
    }

    public final void onClick(View view) {
    }
}
