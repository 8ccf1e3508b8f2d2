/*
 * Tapping the level area opens UserActivity from the fragment's activity with the fixed string
 * "LevelAndExpFragment.class" as its data.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.ui.userUI.UserActivity;

final class LevelClickListener implements View.OnClickListener {
    final IncomeFragment fragment;

    LevelClickListener(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UserActivity.startWithData(fragment.getActivity(), "LevelAndExpFragment.class");
    }
}
