package com.galmevik.pbank.ui;

import android.view.View;

/**
 * Closes the detail activity when clicked.
 */
final class FinishClickListener2 implements View.OnClickListener {

    final AdInfoDetailActivity activity;

    FinishClickListener2(AdInfoDetailActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
