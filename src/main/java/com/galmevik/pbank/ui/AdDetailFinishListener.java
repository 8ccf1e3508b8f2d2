/*
 * Click listener bound to one AdInfoDetailActivity; a click on any view it is set on ends that
 * activity with finish().
 */
package com.galmevik.pbank.ui;

import android.view.View;

/**
 * Closes the detail activity when clicked.
 */
final class AdDetailFinishListener implements View.OnClickListener {

    final AdInfoDetailActivity activity;

    AdDetailFinishListener(AdInfoDetailActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
