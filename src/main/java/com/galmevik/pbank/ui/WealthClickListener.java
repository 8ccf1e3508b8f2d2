/*
 * Tapping the wealth area opens UserActivity from the fragment's activity with the fixed string
 * "MyWealthFragment.class" as its data.
 */
package com.galmevik.pbank.ui;

import android.view.View;

import com.galmevik.pbank.ui.userUI.UserActivity;

final class WealthClickListener implements View.OnClickListener {
    final IncomeFragment fragment;

    WealthClickListener(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UserActivity.startWithData(this.fragment.getActivity(), "MyWealthFragment.class");
    }

}
