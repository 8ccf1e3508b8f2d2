/*
 * Click handler that calls AdotApplication.updateLevel with 5 and uses neither the clicked view
 * nor its fragment reference.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.AdotApplication;

final class FindLevelClickListener implements View.OnClickListener {

    final FindFragment fragment;

    FindLevelClickListener(FindFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        AdotApplication.updateLevel(5);
    }
}
